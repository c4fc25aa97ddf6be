// Stand-in for the host application: a filter that exports.
package com.tf.cvcalc.doc.filter;

import java.io.IOException;

public interface ExportFilter extends CalcFilter {
	boolean exportSheet() throws IOException;
}
