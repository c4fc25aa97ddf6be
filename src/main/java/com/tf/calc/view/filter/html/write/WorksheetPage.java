/*
 * Writes a sheet's cell range as one HTML page and serves as the ExportContext for the table
 * writer. The constructor registers border regions for the range and computes the written bounds
 * through init and computeBounds. Subclasses override both, and both run before any subclass field
 * is assigned. writeTo adds the page to an HtmlFileTarget that stays set only during that call, so
 * getPageSet returns it only then. The page text is an html element with Office namespaces, a head
 * holding the styles, and a body whose table ColumnsWriter writes.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DataValidations;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.Sheet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class WorksheetPage extends ExportContext implements HtmlPart {
    protected Sheet sheet;

    protected StyleSheetWriter styleWriter;

    protected CellBorderRegions cellWriter;

    protected HtmlFileTarget pageSet;

    /**
     * Merged ranges collected through addRange. The list is created in init, so it exists before
     * computeBounds runs.
     */
    private List ranges;

    protected int firstRow;

    protected int lastRow;

    protected int firstCol;

    protected int lastCol;

    /**
     * The bounds actually written, built by computeBounds. They may differ from the range given to
     * the constructor.
     */
    protected CellRange range;

    private int rowLimit = -1;

    /**
     * Progress of writeTo, reported by getMode: 1 before it starts, 2 after the border regions are
     * written, 3 after the page entry is added, 4 after the target's own entry is added.
     */
    private int stage = 1;

    protected WorksheetPage(Sheet sheet, CellRange range,
            StyleSheetWriter styleWriter, CellBorderRegions cellWriter, int rowLimit) {
        this.sheet = sheet;
        this.styleWriter = styleWriter;
        this.cellWriter = cellWriter;
        this.rowLimit = rowLimit;
        // init runs inside the constructor, so a subclass override runs before the subclass
        // constructor body.
        init(range);
    }

    protected void init(CellRange range) {
        this.ranges = new ArrayList();
        // Border regions are registered first because every bound method reads getBorderStyle.
        cellWriter.addBorderRegions(sheet, range);
        computeBounds(range);
    }

    /**
     * Example: for range 0..0xffff by 0..0xff, with no borders, getMaxColumn giving 3 and
     * getMaxRow giving 9, the written range is rows 0..9 and columns 0..3.
     */
    protected void computeBounds(CellRange range) {
        firstCol = range.getFirstCol();
        lastCol = computeLastCol(range);
        firstRow = range.getFirstRow();
        lastRow = computeLastRow(range);
        this.range = new CellRange(firstRow, firstCol, lastRow, lastCol);
    }

    /**
     * The border region can widen the last column past the sheet's content, but the range's last
     * column stays the cap.
     */
    private int computeLastCol(CellRange range) {
        int lastCol = sheet.getMaxColumn(range.getFirstRow(), range.getLastRow());
        if (cellWriter.getBorderStyle(sheet.getName()) != null) {
            lastCol = Math.max(lastCol, cellWriter.getBorderStyle(sheet.getName())
                    .getLastCol());
        }
        return Math.min(lastCol, range.getLastCol());
    }

    private int computeLastRow(CellRange range) {
        int lastRow = sheet.getMaxRow(range.getFirstCol(), range.getLastCol());
        if (cellWriter.getBorderStyle(sheet.getName()) != null) {
            lastRow = Math.max(lastRow, cellWriter.getBorderStyle(
                    sheet.getName()).getLastRow());
        }

        lastRow = Math.min(lastRow, range.getLastRow());

        // Only a last row of exactly 255 is replaced by the result of the style-break search over
        // the range.
        if (lastRow == 255) {
            lastRow = findStyleBreak(firstRow, range.getLastRow());
        }
        return lastRow;
    }

    /**
     * Compares each row's style with the previous one, starting from the sheet default, and
     * returns the row before the last change. Example: with default style 0, a change at row 10
     * and another at row 20, it returns 19. With no change it returns 0; when the only change is
     * at row 0, the value -1 becomes 255.
     */
    protected int findStyleBreak(int first, int last) {
        RowInfo spans = sheet.getRowInfo();
        int styleBreak = 0;
        short lastStyle = sheet.getDefaultStyle();
        for (int row = first; row <= last; row++) {
            short style = spans.getStyle(row);
            if (style != lastStyle) {
                styleBreak = row - 1;
                lastStyle = style;
            }
        }
        return styleBreak == -1 ? 255 : styleBreak;
    }

    public void writeTo(HtmlFileTarget pageSet) throws IOException {
        try {
            this.pageSet = pageSet;
            // Only a sheet-type part writes its border regions and adds the target itself as an
            // entry. A failure adding the target is ignored, and stage still reaches 4.
            if (getType() == KIND_SHEET) {
                cellWriter.writeRegions(sheet.getBook(), pageSet);
                // stage is reported through getMode()
                stage = 2;
                pageSet.addEntry(this);
                stage = 3;
                try {
                    pageSet.addEntry(pageSet);
                } catch (Exception e) {
                }
                stage = 4;
            } else {
                pageSet.addEntry(this);
            }
        } finally {
            this.pageSet = null;
        }
    }

    public void write(Writer output) throws IOException {
        writeDocument(output, 0);
    }

    /**
     * Only character output is supported; the byte-stream form always throws IOException.
     */
    public void write(OutputStream output) throws IOException {
        throw new IOException("not support !");
    }

    protected void writeDocument(Writer output, int depth) throws IOException {

        output.write("<html  xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n");
        output.write("\t xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n");
        output.write("\t xmlns=\"http://www.w3.org/TR/REC-html40\">\n");

        writeHead(output, depth + 1);
        writeBody(output, depth + 1);
        output.write("</html>");
    }

    protected void writeHead(Writer output, int depth) throws IOException {
        output.write("<head>\n");

        output.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
        output.write("<meta name=ProgId content=Excel.Sheet>\n");
        writeStyles(output, depth);
        output.write("</head>\n");
    }

    /**
     * A failed style write is printed, and the head is still closed afterwards.
     */
    protected void writeStyles(Writer output, int depth) throws IOException {
        try {
            styleWriter.writeStyleSheet(output, sheet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void writeBody(Writer output, int depth) throws IOException {
        output.write("<body link=blue vlink=purple");
        // A non-zero default sheet style becomes the body class, but only when the style writer
        // has a rule for it.
        if (sheet.getDefaultStyle() != 0) {
            CssRule rule = styleWriter.getRule(sheet.getDefaultStyle());
            if (rule != null) {
                output.write(" class=");
                output.write(rule.getName());
            }
        }
        output.write(">\n");

        writeContent(output, depth + 1);

        output.write("</body>\n");
    }

    protected void writeContent(Writer output, int depth) throws IOException {
        new ColumnsWriter(this, false).writeTable(output, depth);
    }

    /**
     * Returns KIND_SHEET, so a plain range page also takes the sheet branch of writeTo.
     */
    public int getType() {
         return KIND_SHEET;
    }

    /**
     * A plain page has no name, so this throws; SheetWriter overrides it.
     */
    public String getName() {
        throw new IllegalStateException("Not support !");
    }

    void addRange(CellRange range) {
        ranges.add(range);
    }

    List getMergeRanges() {
        return ranges;
    }

    Sheet getSheet() {
        return sheet;
    }

    CellBorderRegions getCellBorderRegions() {
        return cellWriter;
    }

    StyleSheetWriter getStyleSheetWriter() {
        return styleWriter;
    }

    int getFirstColumn() {
        return firstCol;
    }

    int getFirstRow() {
        return firstRow;
    }

    int getLastColumn() {
        return lastCol;
    }

    int getLastRow() {
        return lastRow;
    }

    int getDefaultWidth() {
        return sheet.getDefaultColumnWidth();
    }

    int getDefaultRowHeight() {
        return sheet.getRowInfo().getDefaultHeight();
    }

    /**
     * The written table's default style index is always 0.
     */
    short getDefaultStyleIndex() {
        return 0;
    }

    HtmlFileTarget getPageSet() {
        return pageSet;
    }

    /**
     * A plain page's type is fixed at KIND_SHEET; SheetWriter overrides this to switch layouts.
     */
    public void setType(int type) {
        throw new IllegalStateException("Not support !");
    }

    public void setName(String name) {
        throw new IllegalStateException("Not support !");
    }

    public CellRange getRange() {
        return range;
    }

    /**
     * HtmlFilter.getKind forwards this value unchanged.
     */
    public int getKind() {
        return 4;
    }

    public int getFormat() {
        return 0;
    }

    public int getMode() {
        return stage;
    }

    public int getRowLimit() {
        return rowLimit;
    }

    DataValidations getDataValidations() {
        return sheet.getDataValidations();
    }

}
