/*
 * Builds the CSS rule for one cell format of the active sheet by comparing it with cell format 0,
 * which the constructor takes as the base together with its font. getStyle runs six steps in a
 * fixed order (font, number format, alignment, borders, fill, protection). Each step adds
 * properties to one shared CssRule, and only where the format differs from the base. Format 0
 * itself, or a format matching the base in every compared field, yields null instead of a rule.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.NumberFormat;
import com.tf.cvcalc.doc.Book;

/**
 * Generates an HTML style string from <code>StyleIndex</code>.
 */
public class CellStyleBuilder extends HtmlStyleWriter {
    /**
     * Cell format 0 of the active sheet; every other format is written as its differences from
     * this one.
     */
    private CellFormat baseStyle;
    /**
     * Font of the base format, the reference for each font field that appendFontChanges compares.
     */
    private FontFormat baseFormat;
    private NumberFormat numberFormat;
    /**
     * Handed to every CssRule that getStyle creates.
     */
    private boolean keepDefaults;
    
    /**
     * Reads the base format, its font and its number format once from the book's active sheet;
     * every later getStyle call compares against these.
     */
    public CellStyleBuilder(Book book, boolean keepDefaults) {
        super(book, book.getActiveSheet());
        baseStyle = sheet.getCellFormat(0);
        baseFormat = sheet.getFont(baseStyle);
        numberFormat = (NumberFormat)book.getFormatTable().getFormat(baseStyle.getFormatIndex());
        this.keepDefaults = keepDefaults;
    }
    
    /**
     * Runs only when the font index differs from the base, so two formats sharing a font index add
     * no font properties. Bold and italic are added only when set, so a change from bold to plain
     * adds nothing for the weight.
     */
    private void appendFontChanges(CssRule style, CellFormat extendFormat) {
        if(baseStyle.getFontIndex() != extendFormat.getFontIndex()){
            FontFormat f = sheet.getFont(extendFormat);
            // Color is written when its index differs from the base font's, and also whenever the
            // index is anything other than 56, even if it equals the base.
            if(baseFormat.getColorIndex() != f.getColorIndex() || f.getColorIndex() != 56) {
                style.addProperty("color:", HtmlColors.resolveColor(book, f.getColorIndex(), "windowtext"));
            }
            if(baseFormat.getSize() != f.getSize()) { // To font size
                style.addProperty("font-size:", f.getSize() + "pt");
            }
            if(baseFormat.getStyle() != f.getStyle()) { // To bold, italic
                if(f.isBold()) {
                    style.addProperty("font-weight:", "700");
                }
                if(f.isItalic()) {
                    style.addProperty("font-style:", "italic");
                }
            }
            if(baseFormat.getUnderline() != f.getUnderline()) { // To underline
                style.addProperty("text-decoration:", "underline");
                style.addProperty("text-underline-style:", getUnderlineName(f.getUnderline()));
            }
            if(!baseFormat.getName().equals(f.getName())) { // To font name
                style.addProperty("font-family:", getFontFamily(f));    
                style.addProperty("mso-font-charset:", "129");
            }
        }
    }
    
    /**
     * The format text goes through quote, so ASCII characters other than letters, digits and the
     * hyphen arrive escaped in the CSS value.
     */
    private void appendNumberFormat(CssRule style, CellFormat extendFormat) {
        if(baseStyle.getFormatIndex() != extendFormat.getFormatIndex()) {
            style.addProperty("mso-number-format:", quote(((NumberFormat)book.getFormatTable().getFormat(extendFormat.getFormatIndex())).toString()));
        }
    }
    
    /**
     * Line and color of all four sides are compared; any single difference writes every side, not
     * only the changed one.
     */
    private void appendBorders(CssRule style, CellFormat extendFormat) {
        boolean borderAll = false;
        boolean bordersWritten = false;
        if(baseStyle.getTopLine() != extendFormat.getTopLine() ||
           baseStyle.getTopColor() != extendFormat.getTopColor() ||
           baseStyle.getRightLine() != extendFormat.getRightLine() ||
           baseStyle.getRightColor() != extendFormat.getRightColor() ||
           baseStyle.getBottomLine() != extendFormat.getBottomLine() ||
           baseStyle.getBottomColor() != extendFormat.getBottomColor() ||
           baseStyle.getLeftLine() != extendFormat.getLeftLine() ||
           baseStyle.getLeftColor() != extendFormat.getLeftColor()) 
        { 
            borderAll =    extendFormat.getTopLine() == extendFormat.getRightLine() &&
                        extendFormat.getRightLine() == extendFormat.getBottomLine() &&
                        extendFormat.getBottomLine() == extendFormat.getLeftLine() &&
                        extendFormat.getTopColor() == extendFormat.getRightColor() &&
                        extendFormat.getRightColor() == extendFormat.getBottomColor() &&
                        extendFormat.getBottomColor() == extendFormat.getLeftColor();
            
            if(borderAll) {
                style.addProperty("border:", getBorderCss(extendFormat.getTopLine(), extendFormat.getTopColor()));
            }
            else {
                style.addProperty("border-top:", getBorderCss(extendFormat.getTopLine(), extendFormat.getTopColor()));
                style.addProperty("border-right:", getBorderCss(extendFormat.getRightLine(), extendFormat.getRightColor()));
                style.addProperty("border-bottom:", getBorderCss(extendFormat.getBottomLine(), extendFormat.getBottomColor()));
                style.addProperty("border-left:", getBorderCss(extendFormat.getLeftLine(), extendFormat.getLeftColor()));
            }
            // Borders have been written in either branch above.
            bordersWritten = true;
        }
        // Diagonal type 1 writes the down diagonal, 2 the up one, 3 both with the same line and
        // color; any other changed type writes no diagonal.
        if(baseStyle.getDiagonalType() != extendFormat.getDiagonalType()) {
            if(!bordersWritten){
                // With no side border written for this format, the border is reset to none before
                // any diagonal.
                style.addProperty("border:", "none");
            }
            if(extendFormat.getDiagonalType() == 1) {
                style.addProperty("mso-diagonal-down:", getBorderCss(extendFormat.getDiagonalLine(), extendFormat.getDiagonalColor()));
            }
            else if(extendFormat.getDiagonalType() == 2) {
                style.addProperty("mso-diagonal-up:", getBorderCss(extendFormat.getDiagonalLine(), extendFormat.getDiagonalColor()));
            }
            else if(extendFormat.getDiagonalType() == 3) {
                style.addProperty("mso-diagonal-down:", getBorderCss(extendFormat.getDiagonalLine(), extendFormat.getDiagonalColor()));
                style.addProperty("mso-diagonal-up:", getBorderCss(extendFormat.getDiagonalLine(), extendFormat.getDiagonalColor()));
            }
        }
    }
    
    /**
     * Details are checked only when the combined alignment value differs, so a detail change that
     * leaves getAlignment equal to the base is not written.
     */
    private void appendAlignment(CssRule style, CellFormat extendFormat) {
        if(baseStyle.getAlignment() != extendFormat.getAlignment()) {    // Alignment Style
            if(baseStyle.getHorizontalAlign() != extendFormat.getHorizontalAlign()) { // Horizontal Alignment
                style.addProperty("text-align:", getHorizontalAlign(extendFormat.getHorizontalAlign()));    
            }
            if(baseStyle.getVerticalAlign() != extendFormat.getVerticalAlign()) { // Vertical Alignment
                style.addProperty("vertical-align:", getVerticalAlign(extendFormat.getVerticalAlign()));
            }
            if(baseStyle.isWrapped() != extendFormat.isWrapped()) { // Wrapped
                style.addProperty("white-space:", "normal");
            }
            if(baseStyle.isShrinkToFit() != extendFormat.isShrinkToFit()) {  // Shrink to fit
                // The white-space value follows this format's wrap flag: normal when wrapped,
                // nowrap otherwise.
                if(extendFormat.isWrapped()) {
                    style.addProperty("white-space:", "normal");
                }
                else {
                    style.addProperty("white-space:", "nowrap");
                }
                style.addProperty("text-text-control:", "shrinktofit");
            }
            if(baseStyle.getIndent() != extendFormat.getIndent()) {   // Indent Level
                // Each indent level counts as 18 pixels; indent 2 gives padding-left 36px and
                // mso-char-indent-count 2.
                style.addProperty("padding-left:", "" + extendFormat.getIndent() * 18 + "px");
                style.addProperty("mso-char-indent-count:", "" + extendFormat.getIndent());
            }
            if(baseStyle.getOrientation() != extendFormat.getOrientation()) {
                // Text orientation is not written.
            }
            if(baseStyle.getRotation() != extendFormat.getRotation()) {   // Text rotation
                style.addProperty("mso-rotate:", "" + extendFormat.getRotation());
            }
        }
    }
    
    /**
     * Works out the colors actually shown before comparing: pattern 0 with foreground 0 uses 56
     * and 57, pattern 1 swaps the stored colors, other patterns keep them. For example pattern 1
     * with foreground 10 and background 64 gives fore 64 and back 10.
     */
    private void appendFill(CssRule style, CellFormat extendFormat) {
        byte pattern = extendFormat.getFillPattern();
        byte patternFore;
        byte patternBack;
        
        if(pattern == 0 && extendFormat.getForegroundColor() == 0) {
            patternFore = 56;
            patternBack = 57;
        }
        else if(pattern == 1) {
            patternFore = extendFormat.getBackgroundColor();
            patternBack = extendFormat.getForegroundColor();
        }
        else {
            patternFore = extendFormat.getForegroundColor();
            patternBack = extendFormat.getBackgroundColor();
        }
        
        // A background equal to the base or to 57 counts as unchanged, so the pattern 0,
        // foreground 0 case never writes a background.
        boolean backchanged = patternBack != baseStyle.getBackgroundColor() && patternBack != 57;
        // Changed unless both the pattern code and the shown foreground equal the base format's
        // pattern and foreground.
        boolean patternchanged = pattern == baseStyle.getFillPattern() && patternFore == baseStyle.getForegroundColor() ? false : true;
        
        if(backchanged) {
            String backString = HtmlColors.resolveColor(book, patternBack, "auto");
            
            if(backString == "auto") {
                style.addProperty("mso-background-source:", backString);
            }
            else {
                style.addProperty("background:", backString);    
            }
        }
        
        
        if(patternchanged) {
            style.addProperty("mso-pattern:", new StringBuffer()
                                                .append(HtmlColors.resolveColor(book, patternFore, "auto"))
                                                .append(" ")
                                                .append(getPatternName(pattern)).toString());
        }
        else if(backchanged) {
            // Only the background changed, so the pattern is written as auto none beside it.
            style.addProperty("mso-pattern:", "auto none");    
        }
    }
    
    private void appendProtection(CssRule style, CellFormat extendFormat) {
        // Both flags go into one value, for example unlocked visible, when either differs from the
        // base.
        if(baseStyle.isLocked() != extendFormat.isLocked() || baseStyle.isHidden() != extendFormat.isHidden()) {
            style.addProperty("mso-protection:", 
                    ((extendFormat.isLocked())?"locked":"unlocked") + " " +
                    ((extendFormat.isHidden())?"hidden":"visible"));
        }
    }

    
    /**
     * Returns the properties of the cell format that differ from the base format,
     * or <code>null</code> if there are none.
     */
    public CssRule getStyle(short style) {
        if (style != 0) {
            CssRule result = new CssRule(style, keepDefaults);
            CellFormat extendFormat = sheet.getCellFormat(style);
            
            appendFontChanges(result, extendFormat);
            appendNumberFormat(result, extendFormat);
            appendAlignment(result, extendFormat);
            appendBorders(result, extendFormat);
            appendFill(result, extendFormat);
            appendProtection(result, extendFormat);
            
            // An empty rule means nothing differed from the base, and null is returned.
            if(result.hasProperties()) {
                return result;
            }
        }
        
        return null;
    }
}
