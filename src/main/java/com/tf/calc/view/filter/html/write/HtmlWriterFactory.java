package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

/**
 * Each call builds fresh style and border writers, so nothing is shared between parts. The index
 * argument receives the limit that HtmlFilter passes, -1 when unset.
 */
public class HtmlWriterFactory {

  public static HtmlPart createRangeWriter(Sheet sheet, CellRange range, int index) {
    // The style sheet is scoped to the given range, yet the page still reports KIND_SHEET through
    // WorksheetPage.
    StyleSheetWriter styleWriter = new StyleSheetWriter(sheet, range);
    CellBorderRegions cellWriter = new CellBorderRegions(index);
    return new WorksheetPage(sheet, range, styleWriter, cellWriter, index);
  }
  
  public static HtmlPart createSheetWriter(Workbook workbook, Sheet sheet, int index) {
    StyleSheetWriter styleWriter = new StyleSheetWriter(sheet);
    CellBorderRegions cellWriter = new CellBorderRegions(index);
    WorkbookWriter filesWriter = new WorkbookWriter(workbook, sheet);
    return new SheetWriter(workbook, sheet,
                           filesWriter, styleWriter, cellWriter, index);
  }
  
  public static HtmlPart createBookWriter(Workbook workbook, int index) {
    StyleSheetWriter styleWriter = new StyleSheetWriter(workbook);
    CellBorderRegions cellWriter = new CellBorderRegions(index);
    WorkbookWriter filesWriter = new WorkbookWriter(workbook);
    return new HtmlWorkbookWriter(workbook,
                                  filesWriter, styleWriter, cellWriter, index);    
  }  
}
