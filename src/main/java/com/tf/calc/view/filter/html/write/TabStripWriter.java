/*
 * Produces the tab strip page, named tabstrip.htm, of a framed HTML export. It writes a row of
 * links, one for each worksheet page or chart entry of the HtmlFileTarget, each opening its entry
 * in the frame named frSheet. The page links back to the main HTML file one directory up and,
 * through a script, replaces itself with that file when it is not loaded in the frame named
 * frTabs. Its type and name are fixed, and only the Writer form of write is supported; the setters
 * and the OutputStream form throw.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.doc.Book;
import com.tf.cvcalc.doc.Sheet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

public class TabStripWriter
    implements ResourceLink {

    private Book book;
    private HtmlFileTarget target;

    public TabStripWriter(Book book, HtmlFileTarget target) {
        this.book = book;
        this.target = target;
    }

    /**
     * Fixed resource type of the tab strip; in write, entry types 3 and 4 identify worksheet pages
     * and charts.
     */
    public int getType() {
        return 6;
    }

    public String getName() {
        return "tabstrip.htm";
    }

    public void setType(int type) {
        throw new IllegalStateException("Not support !");
    }

    public void setName(String name) {
        throw new IllegalStateException("Not support !");
    }

    public void write(Writer writer) throws IOException {

        String fileName = null;

        writer.write("<html>\n");
        writer.write("<head>\n");
        writer
                .write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
        writer.write("<meta name=ProgId content=Excel.Sheet>\n");

        // The href goes one directory up, so the main file must sit in the parent of the folder
        // holding this page.
        fileName = target.getHtmlFileName();
        writer.write("<link id=Main-File rel=Main-File href=\"../" + fileName
                + "\">\n\n");

        writer.write("<script language=\"JavaScript\">\n");
        writer.write("<!--\n");
        writer.write("if (window.name!=\"frTabs\")\n");
        writer
                .write(" window.location.replace(document.all.item(\"Main-File\").href);\n");
        writer.write("//-->\n");
        writer.write("</script>\n");

        writer.write("<style>\n");
        writer.write("<!--\n");
        writer.write("A {\n");
        writer.write(" text-decoration:none;\n");
        writer.write(" color:#000000;\n");
        writer.write(" font-size:9pt;\n");
        writer.write("}\n");
        writer.write("-->\n");
        writer.write("</style>\n");

        writer.write("</head>\n");

        writer.write("<body topmargin=0 leftmargin=0 bgcolor=\"#808080\">\n");
        writer.write("<table border=0 cellspacing=1>\n");
        writer.write(" <tr>\n");

        List list = target.getEntries();
        CellFormat format = null;
        FontFormat font = null;
        ResourceLink entry;
        Sheet sheet;
        String label = null;

        // Link labels use the font of cell format 0, the book's first cell format.
        format = (CellFormat) book.getCellFormats().get(0);
        font = (FontFormat) book.getFonts().get(
                format.getFontIndex());

        // Tabs follow the order of the target's entries; entries of any other type get no tab.
        for (int i = 0; i < list.size(); i++) {
            entry = (ResourceLink) list.get(i);
            sheet = null;

            if (entry.getType() == 3) {
                sheet = ((WorksheetPage) entry).getSheet();
            } else if (entry.getType() == 4) {
                sheet = ((ChartWriter) entry).getSheet();
            }

            if (sheet != null) {
                label = sheet.getName();
                // The sheet name and font name are escaped because they go into the link text and
                // into a double-quoted attribute.
                writer.write(" <td bgcolor=\"#FFFFFF\" nowrap><b><small><small>&nbsp;<a href=\""
                        + entry.getName()
                        + "\" target=\"frSheet\"><font face=\""
                        + escapeHtml(font.getName())
                        + "\" color=\"#000000\">"
                        + escapeHtml(label) + "</font></a>&nbsp;</small></small></b></td>\n");
                label = null;
            }
        }

        writer.write(" </tr>\n");
        writer.write("</table>\n");
        writer.write("</body>\n");
        writer.write("</html>\n");
    }

    public void write(OutputStream stream) throws IOException {
        throw new IOException("Not support !");
    }

    /** Escapes the characters that have a meaning in HTML markup. */
    private static String escapeHtml(String text) {
        // A null text stays null; otherwise &, <, > and double quotes become entity references,
        // e.g. a sheet named A&B is written as A&amp;B.
        if (text == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            default:
                escaped.append(ch);
            }
        }
        return escaped.toString();
    }

}
