// Stand-in for the host application: a formula cell, its tokens and cached value (no evaluation).
package com.tf.calc.doc;

public class FormulaCell extends CalcCell {
	private byte[] formula;

	public FormulaCell(int row, int col, byte[] formula, Double value, short styleIndex) {
		super(FORMULA, row, col, value, styleIndex);
		this.formula = formula;
	}

	public byte[] getFormula() {
		return formula;
	}
}
