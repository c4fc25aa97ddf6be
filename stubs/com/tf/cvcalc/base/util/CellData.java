// Stand-in for the host application: a cell as the sheet stores it.
package com.tf.cvcalc.base.util;

public class CellData extends CellValue {
	public CellData(int kind, int row, int col, Object value, short styleIndex) {
		super(kind, row, col, value, styleIndex);
	}
}
