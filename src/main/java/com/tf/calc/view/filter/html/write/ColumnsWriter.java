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
     * tableWidth is the summed width of the exported column range, used for both the table width
     * attribute and its CSS width.
     */
    int tableWidth;
    ExportContext shView;
    /**
     * This list holds one RowHtmlWriter per exported row, despite its name.
     */
    List columns;

    /* When set, consecutive empty rows are grouped 
     * into spacer rows.
     */
    boolean groupColumns;

    ColumnsWriter(ExportContext sheetSource, boolean groupEmptyCols) {
        shView = sheetSource;
        groupColumns = groupEmptyCols;
        buildColumns();
    }

    private void buildColumns() {
        
        columns = new ArrayList();
        
        Sheet sheet = shView.getSheet();
        ColumnInfoTable cp = sheet.getColumnInfoTable();

        int start = shView.getFirstColumn();
        int end = shView.getLastColumn();
        
        // The range width is computed before any rows are built, so it covers every column,
        // including hidden ones.
        tableWidth = cp.getRangeWidth(start, end);
        
        boolean defaultColRange = isDefaultFormatRange(start, end);
        
        int startRow = shView.getFirstRow();
        int endRow;

        // A row limit of zero or less means no limit.
        if (shView.getRowLimit() > 0){
            endRow = Math.min(shView.getLastRow(), shView.getRowLimit());
        }
        else{
            endRow = shView.getLastRow();
        }
        /*
         * If there is no rows to put into the HTML or there is just one and that
         * is empty and unformatted, the final result is a single placeholder
         * row with the (invalid) index -1.
         */
        if (   (startRow > endRow) 
            || (endRow == 0 && (sheet.getRow(0) == null)
               && defaultColRange 
               && shView.getCellBorderRegions().regionCount() == 0) )
        {
            RowHtmlWriter eeHtmlRow = new RowHtmlWriter(shView, -1,
                                                        false, defaultColRange);
            columns.add(eeHtmlRow);
        } else {
            /* Reads all rows. */
            for (int rowNum = startRow; rowNum <= endRow; rowNum++) {
                // The first row must be written on its own because writeColumnsGrouped always
                // writes entry 0 as a full row.
                if (rowNum == startRow) {
                    /* The first row is never grouped. */
                    RowHtmlWriter html = new RowHtmlWriter(shView, rowNum, false, defaultColRange);
                    columns.add(html);
                } else {
                    RowHtmlWriter html = new RowHtmlWriter(shView, rowNum, groupColumns, defaultColRange);
                    columns.add(html);
                }
            }
        }
        
    }

    /**
     * Consecutive columns with the same format index and flags are joined into one col element
     * with a span. Columns without info form their own runs, which are written with format 0.
     */
    private void writeColumns(Writer writer, int tab) throws IOException {
        
        int endCol;
        int startCol;
        ColumnInfoTable cp;
        int i;
        int colAtts = 0;
        ColumnInfo format;

        cp = shView.getSheet().getColumnInfoTable();
        startCol = shView.getFirstColumn();
        endCol = shView.getLastColumn();
        if (startCol > endCol) {            
            writeColElement(writer, tab, (short) 0, cp.getDefaultWidth(), colAtts, cp);
        } else {
            ColumnInfo previousFormat = null;
            short previousList = 0;
            for (i = startCol; i <= endCol; i++) {
                format = cp.getColumnInfo(i);
                if (i == startCol) {
                    previousFormat = format;
                    // Each run takes its width from its first column, so a run of columns with
                    // unequal widths is written with the first column's width.
                    previousList = cp.getWidth(i);
                    colAtts = 1;
                } else {
                    if (format == null) {
                        if (previousFormat == null) {
                            colAtts++;
                        } else {
                            writeColElement(writer, tab, previousFormat.getFormatIndex(), previousList, colAtts, cp);
                            previousList = cp.getWidth(i);
                            previousFormat = format;
                            colAtts = 1;
                        }
                    } else {
                        if (previousFormat == null) {
                            writeColElement(writer, tab, (short) 0, previousList, colAtts, cp);
                            previousList = cp.getWidth(i);
                            previousFormat = format;
                            colAtts = 1;
                        } else {
                            if ((previousFormat.getFormatIndex() == format.getFormatIndex())
                                    && (previousFormat.getFlags() == format.getFlags())) {
                                colAtts++;
                            } else {
                                writeColElement(writer, tab, previousFormat
                                        .getFormatIndex(), previousList, colAtts, cp);
                                previousList = cp.getWidth(i);
                                previousFormat = format;
                                colAtts = 1;
                            }
                        }
                    }
                }
            }

            // This writes the final run; a run with no column info uses the default width, not the
            // width it started with.
            if (previousFormat == null) {
                writeColElement(writer, tab, (short) 0, cp
                        .getDefaultWidth(), colAtts, cp);
            } else {
                writeColElement(writer, tab, previousFormat.getFormatIndex(), previousList, colAtts, cp);
            }
        }
    }

    private void writeColElement(Writer writer, int tab, short format,
            int width, int colAtts, ColumnInfoTable cp) throws IOException {
        
        StyleSheetWriter list = shView.getStyleSheetWriter();
        
        writer.write("<col");
        if (format != 0) {
            CssRule cxf = list.getRule(format);
            if (cxf != null) {
                writer.write(" class=" + cxf.getName());
            }
        }
        
        writer.write(" width=" + width);
        if (colAtts > 1) {
            writer.write(" span=" + colAtts);
        }
        
        writer.write(" style='");        
        // Any width that differs from the default is marked as user-set, and a width of zero hides
        // the column.
        if (width != cp.getDefaultWidth()) {
            
            if (width == 0) {
                writer.write("display:none;");
            }
            writer.write("mso-width-source:userset;");
            
            // The mso-width-alt value is the pixel width times 28.445, truncated to an int; 64
            // pixels gives 1820.
            writer.write("mso-width-alt:" + ((int) (width * 28.445)) + ";");
        }
        if(width > 0){
            writer.write("width:" + UnitConverter.pixelsToPoints(width, true) + "pt");
        }

        writer.write("'>\n");
    }

    void writeTable(Writer writer, int tab) throws IOException {
        writer.write("<table x:str" + " border=0" + " cellpadding=0"
                + " cellspacing=0" + " width=" + tableWidth);

        writer.write(" style='border-collapse:collapse;table-layout:fixed;"
                + "width:" +  UnitConverter.pixelsToPoints(tableWidth, true) + "pt'>\n");
        
        /* <col> elements */
        writeColumns(writer, tab + 1);
        
        writeColumnsBody(writer, tab + 1);
        writer.write("</table>\n");
    }

    /**
     * Writes the rows of the table.
     * 
     * @param writer
     * @param tab
     * @throws IOException
     */
    private void writeColumnsBody(Writer writer, int tab) throws IOException {

        if (groupColumns) {
            writeColumnsGrouped(writer, tab);
        } else {
            writeColumnsPlain(writer, tab);
        }
    }
    /**
     * Writes every row on its own.
     * 
     * @param writer
     * @param tab
     * @throws IOException
     */
    private void writeColumnsPlain(Writer writer, int tab) throws IOException {
        RowHtmlWriter hr;
        for (int idx = 0; idx < columns.size(); idx++) {
            hr = (RowHtmlWriter) columns.get(idx);
            hr.writeRow(writer, tab + 1, (idx == 0));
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
    private void writeColumnsGrouped(Writer writer, int tab) throws IOException {

        int emptRowCount = 0;

        int h = 0;

        RowHtmlWriter hr;
        RowHtmlWriter FirstEmptyRowHtml = null;

        for (int idx = 0; idx < columns.size(); idx++) {
            hr = (RowHtmlWriter) columns.get(idx);

            if (idx == 0) {
                hr.writeRow(writer, tab + 1, true);
            } else if (hr.isEmptyRow()) {

                if (emptRowCount == 0) {
                    FirstEmptyRowHtml = hr;
                    h = FirstEmptyRowHtml.getHeight();
                    emptRowCount++;

                } else if ((hr.getStyleIndex() == FirstEmptyRowHtml.getStyleIndex())
                        && (hr.getHeight() == FirstEmptyRowHtml.getHeight())
                        && (hr.getRowIndex() == FirstEmptyRowHtml.getRowIndex() + emptRowCount))

                {
                    // This adds the first empty row's height, which equals the current row's
                    // height because the condition above checks it.
                    h += FirstEmptyRowHtml.getHeight();
                    emptRowCount++;
                } else {
                    FirstEmptyRowHtml.writeSpacerRow(writer, tab + 1,
                            emptRowCount, h);
                    FirstEmptyRowHtml = hr;
                    h = FirstEmptyRowHtml.getHeight();
                    emptRowCount = 1;
                }

            } else {
                if (FirstEmptyRowHtml != null && emptRowCount > 0) {
                    FirstEmptyRowHtml.writeSpacerRow(writer, tab + 1,
                            emptRowCount, h);
                    FirstEmptyRowHtml = null;
                    emptRowCount = 0;
                }
                hr.writeRow(writer, tab + 1, false);
            }

        }

        // A run still open at the end is flushed here, so trailing empty rows are not lost.
        if (FirstEmptyRowHtml != null) {
            FirstEmptyRowHtml.writeSpacerRow(writer, tab + 1, emptRowCount, h);
        }

    }

    /**
     * @return true if the columns between start and end only have
     *         the default format.
     */
    boolean isDefaultFormatRange(int startCol, int endCol) {

        ColumnInfoTable cp = shView.getSheet().getColumnInfoTable();
        for (int col = startCol; col <= endCol; col++) {
            ColumnInfo colInfo = cp.getColumnInfo(col);
            if(colInfo != null){
                // Columns without info count as default; only explicit info with a different
                // format index fails the check.
                if( colInfo.getFormatIndex() != shView.getDefaultStyleIndex() ){
                    return false;
                }
            }
        }
        return true;
    }
    
}
