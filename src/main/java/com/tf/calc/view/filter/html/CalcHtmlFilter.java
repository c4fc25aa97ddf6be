/*
 * Specializes the HTML import filter for a CalcWorkbook by reading each sheet through
 * HtmlCellReader, which stores cell text as formulas, numbers, array formulas or strings.
 */
package com.tf.calc.view.filter.html;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.view.filter.html.read.HtmlCellReader;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.view.filter.html.HtmlImportFilter;
import com.tf.cvcalc.view.filter.html.read.HtmlSheetReader;

public class CalcHtmlFilter extends HtmlImportFilter {

	public CalcHtmlFilter(CalcWorkbook workbook) {
		super(workbook);
	}

	@Override
  protected HtmlSheetReader createReader(Sheet sheet,
      boolean ruby) {
		return new HtmlCellReader(sheet, ruby);
	}
}
