// Stand-in for the host application: a cell as its value is read.
package com.tf.cvcalc.base.util;

public class CellValue extends Cell {
	public CellValue(int kind, int row, int col, Object value, short styleIndex) {
		super(kind, row, col, value, styleIndex);
	}
}
