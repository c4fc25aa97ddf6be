/*
 * Builds the HTML table for one exported sheet range. The constructor creates one RowHtmlWriter
 * per row up front from the ExportContext. writeTable later emits the table element, then a
 * run-length list of col elements, then the rows. Neighbouring columns whose format index and
 * flags match share one col with a span attribute. When groupEmptyRows is set, consecutive empty
 * rows with the same style and height are folded into one spacer row, while the first row is
 * always written in full.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.filter.ExportFilter;
import com.tf.cvcalc.base.util.UnitConverter;
import com.tf.cvcalc.doc.ColumnInfo;
import com.tf.cvcalc.doc.ColumnInfoTable;
import com.tf.cvcalc.doc.Sheet;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the columns and rows sub-hierarchy of the HTML file. 
 */
public class ColumnsWriter
    implements ExportFilter {

    /**
     * Pixel width of the exported column range, computed once in buildRows. writeTable writes it
     * as the table's width attribute and, converted to points, as its CSS width.
     */
    int tableWidth;
    /**
     * Source of the sheet, the exported row and column bounds, the row limit, the style sheet
     * writer and the border regions.
     */
    ExportContext context;
    /**
     * One RowHtmlWriter per exported row.
     */
    List rows;

    /* When set, consecutive empty rows are grouped 
     * into spacer rows.
     */
    boolean groupEmptyRows;

    /**
     * Rows are built eagerly here, so the context must already hold the sheet and its bounds when
     * the writer is created.
     */
    ColumnsWriter(ExportContext context, boolean groupEmptyRows) {
        this.context = context;
        this.groupEmptyRows = groupEmptyRows;
        buildRows();
    }

    private void buildRows() {
        
        rows = new ArrayList();
        
        Sheet sheet = context.getSheet();
        ColumnInfoTable columnInfos = sheet.getColumnInfoTable();

        int start = context.getFirstColumn();
        int end = context.getLastColumn();
        
        tableWidth = columnInfos.getRangeWidth(start, end);
        
        // Computed once and passed to every RowHtmlWriter, and also used below to decide whether
        // only a placeholder row is needed.
        boolean defaultColRange = isDefaultFormatRange(start, end);
        
        int startRow = context.getFirstRow();
        int endRow;

        // A row limit of zero or less means no limit; otherwise the last row is capped, e.g. last
        // row 500 with limit 200 gives endRow 200.
        if (context.getRowLimit() > 0){
            endRow = Math.min(context.getLastRow(), context.getRowLimit());
        }
        else{
            endRow = context.getLastRow();
        }
        /*
         * If there is no rows to put into the HTML or there is just one and that
         * is empty and unformatted, the final result is a single placeholder
         * row with the (invalid) index -1.
         */
        if (   (startRow > endRow) 
            || (endRow == 0 && (sheet.getRow(0) == null)
               && defaultColRange 
               && context.getCellBorderRegions().regionCount() == 0) )
        {
            RowHtmlWriter placeholderRow = new RowHtmlWriter(context, -1,
                                                        false, defaultColRange);
            rows.add(placeholderRow);
        } else {
            /* Reads all rows. */
            for (int rowNum = startRow; rowNum <= endRow; rowNum++) {
                // The first row must be written on its own because writeRowsGrouped always
                // writes entry 0 as a full row.
                if (rowNum == startRow) {
                    /* The first row is never grouped. */
                    RowHtmlWriter html = new RowHtmlWriter(context, rowNum, false, defaultColRange);
                    rows.add(html);
                } else {
                    // Later rows are marked for grouping only when this writer groups empty rows.
                    RowHtmlWriter html = new RowHtmlWriter(context, rowNum, groupEmptyRows, defaultColRange);
                    rows.add(html);
                }
            }
        }
        
    }

    /**
     * Walks the columns from first to last, extending a run while ColumnInfo is null on both sides
     * or the format index and flags match, and writes one col per run when the run breaks and once
     * more after the loop. A run's width is that of its first column, except a trailing run
     * without ColumnInfo, which gets the default width. For example, columns 0–2 with format 5
     * followed by column 3 without info give a col of format 5 with span 3, then a col with the
     * default width.
     */
    private void writeColumns(Writer writer, int tab) throws IOException {
        
        int endCol;
        int startCol;
        ColumnInfoTable columnInfos;
        int i;
        int span = 0;
        ColumnInfo format;

        columnInfos = context.getSheet().getColumnInfoTable();
        startCol = context.getFirstColumn();
        endCol = context.getLastColumn();
        // An empty column range still writes one col with the default width; span is 0 there, so
        // no span attribute is written.
        if (startCol > endCol) {            
            writeColElement(writer, tab, (short) 0, columnInfos.getDefaultWidth(), span, columnInfos);
        } else {
            ColumnInfo previousFormat = null;
            short previousWidth = 0;
            for (i = startCol; i <= endCol; i++) {
                format = columnInfos.getColumnInfo(i);
                if (i == startCol) {
                    previousFormat = format;
                    previousWidth = columnInfos.getWidth(i);
                    span = 1;
                } else {
                    if (format == null) {
                        if (previousFormat == null) {
                            span++;
                        } else {
                            writeColElement(writer, tab, previousFormat.getFormatIndex(), previousWidth, span, columnInfos);
                            previousWidth = columnInfos.getWidth(i);
                            previousFormat = format;
                            span = 1;
                        }
                    } else {
                        if (previousFormat == null) {
                            // A run without ColumnInfo is written with format 0, so it gets no
                            // class attribute.
                            writeColElement(writer, tab, (short) 0, previousWidth, span, columnInfos);
                            previousWidth = columnInfos.getWidth(i);
                            previousFormat = format;
                            span = 1;
                        } else {
                            if ((previousFormat.getFormatIndex() == format.getFormatIndex())
                                    && (previousFormat.getFlags() == format.getFlags())) {
                                span++;
                            } else {
                                writeColElement(writer, tab, previousFormat
                                        .getFormatIndex(), previousWidth, span, columnInfos);
                                previousWidth = columnInfos.getWidth(i);
                                previousFormat = format;
                                span = 1;
                            }
                        }
                    }
                }
            }

            if (previousFormat == null) {
                writeColElement(writer, tab, (short) 0, columnInfos
                        .getDefaultWidth(), span, columnInfos);
            } else {
                writeColElement(writer, tab, previousFormat.getFormatIndex(), previousWidth, span, columnInfos);
            }
        }
    }

    /**
     * Writes one col element: a class only for a non-zero format that has a CSS rule, then the
     * pixel width, a span only above 1, and a style carrying the width in points.
     */
    private void writeColElement(Writer writer, int tab, short format,
            int width, int span, ColumnInfoTable columnInfos) throws IOException {
        
        StyleSheetWriter styleSheetWriter = context.getStyleSheetWriter();
        
        writer.write("<col");
        if (format != 0) {
            CssRule rule = styleSheetWriter.getRule(format);
            if (rule != null) {
                writer.write(" class=" + rule.getName());
            }
        }
        
        writer.write(" width=" + width);
        if (span > 1) {
            writer.write(" span=" + span);
        }
        
        writer.write(" style='");        
        // Widths that differ from the default are marked as user set, and a zero width also hides
        // the column. For width 64 the alt value is (int)(64 × 28.445) = 1820.
        if (width != columnInfos.getDefaultWidth()) {
            
            if (width == 0) {
                writer.write("display:none;");
            }
            writer.write("mso-width-source:userset;");
            
            writer.write("mso-width-alt:" + ((int) (width * 28.445)) + ";");
        }
        if(width > 0){
            writer.write("width:" + UnitConverter.pixelsToPoints(width, true) + "pt");
        }

        writer.write("'>\n");
    }

    /**
     * Col elements are written before the rows so they precede every tr in the table.
     */
    void writeTable(Writer writer, int tab) throws IOException {
        writer.write("<table x:str" + " border=0" + " cellpadding=0"
                + " cellspacing=0" + " width=" + tableWidth);

        writer.write(" style='border-collapse:collapse;table-layout:fixed;"
                + "width:" +  UnitConverter.pixelsToPoints(tableWidth, true) + "pt'>\n");
        
        /* <col> elements */
        writeColumns(writer, tab + 1);
        
        writeRows(writer, tab + 1);
        writer.write("</table>\n");
    }

    /**
     * Writes the rows of the table.
     * 
     * @param writer
     * @param tab
     * @throws IOException
     */
    private void writeRows(Writer writer, int tab) throws IOException {

        if (groupEmptyRows) {
            writeRowsGrouped(writer, tab);
        } else {
            writeRowsPlain(writer, tab);
        }
    }
    /**
     * Writes every row on its own.
     * 
     * @param writer
     * @param tab
     * @throws IOException
     */
    private void writeRowsPlain(Writer writer, int tab) throws IOException {
        RowHtmlWriter rowWriter;
        for (int idx = 0; idx < rows.size(); idx++) {
            rowWriter = (RowHtmlWriter) rows.get(idx);
            // Only the first row gets true as its last argument.
            rowWriter.writeRow(writer, tab + 1, (idx == 0));
        }
    }
    /**
     * Writes the rows, joining consecutive empty rows of the same style
     * and height into spacer rows.
     * 
     * @param writer
     * @param tab
     * @throws IOException
     */
    private void writeRowsGrouped(Writer writer, int tab) throws IOException {

        // State of the pending run of empty rows: how many rows it holds, their summed height h,
        // and the row that will write the spacer.
        int emptyRowCount = 0;

        int h = 0;

        RowHtmlWriter rowWriter;
        RowHtmlWriter firstEmptyRow = null;

        for (int idx = 0; idx < rows.size(); idx++) {
            rowWriter = (RowHtmlWriter) rows.get(idx);

            // Entry 0 is always a full row, which is why buildRows never marks the first row for
            // grouping.
            if (idx == 0) {
                rowWriter.writeRow(writer, tab + 1, true);
            } else if (rowWriter.isEmptyRow()) {

                // A run continues only while rows share the first row's style and height and their
                // indices follow on without gaps. For example, empty rows 5, 6 and 7 of height 20
                // become one spacer of count 3 and height 60. A different height at row 8 flushes
                // that spacer and starts a new run.
                if (emptyRowCount == 0) {
                    firstEmptyRow = rowWriter;
                    h = firstEmptyRow.getHeight();
                    emptyRowCount++;

                } else if ((rowWriter.getStyleIndex() == firstEmptyRow.getStyleIndex())
                        && (rowWriter.getHeight() == firstEmptyRow.getHeight())
                        && (rowWriter.getRowIndex() == firstEmptyRow.getRowIndex() + emptyRowCount))

                {
                    h += firstEmptyRow.getHeight();
                    emptyRowCount++;
                } else {
                    firstEmptyRow.writeSpacerRow(writer, tab + 1,
                            emptyRowCount, h);
                    firstEmptyRow = rowWriter;
                    h = firstEmptyRow.getHeight();
                    emptyRowCount = 1;
                }

            } else {
                // A non-empty row first flushes any pending spacer, so the output keeps the row
                // order.
                if (firstEmptyRow != null && emptyRowCount > 0) {
                    firstEmptyRow.writeSpacerRow(writer, tab + 1,
                            emptyRowCount, h);
                    firstEmptyRow = null;
                    emptyRowCount = 0;
                }
                rowWriter.writeRow(writer, tab + 1, false);
            }

        }

        // Flushes a run still open when the rows end.
        if (firstEmptyRow != null) {
            firstEmptyRow.writeSpacerRow(writer, tab + 1, emptyRowCount, h);
        }

    }

    /**
     * @return true if the columns between start and end only have
     *         the default format.
     */
    boolean isDefaultFormatRange(int startCol, int endCol) {

        // Columns without ColumnInfo count as default; an empty range, with startCol greater than
        // endCol, returns true.
        ColumnInfoTable columnInfos = context.getSheet().getColumnInfoTable();
        for (int col = startCol; col <= endCol; col++) {
            ColumnInfo colInfo = columnInfos.getColumnInfo(col);
            if(colInfo != null){
                if( colInfo.getFormatIndex() != context.getDefaultStyleIndex() ){
                    return false;
                }
            }
        }
        return true;
    }
    
}
