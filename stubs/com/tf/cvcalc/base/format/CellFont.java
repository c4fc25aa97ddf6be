// Stand-in for the host application: the font of a cell format; the font table holds these.
package com.tf.cvcalc.base.format;

public class CellFont extends FontFormat {
	public CellFont(String name, int size, int style) {
		super(name, size, style);
	}
}
