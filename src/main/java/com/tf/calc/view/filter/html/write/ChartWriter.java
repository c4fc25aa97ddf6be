package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.SheetBounds;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Book;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.ClientBounds;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

/**
 * Writes a chart sheet as an html part.
 */
public class ChartWriter implements HtmlPart {
    private Book book;
    private Sheet sheet;
    private StyleSheetWriter styleWriter;
    private CellBorderRegions borderRegions;
    private HtmlFileTarget target;

    private String fileName;

    private int activeSheet;

    private WorksheetWriter xmlProperties;
    
    /**
     * Starts at 1, becomes 2 once the head is written and 3 once the closing html tag is written;
     * getMode reports it.
     */
    private int phase = 1;
    
    protected ChartWriter(
        Book book,
        Sheet sheet,
        WorksheetWriter xmlProperties,
        int activeSheet,
        StyleSheetWriter styleWriter,
        CellBorderRegions borderRegions,
        int rowLimit) {
        
        this.book = book;
        this.sheet = sheet;
        this.xmlProperties = xmlProperties;
        this.activeSheet = activeSheet;
        this.styleWriter = styleWriter;
        
        this.borderRegions = borderRegions;
        
        // The chart drawing is registered with borderRegions here, so writeBody can later find it
        // by the sheet id.
        init();
    }
    
    /**
     * Calculate the sheet bounds and insert into the region manager.
     */
    private void init() {
        // Convert the rectangle to drawing area
        DrawingContainer drawing = sheet.getDrawingContainer();
        
        // The area spans the whole sheet size from the origin, e.g. a 400x300 sheet gives (0, 0,
        // 400, 300).
        Rectangle rect = new Rectangle(0, 0, sheet.getSize().width, sheet.getSize().height);
        ClientBounds area = this.computeSheetBounds(rect);
        
        drawing.setBounds(area);
        
        borderRegions.addShapeRegion(sheet, drawing);
    }

    /**
     * Create a pseudo area for the spread sheet. The drawing use this pseudo area
     * to draw the chart.
     */
    private ClientBounds computeSheetBounds(Rectangle rect) {
        // Converts each pixel edge of rect into a cell index plus an offset inside that cell, at
        // scale 1.0, counting from row 0 and column 0.
        int x = rect.x;
        int y = rect.y;
        int width = rect.width;
        int height = rect.height;

        int rowStart = 0;
        int colStart = 0;
        final float scale = 1.0f;

        // start row
        final int[] result = new int[2];
        // The same two-slot array is reused for all four lookups, so each pair must be copied out
        // before the next call overwrites it.
        SheetBounds.toRowPosition(sheet, scale, rowStart, y, result);
        final int startRow = result[0];
        final int startDy = result[1];

        // start col
        SheetBounds.toColumnPosition(sheet, scale, colStart, x, result);
        final int startCol = result[0];
        final int startDx = result[1];

        // end row
        SheetBounds.toRowPosition(sheet, scale, rowStart, y + height, result);
        // The end is taken at y + height, e.g. y 0 and height 300 give the row holding pixel 300
        // and the offset within it.
        final int endRow = result[0];
        final int endDy = result[1];

        // end col
        SheetBounds.toColumnPosition(sheet, scale, colStart, x + width, result);
        final int endCol = result[0];
        final int endDx = result[1];

        // CellAnchor takes row before column for each corner, start corner first.
        CellAnchor anchor = new CellAnchor(
            startRow, startDy,
            startCol, startDx,
            endRow, endDy,
            endCol, endDx
        );
        
        // Prepare the area
        return new SheetBounds(sheet, anchor);
    }

    /**
     * Write the whole document.
     */
    protected void writeDocument(Writer writer, int level) throws IOException {
        // Head is written before body; phase changes between them and after the closing tag.
        writer.write("<html  xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n\t");
        writer.write(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n\t");
        writer.write(" xmlns=\"http://www.w3.org/TR/REC-html40\">\n");
        writeHead(writer, level + 1);
        phase = 2;
        // Throws when the sheet has no single chart region; phase then stays 2 and the closing tag
        // is not written.
        writeBody(writer, level + 1);
        phase = 3;
        writer.write("</html>");
    }

    /**
     * Write the head element.
     */
    protected void writeHead(Writer writer, int level)
            throws IOException {
        writer.write("<head>\n");
        writer.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
        writer.write("<meta name=ProgId content=Excel.Sheet>\n");
        writeHeadContent(writer, level);
        writer.write("</head>\n");
    }

    /**
     * Write the head content.
     */
    protected void writeHeadContent(Writer writer, int level) throws IOException {
        // IOExceptions inside the head content are caught and printed here, so writing continues
        // with the body.
        try {
            writeLinks(writer);
            writer.write("\n");
            // writeStyleSheet writes the style block, its CSS inside HTML comment markers so
            // browsers that do not read style text skip it.
            styleWriter.writeStyleSheet(writer, sheet);
            // The script is kept only where supportTabStrip is false.
            writer.write("<![if !supportTabStrip]>\n");
            writeScript(writer);
            writer.write("<![endif]>");
            // The options XML is inside a conditional comment read only by Office 9 and later.
            writer.write("<!--[if gte mso 9]><xml>\n");
            writer.write(xmlProperties.optionsXml());
            writer.write("</xml><![endif]-->\n");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * target must be non-null here; it is assigned only for the duration of writeTo.
     */
    private void writeLinks(Writer writer) throws IOException {
        // The main file is one directory up, while the file list and stylesheet are in this page's
        // own directory.
        writer.write ("<link id=Main-File rel=Main-File href=\"../"
                 + target.getHtmlFileName() + "\">\n");
        writer.write ("<link rel=File-List href="
                 + target.getName() + ">\n");
        writer.write ("<link rel=Stylesheet href="
                 + styleWriter.getName() + ">\n");
    }

    /**
     * Write the javascript section of the <code>head</code>. 
     */
    private void writeScript(Writer writer) throws IOException {
        writer.write("<script language=\"JavaScript\">\n<!--\n");
        writer
                .write("function fnUpdateTabs() {\n"
                        + "  if (parent.window.g_iIEVer>=4) {\n"
                        + "   if (parent.document.readyState==\"complete\"\n"
                        + "    && parent.frames['frTabs'].document.readyState==\"complete\")\n");
        // The sheet's position among the exported sheets is passed to the parent frame to select
        // the matching tab.
        writer.write("   parent.fnSetActiveSheet("
                + activeSheet + ");\n");
        // Retries every 150 ms until both the parent document and the tabs frame report complete.
        writer.write("  else\n"
                + "   window.setTimeout(\"fnUpdateTabs();\",150);\n"
                + " }\n" + "}\n");
        writer.write("\n");
        // A page not loaded in the frame named frSheet redirects to the main file so it opens
        // inside the frameset.
        writer.write("if (window.name!=\"frSheet\")\n");
        writer.write(" window.location.replace(\"../"
                + target.getHtmlFileName() + "\");\n");
        writer.write("else\n" + " fnUpdateTabs();\n//-->\n</script>\n");
    }

    /**
     * Write the body of the html.
     */
    protected void writeBody(Writer writer, int level) throws IOException {
        // Exactly one region must exist for this sheet id; zero or several end the body with an
        // IOException.
        List charts = borderRegions.getSheetRegions(sheet.getId());
    
        // A sheet should has only one chart
        if (charts.size() != 1) {         
            throw new IOException("Chart not exist !");
        }
        
        writer.write("<body>\n");
        // The region is cast to ImageResource; the image is shown only where supportChartImage is
        // false, with the escaped sheet name as alt text.
        writer.write("<![if !supportChartImage]><img src="
                + ((ImageResource) charts.get(0)).getName() + " alt=\""
                + escapeAttribute(sheet.getName()) + "\"><![endif]>");
        writer.write("</body>\n");
    }

    /**
     * Escapes a text for use inside a double quoted html attribute.
     */
    private static String escapeAttribute(String text) {
        // A null text gives an empty attribute value.
        if (text == null) {
            return "";
        }
        // Sized to the input length; the buffer grows when entities make the text longer.
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': buffer.append("&amp;"); break;
            case '<': buffer.append("&lt;"); break;
            case '>': buffer.append("&gt;"); break;
            case '"': buffer.append("&quot;"); break;
            // Single quotes are escaped as well, so the result also fits single-quoted attributes.
            // Example: Tom's "A" & B becomes Tom&#39;s &quot;A&quot; &amp; B.
            case '\'': buffer.append("&#39;"); break;
            default: buffer.append(c); break;
            }
        }
        return buffer.toString();
    }

    /**
     * Registers this part with the given target while it is being written.
     * 
     * @see com.tf.calc.view.filter.html.write.HtmlPart#writeTo(HtmlFileTarget)
     */
    public void writeTo(HtmlFileTarget target) throws IOException {
        // target is set only while addEntry runs; writeLinks and writeScript depend on it,
        // so they work only within that call.
        try {
            this.target = target;
            
            target.addEntry(this);
        } finally {
            this.target = null;
        }
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlPart#getType()
     */
    public int getType() {
        // The type is fixed at 4; setType always throws.
        return 4;
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlPart#getName()
     */
    public String getName() {
        // Null until setName is called.
        return fileName;
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlPart#setType(int)
     */
    public void setType(int type) {
        // This part is a chart so the type is fixed. 
        throw new IllegalStateException("Not support !");
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlPart#setName(java.lang.String)
     */
    public void setName(String name) {
        fileName = name;
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlPart#write(java.io.Writer)
     */
    public void write(Writer writer) throws IOException {
        writeDocument(writer, 0);
    }

    public void write(OutputStream output) throws IOException {
     // Only Writer output is supported; byte stream output always throws.
     throw new IOException("Not support !");
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlPart#getKind()
     */
    public int getKind() {
        return 3;
    }

    /* (non-Javadoc)
     * @see com.tf.calc.view.filter.html.write.HtmlPart#getFormat()
     */
    public int getFormat() {
        return 0;
    }

    /**
     * @see com.tf.calc.view.filter.html.write.HtmlPart#getMode()
     */
    public int getMode() {
        return this.phase;
    }

    /**
     * Returns the sheet which writes the chart
     */
    public Sheet getSheet() {
        return sheet;
    }
    
}
