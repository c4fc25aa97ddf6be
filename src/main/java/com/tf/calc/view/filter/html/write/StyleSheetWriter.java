/*
 * Gathers the CSS rules needed to export a workbook, one sheet, or a selected range of a sheet as
 * HTML, and writes them as a stylesheet. A constructor picks the scope, creates the
 * CellStyleBuilder and scans rows, columns, cells and text runs. It caches one CssRule per
 * distinct non-zero style id and one per font id found in text runs. Style ids are then sorted, so
 * write emits cell rules in ascending id order, while font rules keep the order in which they were
 * found. The rangeMode flag is fixed at construction and changes which default blocks write emits.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.debug.Debug;
import com.tf.common.filter.ExportResource;
import com.tf.cvcalc.base.format.CellFont;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.text.TextRun;
import com.tf.cvcalc.base.util.CellData;
import com.tf.cvcalc.base.util.UnitConverter;
import com.tf.cvcalc.ctrl.filter.HeaderFooterText;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.PrintSetup;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.RowTable;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StyleSheetWriter implements ResourceLink, ExportResource {
   private Workbook workbook;
   /**
    * Style ids in registration order until buildStyles sorts them; write walks this list, so it
    * fixes the output order of cell rules.
    */
   private List styleKeys;
   /**
    * Font ids from text runs in first-seen order; this list is never sorted.
    */
   private List extraStyleKeys;
   private Map extraStyles;
   /**
    * Maps style id to CssRule and doubles as registerStyle's seen-set, so an id for which the
    * builder returned null is absent and gets retried when it appears again.
    */
   private Map styleRules;
   private boolean rangeMode;
   private CellStyleBuilder styleHelper;
   /**
    * Created lazily on the first text-run font, so a scan that finds no text runs never builds
    * one.
    */
   private FontStyleBuilder extraStyleBuilder;

   public StyleSheetWriter(Workbook workbook) {
      this.initialize(workbook);
      this.buildStyles(workbook, null, null);
   }

   public StyleSheetWriter(Sheet worksheet) {
      this.initialize(worksheet.getWorkbook());
      this.buildStyles(null, worksheet, null);
   }

   public StyleSheetWriter(Sheet worksheet, CellRange selection) {
      this.initialize(worksheet.getWorkbook());
      this.buildStyles(null, worksheet, selection);
   }

   /**
    * Must run before buildStyles, which fills these collections and builds the helper from the
    * stored workbook.
    */
   private void initialize(Workbook workbook) {
      this.workbook = workbook;
      this.styleKeys = new LinkedList();
      this.extraStyleKeys = new LinkedList();
      this.styleRules = new Hashtable();
      this.extraStyles = new Hashtable();
   }

   public CellStyleBuilder getBorderWriter() {
      return this.styleHelper;
   }

   /**
    * Exactly one branch runs: a workbook scans every sheet over rows 0 to 65535 and columns 0 to
    * 255, a sheet without a selection scans that grid once, and a sheet with a selection scans
    * only the selection.
    */
   private void buildStyles(Workbook workbook, Sheet worksheet, CellRange selection) {
      if(workbook != null) {
         this.styleHelper = new CellStyleBuilder(this.workbook, this.rangeMode);

         for(int i = 0; i < workbook.getSheetCount(); ++i) {
            this.collectStyles(workbook.getSheet(i), new CellRange(0, 0, 65535, 255));
         }
      } else if(worksheet != null && selection == null) {
         this.styleHelper = new CellStyleBuilder(this.workbook, this.rangeMode);
         this.collectStyles(worksheet, new CellRange(0, 0, 65535, 255));
      } else {
         // Only a sheet with an explicit selection sets range mode, and it must be set before the
         // CellStyleBuilder is built because the helper receives it at construction. In range mode the
         // .style0 block and the td parent link are left out, and a trailing rt rule is written
         // instead.
         this.rangeMode = true;
         this.styleHelper = new CellStyleBuilder(this.workbook, this.rangeMode);
         this.collectStyles(worksheet, selection);
      }

      // Short keys sort numerically, so ids registered as 12, 3, 7 are written as 3, 7, 12.
      Collections.sort(this.styleKeys);
   }

   /**
    * Starts from the later of the selection start and the sheet's first used row in the selected
    * columns, then lets an earlier row with a non-zero row style pull the start back. Example:
    * selection rows 0 to 100, first used row 10, row 4 styled gives 4; with no styled row the
    * result is 10.
    */
   private int findFirstRow(Sheet sheet, CellRange selection) {
      int threshold = Math.max(sheet.getFirstRow(selection.getStartColumn(), selection.getEndColumn()), selection.getStartRow());
      RowTable rows = sheet.getRows();

      for(int i = selection.getStartRow(); i <= selection.getEndRow(); ++i) {
         RowInfo row = rows.getRow(i);
         if(row != null && row.getStyleIndex() != 0) {
            return Math.min(threshold, i);
         }
      }

      return threshold;
   }

   /**
    * Mirrors findFirstRow from the bottom: the earlier of the selection end and the last used row,
    * pushed later by the last row in the selection that carries a non-zero row style.
    */
   private int findLastRow(Sheet sheet, CellRange selection) {
      int threshold = Math.min(sheet.getLastRow(selection.getStartColumn(), selection.getEndColumn()), selection.getEndRow());
      RowTable rows = sheet.getRows();

      for(int i = selection.getEndRow(); i >= selection.getStartRow(); --i) {
         RowInfo row = rows.getRow(i);
         if(row != null && row.getStyleIndex() != 0) {
            return Math.max(threshold, i);
         }
      }

      return threshold;
   }

   /**
    * Row styles are taken for every row from findFirstRow to findLastRow, and registerStyle drops
    * id 0 and repeats. The column span comes from the sheet's used columns over the selected rows,
    * and columns without a column record are skipped together with their cells.
    */
   private boolean collectStyles(Sheet sheet, CellRange selection) {
      int startRow = selection.getStartRow();
      int endRow = selection.getEndRow();
      int firstRow = this.findFirstRow(sheet, selection);
      int lastRow = this.findLastRow(sheet, selection);

      for(int row = firstRow; row <= lastRow; ++row) {
         short i = sheet.getRowStyle(row);
         this.registerStyle(i);
      }

      int firstCol = sheet.getFirstColumn(startRow, endRow);
      int lastCol = sheet.getLastColumn(startRow, endRow);

      for(int i = firstCol; i <= lastCol; ++i) {
         if(sheet.getColumn(i) != null) {
            this.registerStyle(sheet.getColumnStyle(i));
            // Each column's cell scan is clipped to the overlap of that column's used rows and the
            // selected rows; if they do not overlap, fromRow exceeds toRow and no cell is visited.
            int fromRow = Math.max(sheet.getFirstRow(i, i), startRow);
            int toRow = Math.min(sheet.getLastRow(i, i), endRow);

            for(int row = fromRow; row <= toRow; ++row) {
               CellData cell = sheet.getCell(row, i);
               // Empty cells contribute no style, but their text runs are still read below.
               if(cell != null && !cell.isEmpty()) {
                  this.registerStyle(cell.getStyleIndex());
               }

               try {
                  TextRun[] runs = sheet.getTextRuns(row, i);
                  if(runs != null) {
                     for(int k = 0; k < runs.length; ++k) {
                        this.registerExtraStyle(runs[k].getFontIndex());
                     }
                  }
               } catch (Exception ex) {
                  if(Debug.ENABLED) {
                     ex.printStackTrace();
                  }
               }
            }
         }
      }

      // The result is always true, and the constructors ignore it.
      return true;
   }

   /**
    * Id 0 is never cached because the fixed style0 and td blocks cover it, so getRule returns null
    * for it.
    */
   private void registerStyle(short styleId) {
      Short id = Short.valueOf(styleId);
      if(this.styleRules.get(id) == null && styleId != 0) {
         CssRule rule = this.styleHelper.getStyle(styleId);
         if(rule != null) {
            this.styleKeys.add(id);
            this.styleRules.put(id, rule);
         }

      }
   }

   /**
    * Unlike registerStyle, font id 0 is not excluded; each font id is built once and then reused.
    */
   private void registerExtraStyle(short fontId) {
      Short id = Short.valueOf(fontId);
      if(this.extraStyles.get(id) == null) {
         if(this.extraStyleBuilder == null) {
            this.extraStyleBuilder = new FontStyleBuilder(this.workbook);
         }

         this.extraStyleKeys.add(id);
         this.extraStyles.put(id, this.extraStyleBuilder.getStyle(fontId));
      }

   }

   public CssRule getRule(short styleId) {
      return (CssRule)this.styleRules.get(Short.valueOf(styleId));
   }

   public CssRule getExtraStyle(short fontId) {
      return (CssRule)this.extraStyles.get(Short.valueOf(fontId));
   }

   /**
    * Type 1 is the value WorkbookWriter.buildWindowSettings looks for to find the stylesheet
    * entry.
    */
   public int getType() {
      return 1;
   }

   public String getName() {
      return "stylesheet.css";
   }

   /**
    * Type and name are fixed, so both setters reject every call.
    */
   public void setType(int index) {
      throw new IllegalStateException("Not support !");
   }

   public void setName(String name) {
      throw new IllegalStateException("Not support !");
   }

   public void writeStyleSheet(Writer out, Sheet workSheet) throws IOException {
      out.write("<style>\n<!--\n");
      out.write("table\n\t{");
      out.write("mso-displayed-decimal-separator:");
      out.write("\"\\.\";\n\t");
      out.write("mso-displayed-thousand-separator:");
      out.write("\"\\,\";}\n");
      this.writePageSetup(out, workSheet);
      this.write(out);
      out.write("-->\n</style>\n");
   }

   /**
    * Header and footer lines appear only when their text is non-null. The four margins follow CSS
    * shorthand order: top, right, bottom, left. Orientation and centering lines appear only when
    * set, so a portrait, uncentered setup writes none of them.
    */
   public void writePageSetup(Writer out, Sheet sheet) throws IOException {
      out.write("@page\n\t{");
      HeaderFooterText headerText = new HeaderFooterText(sheet, 0, false);
      String header = headerText.getText();
      if(header != null) {
         out.write("mso-header-data:");
         out.write(this.quoteString(header) + ";\n\t");
      }

      HeaderFooterText footerText = new HeaderFooterText(sheet, 1, false);
      String footer = footerText.getText();
      if(footer != null) {
         out.write("mso-footer-data:");
         out.write(this.quoteString(footer) + ";\n\t");
      }

      PrintSetup printSetup = sheet.getPrintSetup();
      out.write("margin:");
      out.write(this.toInches(printSetup.getTopMargin()) + ' ');
      out.write(this.toInches(printSetup.getRightMargin()) + ' ');
      out.write(this.toInches(printSetup.getBottomMargin()) + ' ');
      out.write(this.toInches(printSetup.getLeftMargin()) + ";");
      out.write("\n\tmso-header-margin:");
      out.write(this.toInches(printSetup.getHeaderMargin()) + ";");
      out.write("\n\tmso-footer-margin:");
      out.write(this.toInches(printSetup.getFooterMargin()) + ";");
      if(printSetup.isLandscape()) {
         out.write("\n\tmso-page-orientation:");
         out.write("landscape;");
      }

      if(printSetup.isVerticallyCentered()) {
         out.write("\n\tmso-vertical-page-align:");
         out.write("center;");
      }

      if(printSetup.isCentered()) {
         out.write("\n\tmso-horizontal-page-align:");
         out.write("center;");
      }

      out.write("}\n");
   }

   /**
    * Formats with at most two decimals using US symbols, so the separator is always a dot, then
    * drops a leading zero. Examples: 0.5 gives ".5in", 0.754 gives ".75in", 1.25 gives "1.25in"
    * and 0 gives "0in".
    */
   private String toInches(double value) {
      String val = (new DecimalFormat("0.##", new java.text.DecimalFormatSymbols(java.util.Locale.US))).format(UnitConverter.toInches(value));
      return val.startsWith("0.")?val.substring(1) + "in":val + "in";
   }

   /**
    * Wraps the text in double quotes, writing each double quote as the CSS escape \0022 and each
    * comma as \, so a"b,c becomes "a\0022b\,c".
    */
   private String quoteString(String string) {
      StringBuffer out = new StringBuffer("\"");

      for(int i = 0; i < string.length(); ++i) {
         char c = string.charAt(i);
         if(c == '"') {
            out.append("\\0022");
         } else if(c == ',') {
            out.append("\\,");
         } else {
            out.append(c);
         }
      }

      return out.toString() + "\"";
   }

   public void writeRubyStyles(Writer out, Sheet workSheet) throws IOException {
      CellFormat defaultCellStyle = (CellFormat)this.workbook.getCellFormats().get(0);
      CellFont defaultFont = (CellFont)this.workbook.getFonts().get(defaultCellStyle.getFontIndex());
      out.write("<style>\n<!--\n");
      out.write("table\n\t{");
      out.write("mso-displayed-decimal-separator:");
      out.write("\"\\.\";\n\t");
      out.write("mso-displayed-thousand-separator:");
      out.write("\"\\,\";}\n");
      this.writePageSetup(out, workSheet);
      out.write("ruby\n\t{");
      out.write("ruby-align:");
      out.write("left;}\n");
      out.write("rt\n\t{");
      out.write("color:");
      out.write("windowtext;\n\t");
      out.write("font-size:");
      out.write("8.0pt;\n\t");
      out.write("font-weight:");
      out.write("400;\n\t");
      out.write("font-style:");
      out.write("normal;\n\t");
      out.write("text-decoration:");
      out.write("none;\n\t");
      out.write("font-family:");
      out.write(this.styleHelper.getFontFamily(defaultFont));
      out.write(";\n\t");
      out.write("mso-font-charset:");
      out.write("129;\n\t");
      out.write("mso-char-type:");
      out.write("none;\n\t");
      out.write("display:");
      out.write("none;}\n");
      out.write("-->\n</style>\n");
   }

   /**
    * Cell format 0 and its font serve as the defaults for .style0 and td. Emission order is fixed:
    * tr, col, br and ruby, then .style0 outside range mode, font rules in discovery order, td,
    * cell rules in ascending style id, and rt in range mode only.
    */
   public void write(Writer out) throws IOException {
      CellFormat defaultCellStyle = (CellFormat)this.workbook.getCellFormats().get(0);
      CellFont defaultFont = (CellFont)this.workbook.getFonts().get(defaultCellStyle.getFontIndex());
      out.write("tr\n\t{");
      out.write("mso-height-source:");
      out.write("auto;\n\t");
      out.write("mso-ruby-visibility:");
      out.write("none;}\n");
      out.write("col\n\t{");
      out.write("mso-width-source:");
      out.write("auto;\n\t");
      out.write("mso-ruby-visibility:");
      out.write("none;}\n");
      out.write("br\n\t{");
      out.write("mso-data-placement:");
      out.write("same-cell;}\n");
      out.write("ruby\n\t{");
      out.write("ruby-align:");
      out.write("left;}\n");
      if(!this.rangeMode) {
         out.write(".style0\n\t{");
         out.write("mso-number-format:");
         out.write("General;\n\t");
         out.write("text-align:");
         out.write(this.styleHelper.getHorizontalAlign(defaultCellStyle.getHorizontalAlignment()));
         out.write(";\n\t");
         out.write("vertical-align:");
         out.write(this.styleHelper.getVerticalAlign(defaultCellStyle.getVerticalAlignment()));
         out.write(";\n\t");
         out.write("white-space:");
         out.write("nowrap;\n\t");
         out.write("mso-rotate:");
         out.write("0;\n\t");
         out.write("mso-background-source:");
         out.write("auto;\n\t");
         out.write("mso-pattern:");
         out.write("auto;\n\t");
         out.write("color:");
         out.write(HtmlColors.resolveColor(this.workbook, defaultFont.getColor(), "windowtext"));
         out.write(";\n\t");
         out.write("font-size:");
         out.write(defaultFont.getPointSize());
         out.write("pt;\n\t");
         out.write("font-weight:");
         if(defaultFont.isBold()) {
            out.write("700;\n\t");
         } else {
            out.write("400;\n\t");
         }

         out.write("font-style:");
         if(defaultFont.isItalic()) {
            out.write("italic;\n\t");
         } else {
            out.write("normal;\n\t");
         }

         out.write("text-decoration:");
         out.write("none;\n\t");
         out.write("font-family:");
         out.write(defaultFont.getName());
         out.write(";\n\t");
         out.write("mso-font-charset:");
         out.write("129;\n\t");
         out.write("border:");
         out.write("none;\n\t");
         out.write("mso-protection:");
         out.write("locked visible;\n\t");
         out.write("mso-style-name:");
         out.write("표준;\n\t");
         out.write("mso-style-id:");
         out.write("0;}\n");
      }

      int i;
      for(i = 0; i < this.extraStyleKeys.size(); ++i) {
         // A rule without properties renders as an empty string, so it adds nothing to the output.
         out.write(this.extraStyles.get(this.extraStyleKeys.get(i)).toString());
      }

      out.write("td\n\t{");
      if(!this.rangeMode) {
         out.write("mso-style-parent:");
         out.write("style0;\n\t");
      }

      out.write("padding-top:");
      out.write("1px;\n\t");
      out.write("padding-right:");
      out.write("1px;\n\t");
      out.write("padding-left:");
      out.write("1px;\n\t");
      out.write("mso-ignore:");
      out.write("padding;\n\t");
      out.write("color:");
      out.write(HtmlColors.resolveColor(this.workbook, defaultFont.getColor(), "windowtext"));
      out.write(";\n\t");
      out.write("font-size:");
      out.write(defaultFont.getPointSize());
      out.write("pt;\n\t");
      out.write("font-weight:");
      if(defaultFont.isBold()) {
         out.write("700;\n\t");
      } else {
         out.write("400;\n\t");
      }

      out.write("font-style:");
      if(defaultFont.isItalic()) {
         out.write("italic;\n\t");
      } else {
         out.write("normal;\n\t");
      }

      out.write("text-decoration:");
      out.write("none;\n\t");
      out.write("font-family:");
      out.write(this.styleHelper.getFontFamily(defaultFont));
      out.write(";\n\t");
      out.write("mso-font-charset:");
      out.write("129;\n\t");
      out.write("mso-number-format:");
      out.write("General;\n\t");
      out.write("text-align:");
      out.write(this.styleHelper.getHorizontalAlign(defaultCellStyle.getHorizontalAlignment()));
      out.write(";\n\t");
      out.write("vertical-align:");
      out.write(this.styleHelper.getVerticalAlign(defaultCellStyle.getVerticalAlignment()));
      out.write(";\n\t");
      out.write("border:");
      out.write("none;\n\t");
      out.write("mso-background-source:");
      out.write("auto;\n\t");
      out.write("mso-pattern:");
      out.write("auto;\n\t");
      out.write("mso-protection:");
      out.write("locked visible;\n\t");
      out.write("white-space:");
      out.write("nowrap;\n\t");
      out.write("mso-rotate:");
      out.write("0;}\n");

      // Each key has a non-null rule here because registerStyle adds the key and the rule
      // together.
      for(i = 0; i < this.styleKeys.size(); ++i) {
         out.write(this.styleRules.get(this.styleKeys.get(i)).toString());
      }

      if(this.rangeMode) {
         out.write("rt\n\t{");
         out.write("color:");
         out.write("windowtext;\n\t");
         out.write("font-size:");
         out.write("8.0pt;\n\t");
         out.write("font-weight:");
         out.write("400;\n\t");
         out.write("font-style:");
         out.write("normal;\n\t");
         out.write("text-decoration:");
         out.write("none;\n\t");
         out.write("font-family:");
         out.write(this.styleHelper.getFontFamily(defaultFont));
         out.write(";\n\t");
         out.write("mso-font-charset:");
         out.write("129;\n\t");
         out.write("mso-char-type:");
         out.write("none;\n\t");
         out.write("display:");
         out.write("none;}\n");
      }

   }

   /**
    * Only Writer output is supported; this overload always fails.
    */
   public void write(OutputStream stream) throws IOException {
      throw new IOException("Not support !");
   }
}
