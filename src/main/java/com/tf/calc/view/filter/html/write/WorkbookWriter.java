/*
 * Builds the x:ExcelWorkbook XML block for an HTML export. It keeps one WorksheetWriter per
 * exported sheet, writes each sheet's entry and then the window settings. The first constructor
 * takes every visible sheet, and the second exports a single sheet marked active.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.calc.ctrl.filter.WindowSettings;
import com.tf.cvcalc.base.util.UnitConverter;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class WorkbookWriter {
   private List sheets;
   private int activeSheetIndex;

   /**
    * activeSheetIndex is the active sheet's position among the visible sheets. Example: sheet 0
    * hidden and sheet 2 active gives 1. If the active sheet is hidden, the index stays 0.
    */
   public WorkbookWriter(Workbook workbook) {
      int active = workbook.getActiveSheetIndex();
      this.sheets = new ArrayList();

      for(int i = 0; i < workbook.getSheetCount(); ++i) {
         if(!workbook.getSheet(i).isHidden()) {
            if(active == i) this.activeSheetIndex = this.sheets.size();
            WorksheetWriter sheet = new WorksheetWriter(workbook, workbook.getSheet(i), active == i);
            this.sheets.add(sheet);
         }
      }

   }

   /**
    * With one sheet, activeSheetIndex keeps its default of 0, which is that sheet's position.
    */
   public WorkbookWriter(Workbook workbook, Sheet sheet) {
      this.sheets = new ArrayList(1);
      this.sheets.add(new WorksheetWriter(workbook, sheet, true));
   }

   /**
    * The last entry of type 1, the type StyleSheetWriter reports, becomes the stylesheet. With a
    * null target or no such entry, neither the Stylesheet link nor ActiveSheet is written. Window
    * sizes and positions are converted to twips.
    */
   private String buildWindowSettings(HtmlFileTarget target) {
      ResourceLink stylesheet = null;
      if(target != null) {
         List docWriterEntry = target.getEntries();

         for(int is = 0; is < docWriterEntry.size(); ++is) {
            if(((ResourceLink)docWriterEntry.get(is)).getType() == 1) {
               stylesheet = (ResourceLink)docWriterEntry.get(is);
            }
         }
      }

      StringWriter writer = new StringWriter();
      if(stylesheet != null) {
         writer.write("<x:Stylesheet HRef=\"" + target.getFilesDirName() + stylesheet.getName() + "\"/>\n");
      }

      writer.write("<x:WindowHeight>" + UnitConverter.toTwips(WindowSettings.getWindowHeight()) + "</x:WindowHeight>\n");
      writer.write("<x:WindowWidth>" + UnitConverter.toTwips(WindowSettings.getWindowWidth()) + "</x:WindowWidth>\n");
      writer.write("<x:WindowTopX>" + UnitConverter.toTwips(WindowSettings.getWindowTopX()) + "</x:WindowTopX>\n");
      writer.write("<x:WindowTopY>" + UnitConverter.toTwips(WindowSettings.getWindowTopY()) + "</x:WindowTopY>\n");
      // ActiveSheet is written only when a stylesheet link is found, and the value is the active
      // sheet's position in the filtered list.
      if(stylesheet != null) {
         writer.write("<x:ActiveSheet>" + this.activeSheetIndex + "</x:ActiveSheet>\n");
      }

      writer.write("<x:ProtectStructure>False</x:ProtectStructure>\n");
      writer.write("<x:ProtectWindows>False</x:ProtectWindows>\n");

      // Closing a StringWriter keeps its buffer readable; on failure the method returns null
      // instead of partial text.
      try {
         writer.close();
      } catch (Exception ex) {
         return null;
      }

      return writer.toString();
   }

   public String toWorkbookXml() {
      StringWriter buffer = new StringWriter();
      buffer.write("<x:ExcelWorkbook>\n");
      buffer.write("<x:ExcelWorksheets>\n");

      int is;
      for(is = 0; is < this.sheets.size(); ++is) {
         buffer.write(((WorksheetWriter)this.sheets.get(is)).worksheetXml());
      }

      buffer.write("</x:ExcelWorksheets>\n");
      // A null target leaves out the stylesheet link and ActiveSheet.
      buffer.write(this.buildWindowSettings(null));
      buffer.write("</x:ExcelWorkbook>\n");
      return buffer.toString();
   }

   public String toWorkbookXmlNamed(HtmlFileTarget htmlBook, String[] sheetNames) {
      StringWriter buffer = new StringWriter();
      buffer.write("<x:ExcelWorkbook>\n");
      buffer.write("<x:ExcelWorksheets>\n");

      // sheetNames is indexed by position in the exported list, so it needs at least one name per
      // exported sheet; each source path is the files directory name followed by that name.
      for(int i = 0; i < this.sheets.size(); ++i) {
         WorksheetWriter sheet = (WorksheetWriter)this.sheets.get(i);
         buffer.write(sheet.worksheetXmlWithSource(htmlBook.getFilesDirName() + sheetNames[i]));
      }

      buffer.write("</x:ExcelWorksheets>\n");
      buffer.write(this.buildWindowSettings(htmlBook));
      buffer.write("</x:ExcelWorkbook>\n");
      return buffer.toString();
   }

   public WorksheetWriter getSheet(int i) {
      // An index at or past the end returns null; a negative index reaches ArrayList.get and
      // throws.
      return i < this.sheets.size()?(WorksheetWriter)this.sheets.get(i):null;
   }

   public int getActiveSheetIndex() {
      return this.activeSheetIndex;
   }
}
