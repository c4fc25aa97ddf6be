/*
 * Abstract access to the state of one sheet export: the bounds of the written area, sheet
 * defaults, the row limit, the style and border writers, the output target, data validations, and
 * a list that collects merged ranges through addRange.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.DataValidations;
import com.tf.cvcalc.doc.Sheet;

import java.util.List;

public abstract class ExportContext {
  abstract int getDefaultWidth();
  abstract int getDefaultRowHeight();
  abstract short getDefaultStyleIndex();
  abstract void addRange(CellRange range);
  abstract List getMergeRanges();
  abstract Sheet getSheet();
  abstract CellBorderRegions getCellBorderRegions();
  abstract StyleSheetWriter getStyleSheetWriter();
  abstract HtmlFileTarget getPageSet();
  
  abstract int getFirstColumn();
  abstract int getFirstRow();
  abstract int getLastColumn();
  abstract int getLastRow();
  abstract CellRange getRange();
  abstract int getRowLimit();
  abstract DataValidations getDataValidations();
}
