// Stand-in for the host application: a number format; its text is the format code.
package com.tf.cvcalc.base.format;

public class NumberFormat {
	private String code;

	public NumberFormat(String code) {
		this.code = code;
	}

	public String toString() {
		return code;
	}
}
