// Stand-in for the host application: a calc workbook, with its formula engine, calc chain and shared strings.
package com.tf.calc.doc;

import com.tf.calc.doc.formula.FormulaManager;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

import java.util.ArrayList;
import java.util.List;

public class CalcBook extends Workbook {
	private FormulaManager formulaManager = new FormulaManager(this);
	private CalcChain calcChain = new CalcChain();
	private List strings = new ArrayList();

	protected Sheet createSheet(String name) {
		return new CalcSheet(this, name);
	}

	public FormulaManager getFormulaManager() {
		return formulaManager;
	}

	public CalcChain getCalcChain() {
		return calcChain;
	}

	/** Returns the index of the shared string, adding it when it is new. */
	public int addString(String text) {
		int index = strings.indexOf(text);
		if (index < 0) {
			strings.add(text);
			index = strings.size() - 1;
		}
		return index;
	}

	public String getString(int index) {
		return (String) strings.get(index);
	}
}
