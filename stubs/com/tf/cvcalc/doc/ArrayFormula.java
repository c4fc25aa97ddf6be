// Stand-in for the host application: an array formula over a range.
package com.tf.cvcalc.doc;

public class ArrayFormula {
	private CellRange range;
	private byte[] formula;

	public ArrayFormula(CellRange range, byte[] formula, byte flags) {
		this.range = range;
		this.formula = formula;
	}

	public CellRange getRange() {
		return range;
	}

	public byte[] getFormula() {
		return formula;
	}
}
