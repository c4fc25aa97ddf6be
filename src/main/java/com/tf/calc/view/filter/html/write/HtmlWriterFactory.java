/*
 * Builds the HtmlPart for each export scope: a WorksheetPage for a cell range, a SheetWriter for
 * one sheet, and an HtmlWorkbookWriter for the whole workbook.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

/**
 * Each call builds fresh style and border writers, so nothing is shared between parts. The limit
 * argument is the row limit that HtmlFilter passes, -1 when unset.
 */
public class HtmlWriterFactory {

  /**
   * The style sheet covers only the given range, and no WorkbookWriter is made for a range part.
   */
  public static HtmlPart createRangeWriter(Sheet sheet, CellRange range, int limit) {
    StyleSheetWriter styleWriter = new StyleSheetWriter(sheet, range);
    CellBorderRegions cellWriter = new CellBorderRegions(limit);
    return new WorksheetPage(sheet, range, styleWriter, cellWriter, limit);
  }
  
  /**
   * The WorkbookWriter made for this one sheet supplies the workbook XML that SheetWriter writes
   * into the page head.
   */
  public static HtmlPart createSheetWriter(Workbook workbook, Sheet sheet, int limit) {
    StyleSheetWriter styleWriter = new StyleSheetWriter(sheet);
    CellBorderRegions cellWriter = new CellBorderRegions(limit);
    WorkbookWriter filesWriter = new WorkbookWriter(workbook, sheet);
    return new SheetWriter(workbook, sheet,
                           filesWriter, styleWriter, cellWriter, limit);
  }
  
  /**
   * Styles are gathered from every sheet of the workbook, and the WorkbookWriter covers the whole
   * book.
   */
  public static HtmlPart createBookWriter(Workbook workbook, int limit) {
    StyleSheetWriter styleWriter = new StyleSheetWriter(workbook);
    CellBorderRegions cellWriter = new CellBorderRegions(limit);
    WorkbookWriter filesWriter = new WorkbookWriter(workbook);
    return new HtmlWorkbookWriter(workbook,
                                  filesWriter, styleWriter, cellWriter, limit);    
  }  
}
