package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;

import java.util.List;

/**
 * Accessors are package-private, so only classes in this package can implement them. They expose
 * the sheet, the bounds and the writers of the page being exported.
 */
public abstract class ExportContext {
  abstract int getDefaultWidth();
  abstract int getDefaultHeight();
  abstract short getDefaultStyle();
  abstract void addRange(CellRange range);
  abstract List getRanges();
  abstract Sheet getSheet();
  abstract CellBorderRegions getCellWriter();
  abstract StyleSheetWriter getStyleWriter();
  abstract HtmlFileTarget getPageSet();
  
  abstract int getFirstCol();
  abstract int getFirstRow();
  abstract int getLastCol();
  abstract int getLastRow();
  abstract CellRange getRange();
  abstract int getIndex();
}
