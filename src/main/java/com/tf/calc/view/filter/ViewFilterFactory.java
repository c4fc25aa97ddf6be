/*
 * Extends the export filter factory so that format type 4 is written by HtmlFilter; every other
 * type is created by the parent factory.
 */
package com.tf.calc.view.filter;

import com.tf.calc.ctrl.filter.ExportFilterFactory;
import com.tf.calc.view.filter.html.HtmlFilter;
import com.tf.cvcalc.doc.filter.CalcFilter;

public class ViewFilterFactory extends ExportFilterFactory {

	@Override
  public CalcFilter createFilter(int formatType) {
  	if(formatType == 4){
  		return new HtmlFilter();
  	}
  	return super.createFilter(formatType);
  }

}
