/*
 * Extends the import filter factory so that format type 3 is read by an HTML filter over a new,
 * empty CalcWorkbook; every other type goes to the parent factory.
 */
package com.tf.calc.view.filter;

import com.tf.calc.ctrl.filter.ImportFilterFactory;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.view.filter.html.CalcHtmlFilter;
import com.tf.cvcalc.doc.filter.CalcFilter;

public class BaseViewFilterFactory extends ImportFilterFactory {

	@Override
  public CalcFilter createFilter(int formatType) {
		if (formatType == 3) {
			return new CalcHtmlFilter(new CalcWorkbook());
		}
		return super.createFilter(formatType);
  }

}
