/*
 * Holds the book and sheet used by the style builders and turns spreadsheet codes into CSS text.
 * Border line, alignment, fill pattern and underline codes each map to a CSS keyword, while font
 * names and number format strings are quoted for CSS. Subclasses implement getStyle and call these
 * helpers while filling a CssRule. Colors are resolved through HtmlColors with the book.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.font.CompositeFont;
import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Book;

import java.awt.Font;

public abstract class HtmlStyleWriter implements com.tf.common.filter.FilterConstants {
    /**
     * Both fields are set once by the constructor and read by subclasses to look up formats, fonts
     * and colors.
     */
    protected Book book;
    protected Sheet sheet;
    
    protected HtmlStyleWriter(Book book, Sheet sheet) {
        this.book = book;
        this.sheet = sheet;
    }
    
    /**
     * Quote a CSS string.
     */
    protected String quote(String source) {
        char c;
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("\"");
        for ( int i = 0; i < source.length();i ++) {
            c = source.charAt(i);
            
            // Only ASCII characters that are neither letters nor digits get escaped; characters
            // from 128 up pass unchanged. For example #,##0"x" becomes "\#\,\#\#0\0022x\0022",
            // surrounding quotes included.
            if ( c < 128 && !isDigit(c) && !isLetter(c)) {
                if ( c == '"' ) {
                    // A double quote becomes the CSS hex escape \0022 rather than a backslash
                    // before the quote.
                    buffer.append("\\0022");
                } else if ( c == '-' ) {
                    // The hyphen is written without escaping.
                    buffer.append(c);
                }
                else if ( c == '\\') {
                    buffer.append("\\\\");
                } else {
                    // Other ASCII punctuation and spaces get one backslash in front, so a comma
                    // becomes \,.
                    buffer.append('\\');                
                    buffer.append(c);
                }
            }
            else {
                buffer.append(c);
            }
        }
        
        buffer.append("\"");
        
        return buffer.toString();
    }
    
    /**
     * Test whether the character is digit [0-9].
     */
    protected boolean isDigit(char ch) {
        if ( ch < '0' || ch > '9'){
            return false;
        }
        
        return true;
    }

    /**
     * Test whether the character is "A-Z" or "a-z".
     */
    protected boolean isLetter(char ch) {
        // Only ASCII letters count here; letters from 128 up are not letters to this test.
        if ((ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z')) {
            return false;
        }
        return true;
    }
    
    /**
     * Code 1 maps to single, 2 to double, and 33 as well as any other code to single-accounting.
     */
    protected String getUnderlineName(byte underline) {
        String underName = null;
        switch (underline) {
        case 1:
            underName = "single";
            break;
        case 33:
            underName = "single-accounting";
            break;
        case 2:
            underName = "double";
            break;
        default :
            underName = "single-accounting";
            break;
        }
        return underName;
    }

    
    
    /**
     * Builds width and style followed by a color, for example line code 2 gives 1.0pt solid and
     * then the resolved color.
     */
    public String getBorderCss(byte line, byte colorIndex) {
        String style = null;
        switch (line) {
        case 0:
        style = "none";
        break;
        case 1:
        style = ".5pt solid";
        break;
        case 2:
        style = "1.0pt solid";
        break;
        case 3:
        style = "1.5pt solid";
        break;
        case 10:
        style = "2.0pt double";
        break;
        case 17:
        style = ".5pt dotted";
        break;        
        case 25:
        style = ".5pt hairline";
        break;
        case 33:
        style = ".5pt dashed";
        break;
        case 42:
        style = "1.0pt dashed";       
        break;
        case 50:
            style = "1.0pt dot-dash";
            break;
        case 57:
        style = ".5pt dot-dot-dash";
        break;        
        case 49:
        style = ".5pt dot-dash";
        break;
        case 58:
        style = "1.0pt dot-dot-dash";
        break;
        case 66:
        style = "1.0pt dot-dash-slanted";
        break;
        }                
        // The color part comes from HtmlColors with windowtext as its fallback.
        return style + " " + HtmlColors.resolveColor(book, colorIndex, "windowtext");
    }
    
    /**
     * Codes other than the five listed map to middle.
     */
    public String getVerticalAlign(int vAlign) {
        String value = null;
        
        switch(vAlign) {
        case 0: value = "top"; break;
        case 524288: value = "middle"; break;
        case 1048576: value = "bottom"; break;
        case 1572864: value = "justify"; break;
        case 2097152: value = "121"; break;
        default: value = "middle"; break;
        }
        
        return value;
    }
    
    /**
     * Codes other than the seven listed map to general.
     */
    public String getHorizontalAlign(int hAlign) {
        String value = null;
        
        switch(hAlign) {
        case 8388608: value = "left"; break;
        case 16777216: value = "center"; break;
        case 25165824: value = "right"; break;
        case 33554432: value = "fill"; break;
        case 41943040: value = "justify"; break;
        case 50331648: value = "center-across"; break;
        case 58720256: value = "121"; break;
        default: value = "general"; break;
        }
        
        return value;
    }
    
    /**
     * Code 1 and every code not listed map to none.
     */
    public String getPatternName(byte pattern) {
        String patternName = null;
        switch (pattern) {
        case 1:
            patternName = "none";
            break;
        
        case 19:
            patternName = "gray-75";
            break;
        case 3:
            patternName = "gray-50";
            break;
        case 26:
            patternName = "gray-25";
            break;
        case 18:
            patternName = "gray-125";
            break;
        case 10:
            patternName = "gray-0625";
            break;

        // Horizontal Stripe
        case 45:
            patternName = "horz-stripe";
            break;
        case 13:
            patternName = "thin-horz-stripe";
            break;

        // Vertical Stripe
        case 37:
            patternName = "vert-stripe";
            break;
        case 5:
            patternName = "thin-vert-stripe";
            break;

        // Diagonal Stripe
        case 28:
            patternName = "diag-stripe";
            break;
        case 12:
            patternName = "thin-diag-stripe";
            break;

        // Reverse Diagonal Stripe
        case 20:
            patternName = "reverse-diag-stripe";
            break;
        case 4:
            patternName = "thin-reverse-diag-stripe";
            break;

        // Diagonal Cross
        case 25:
            patternName = "diag-cross";
            break;
        case 34:
            patternName = "thin-diag-cross";
            break;
        case 40:
            patternName = "thick-diag-cross";
            break;

        // Horizontal Cross
        case 9:
            patternName = "thin-horz-cross";
            break;
            
        default:
            patternName = "none";
            break;
        }

        return patternName;
    }
    
    /**
     * Returns the font family name of this Font.<br>
     */
    protected String getFontFamily(FontFormat font) {
        // Writes the font's own name first, then each font of a CompositeFont font info after a
        // comma; any name containing a space is wrapped in double quotes. For example Times New
        // Roman with one extra font Dialog gives "Times New Roman", Dialog.
        StringBuffer buffer = new StringBuffer();
        String name = font.getName();
        
        // does the font name has the white space?
        if(name.indexOf(" ") > -1) {
            buffer.append('"');
            buffer.append(name);
            buffer.append('"');
        } else {
            buffer.append(name);
        }
        
        // fonts and attributes
        Object fontInfo = font.getFontInfo();
        // Font info of any other type adds nothing after the first name.
        if(fontInfo instanceof CompositeFont) {
            CompositeFont compositeFont = (CompositeFont) fontInfo;
            Font[] fonts = compositeFont.getFonts();
            
            if(fonts != null) {
                for (int i = 0; i < fonts.length; i++) {
                    buffer.append(", ");
                    
                    name = fonts[i].getName();
                    if(name.indexOf(" ") > -1) {
                        buffer.append('"');
                        buffer.append(name);
                        buffer.append('"');
                    } else {
                        buffer.append(name);
                    }
                }
            }
        }
        
        return buffer.toString();
    }
    
    
    /**
     * Returns a piece of css which defines whole style of the cell/font. 
     */
    public abstract CssRule getStyle(short index);
}
