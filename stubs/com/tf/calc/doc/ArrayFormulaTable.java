// Stand-in for the host application: a sheet's array formulas.
package com.tf.calc.doc;

import com.tf.cvcalc.doc.ArrayFormula;

import java.util.ArrayList;
import java.util.List;

public class ArrayFormulaTable {
	private List formulas = new ArrayList();

	public void add(ArrayFormula formula) {
		formulas.add(formula);
	}

	/** The array formula whose range holds the cell, or null. */
	public ArrayFormula find(int row, int col) {
		for (int i = 0; i < formulas.size(); i++) {
			ArrayFormula formula = (ArrayFormula) formulas.get(i);
			if (formula.getRange().contains(row, col)) {
				return formula;
			}
		}
		return null;
	}
}
