/*
 * Writes one sheet as a full HTML page, either standalone or as the sheet page of a tabbed
 * workbook frame set. It narrows the all-sheet range to the area holding content, changed row
 * styles or borders. It then writes a head whose links, settings XML, script and styles depend on
 * the mode, and a body table from ColumnsWriter. The first constructor keeps a WorkbookWriter for
 * the standalone form. The second keeps a WorksheetWriter and the active sheet index for the frame
 * form. Both start in KIND_SHEET, so the frame layout applies only after setType gives another
 * mode.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.base.util.CellData;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ColumnInfo;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

import java.io.IOException;
import java.io.Writer;

public class SheetWriter extends WorksheetPage {
  protected String name;
  private Workbook workbook;
  /**
   * Created in init rather than in the constructor, because findLastRow uses it while the super
   * constructor is still running.
   */
  private HtmlCellValue cellDetector;
  private WorkbookWriter filesWriter;
  private WorksheetWriter tabsWriter;
  /**
   * KIND_SHEET selects the standalone head; any other value selects the frame head with the tab
   * script.
   */
  private int mode;
  /**
   * Index passed to the parent frame's fnSetActiveSheet by the frame script.
   */
  private int activeSheet;
  
  protected SheetWriter(Workbook doc, Sheet content, WorkbookWriter filesWriter, 
                        StyleSheetWriter styleWriter,
                        CellBorderRegions cellWriter, int rowLimit) {
    // The range covers rows 0-0xffff and columns 0-0xff, and computeBounds shrinks it to the used
    // area. The fields assigned below are still null while the super constructor runs init and
    // computeBounds.
    super(content, new CellRange(0, 0, 0xffff, 0xff), styleWriter, cellWriter, rowLimit);
    this.workbook = doc;
    this.filesWriter = filesWriter;
    mode = KIND_SHEET;
  }
  
  protected SheetWriter(Workbook doc, Sheet content, WorksheetWriter tabsWriter,
                        int activeSheet, StyleSheetWriter styleWriter, CellBorderRegions cellWriter, int rowLimit) {
    super(content, new CellRange(0, 0, 0xffff, 0xff), styleWriter, cellWriter, rowLimit);
    this.workbook = doc;
    this.tabsWriter = tabsWriter;
    this.activeSheet = activeSheet;
    mode = KIND_SHEET;
  }
  
  /**
   * cellDetector must be set before super.init, which calls computeBounds and so findLastRow.
   */
  protected void init(CellRange range) {
    cellDetector = new HtmlCellValue(this);
    super.init(range);
  }
  
  /**
   * Columns are found before rows, because findLastRow scans firstCol..lastCol. firstRow is stored
   * before findLastRow runs because that method reads the field. If the column search gives
   * firstCol 0 and lastCol -1, lastCol is raised to 0 so the table keeps one column.
   */
  protected void computeBounds(CellRange range) {
    firstCol = findFirstColumn(range);
    lastCol = findLastColumn(range);
    if (firstCol == 0 && lastCol == -1) {
      lastCol = 0;
    }
    firstRow = findFirstRow(range);
    lastRow = findLastRow(range);
    this.range = new CellRange(firstRow, firstCol, lastRow, lastCol);
  }
  
  /**
   * The border region can only move the first column left, never right.
   */
  private int findFirstColumn(CellRange range) {
    int firstCol = range.getFirstCol();
    if (cellWriter.getBorderStyle(sheet.getName()) != null) {
      firstCol = Math.min(range.getFirstCol(),
                          cellWriter.getBorderStyle(sheet.getName()).getFirstCol());
    }
    return firstCol;
  }

  /**
   * Last used column in the range's rows, capped at the range's last column and then widened to
   * the border region's last column, which may lie past the range.
   */
  private int findLastColumn(CellRange range) {
    int lastCol = Math.min(sheet.getMaxColumn(range.getFirstRow(), range.getLastRow()), range.getLastCol());
    if (cellWriter.getBorderStyle(sheet.getName()) != null) {
      lastCol = Math.max(lastCol, cellWriter.getBorderStyle(sheet.getName())
          .getLastCol());
    }
    return lastCol;
  }

  /**
   * The border region can only move the first row up.
   */
  private int findFirstRow(CellRange range) {
    int firstRow = range.getFirstRow();
    if (cellWriter.getBorderStyle(sheet.getName()) != null) {
      firstRow = Math.min(range.getFirstRow(), cellWriter
          .getBorderStyle(sheet.getName()).getFirstRow());
    }
    return firstRow;
  }

  /**
   * Starts at the style break and extends to the last non-empty, non-blank cell; a text that spills
   * into the next columns stays in its row. Each column's row span is clipped to [firstRow, range
   * last row]. The border regions are applied last.
   */
  private int findLastRow(CellRange range) {
    // This assigns the lastRow field directly, and the cell scan below can only raise it.
    lastRow = findStyleBreak(firstRow, range.getLastRow());
    for (int c = firstCol; c <= lastCol; c++) {
      ColumnInfo ci = sheet.getColumnInfo(c);
      if (ci != null) {
        // Example: a column whose row span is 2..40, scanned with firstRow 5 and a range ending at
        // row 30, checks rows 5..30.
        int sr = Math.max(firstRow, ci.getRowSpan().getStart());
        int er = Math.min(range.getLastRow(), ci.getRowSpan().getEnd());
        for (int r = sr; r <= er; r++) {
          CellData cell = sheet.getCell(r, c);
          if (cell != null && !cell.isEmpty() && !cell.isBlank()) {
            cellDetector.resetCell(r, c);
            if (cellDetector.isMerged()) {
              lastRow = Math.max(lastRow, r);
            } else {
              lastRow = Math.max(lastRow, r);
            }
          }
        }
      }
    }
    if (cellWriter.getBorderStyle(sheet.getName()) != null) {
      lastRow = Math.max(lastRow, cellWriter
          .getBorderStyle(sheet.getName()).getLastRow());
    }
    return lastRow;
  }

  /**
   * An IOException here is printed and not rethrown, so writeBody still runs after an incomplete
   * head.
   */
  protected void writeStyles(Writer output, int depth) throws IOException {
    try {
      if (mode == KIND_SHEET) {
        writeLinks(output);
        output.write("\n"); 
        DocumentSettingsWriter xmlWriter =
          new DocumentSettingsWriter(workbook);
        String xml = xmlWriter.toXml();
        // The settings XML is written inside a conditional comment only when it is non-empty.
        if (xml != null && xml.length() > 0 ) {
          output.write("<!--[if gte mso 9]><xml>\n");
          output.write(xml);
          output.write("</xml><![endif]-->\n");
        }
        styleWriter.writeStyleSheet(output, sheet);
      } else {
        writeLinks(output);
        output.write("\n");
        styleWriter.writeRubyStyles(output, sheet);
        output.write("<![if !supportTabStrip]>\n");
        writeScript(output);
        output.write("<![endif]>");
      }
      // Both modes end the head with an XML block: workbook XML from the WorkbookWriter for a
      // standalone sheet, options XML from the WorksheetWriter for a frame page.
      output.write("<!--[if gte mso 9]><xml>\n");
      if (mode == KIND_SHEET) {
        output.write(filesWriter.toWorkbookXml());
      } else {
        output.write(tabsWriter.optionsXml()); 
      }
      output.write("</xml><![endif]-->\n"); 
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * A standalone page links its file list only when the target already holds entries. A frame page
   * always links the main file one directory up, the file list and the style sheet, each by name.
   */
  private void writeLinks(Writer output) throws IOException {
    if (mode == KIND_SHEET) {
      if (pageSet.getEntries() != null 
          && pageSet.getEntries().size() > 0) {
        output.write("<link rel=File-List href=\""
          + pageSet.getFilesDirName()
          + pageSet.getName() + "\">\n");
      }
    } else {
      output.write("<link id=Main-File rel=Main-File href=\"../"
        + pageSet.getHtmlFileName() + "\">\n");
      output.write("<link rel=File-List href="
        + pageSet.getName() + ">\n");
      output.write("<link rel=Stylesheet href="
        + styleWriter.getName() + ">\n");
    }
  }
  
  /**
   * The script makes the parent frame select tab activeSheet once both documents have loaded,
   * retrying every 150 ms. A page opened outside the frSheet frame is sent to the main file one
   * directory up.
   */
  private void writeScript(Writer output) throws IOException {
    output.write("<script language=\"JavaScript\">\n");
    output.write("<!--\n");
    output.write("function fnUpdateTabs() {\n");
    output.write("  if (parent.window.g_iIEVer>=4) {\n");
    output.write("   if (parent.document.readyState==\"complete\"\n");
    output.write("    && parent.frames['frTabs'].document.readyState==\"complete\")\n");
    output.write("   parent.fnSetActiveSheet("
        + activeSheet + ");\n");
    output.write("  else\n");
    output.write("   window.setTimeout(\"fnUpdateTabs();\",150);\n");
    output.write(" }\n");
    output.write("}\n");
    output.write("\n");
    output.write("if (window.name!=\"frSheet\")\n");
    output.write(" window.location.replace(\"../" + pageSet.getHtmlFileName() + "\");\n");
    output.write("else\n");
    output.write(" fnUpdateTabs();\n");
    output.write("//-->\n");
    output.write("</script>\n");
  }
  
  protected void writeContent(Writer output, int depth) throws IOException {
    new ColumnsWriter(this, true).writeTable(output, depth);
  }
  
  /**
   * The name is only stored here, whereas WorksheetPage throws from setName and getName.
   */
  public void setName(String name) {
    this.name = name;
  }
  
  public String getName() {
    return name;
  }
  
  /**
   * Changing the type switches writeStyles and writeLinks between layouts. writeTo also reads it,
   * so only KIND_SHEET writes border regions and adds the target as an entry.
   */
  public void setType(int type) {
    this.mode = type;
  }
  
  public int getType() {
    return mode;
  }
}
