// Stand-in for the host application: the host's import filter factory, which has no filters of its own.
package com.tf.calc.ctrl.filter;

import com.tf.cvcalc.doc.filter.CalcFilter;

public class ImportFilterFactory {
	public CalcFilter createFilter(int formatType) {
		return null;
	}
}
