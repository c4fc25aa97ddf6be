/*
 * Builds a complete CSS rule for one entry of the book's font table, named "font" followed by the
 * index, so index 3 gives font3. Nothing is compared with a base: weight, style and decoration are
 * always written, falling back to 400, normal and none, so each rule stands on its own.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.doc.Book;

public class FontStyleBuilder extends HtmlStyleWriter {
    
    public FontStyleBuilder(Book book) {
        super(book, book.getActiveSheet());
    }
    
    
    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlStyleWriter#getStyle(short)
     */
    public CssRule getStyle(short index) {
        CssRule style = new CssRule(index, "font" + index, true);
        // The table entry is cast to FontFormat, so the index must name a font entry.
        Object entry = book.getFontTable().getFont(index);
        FontFormat font = (FontFormat) entry;
       
        style.addProperty("color:", HtmlColors.resolveColor(book, font.getColorIndex(), "windowtext"));
        style.addProperty("font-size:", font.getSize() + "pt");

        if (font.isBold()) {
            style.addProperty("font-weight:", "700");
        } else {
            style.addProperty("font-weight:", "400");
        }

        if (font.isItalic()) {
            style.addProperty("font-style:", "italic");
        } else {
            style.addProperty("font-style:", "normal");
        }

        if (font.getUnderline() != 0) {
            style.addProperty("text-decoration:", "underline");
            style.addProperty("text-underline-style:",
                    getUnderlineName(font.getUnderline()));
        } else {
            style.addProperty("text-decoration:", "none");
        }

        style.addProperty("font-family:", getFontFamily(font));
        style.addProperty("mso-font-charset:", "129");
        
        return style;
    }
}
