// Stand-in for the host application: a filter failure with its code.
package com.tf.calc.ctrl.filter;

import java.io.IOException;

public class FilterException extends IOException {
	private int code;

	public FilterException(int code) {
		super("filter failed: " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
