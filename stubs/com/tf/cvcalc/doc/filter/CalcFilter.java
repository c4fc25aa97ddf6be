// Stand-in for the host application: a filter of the filter framework.
package com.tf.cvcalc.doc.filter;

import java.io.IOException;

public interface CalcFilter {
	void setSource(FilterSource source) throws IOException;

	FilterChannel[] getInputs();

	FilterChannel[] getOutputs();
}
