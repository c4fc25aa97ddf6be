// Stand-in for the host application: a cell of a calc sheet.
package com.tf.calc.doc;

import com.tf.cvcalc.base.util.CellData;

public class CalcCell extends CellData {
	public CalcCell(int kind, int row, int col, Object value, short styleIndex) {
		super(kind, row, col, value, styleIndex);
	}
}
