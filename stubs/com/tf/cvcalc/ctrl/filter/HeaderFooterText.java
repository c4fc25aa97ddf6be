// Stand-in for the host application: a sheet's print header (0) or footer (1) text.
package com.tf.cvcalc.ctrl.filter;

import com.tf.cvcalc.doc.Sheet;

public class HeaderFooterText {
	private String text;

	public HeaderFooterText(Sheet sheet, int which, boolean display) {
		text = which == 0 ? sheet.getPrintSetup().getHeader() : sheet.getPrintSetup().getFooter();
	}

	/** The text, null when there is none. */
	public String getText() {
		return text;
	}
}
