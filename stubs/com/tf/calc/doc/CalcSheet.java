// Stand-in for the host application: a calc sheet, where formulas and shared strings are stored.
package com.tf.calc.doc;

import com.tf.cvcalc.base.util.Cell;

public class CalcSheet extends com.tf.cvcalc.doc.Sheet {
	private ArrayFormulaTable arrayFormulas = new ArrayFormulaTable();

	public CalcSheet(CalcBook book, String name) {
		super(book, name);
	}

	/** Stores a formula; value holds the bits of its cached double (Double.doubleToLongBits), or null. */
	public void setFormula(int row, int col, byte[] tokens, Long value, byte flags, short style) {
		putCell(new FormulaCell(row, col, tokens,
			value == null ? null : Double.valueOf(Double.longBitsToDouble(value.longValue())), style));
	}

	/** Stores a text cell holding the book's shared string. */
	public void setTextCell(int row, int col, int stringIndex, short style) {
		putCell(new CalcCell(Cell.TEXT, row, col, ((CalcBook) getBook()).getString(stringIndex), style));
	}

	/** Stores the cell again at its position, as the sheet's current cell there. */
	public void updateCell(CalcCell cell) {
		putCell(cell);
	}

	public ArrayFormulaTable getArrayFormulas() {
		return arrayFormulas;
	}
}
