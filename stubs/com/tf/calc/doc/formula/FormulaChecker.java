// Stand-in for the host application: checks formula references against a block.
package com.tf.calc.doc.formula;

import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;

import com.tf.cvcalc.doc.Book;
import com.tf.cvcalc.doc.CellRange;

/** Tells whether a formula's relative references stay inside a block's origin. */
public class FormulaChecker {

	private FormulaChecker() {
	}

	/**
	 * False when a relative row lies above the block's first row or a relative
	 * column lies left of its first column (areas: their first row and column),
	 * or when the tokens cannot be read. Absolute parts are not checked.
	 */
	public static boolean isValid(Book book, byte[] tokens, int sheetIndex, CellRange block) {
		Ptg[] ptgs;
		try {
			ptgs = FormulaTokens.toPtgs(tokens);
		} catch (FormulaException e) {
			return false;
		}
		int top = block.getFirstRow();
		int left = block.getFirstCol();
		for (int i = 0; i < ptgs.length; i++) {
			if (ptgs[i] instanceof RefPtgBase) {
				RefPtgBase ref = (RefPtgBase) ptgs[i];
				if ((ref.isRowRelative() && ref.getRow() < top)
						|| (ref.isColRelative() && ref.getColumn() < left)) {
					return false;
				}
			} else if (ptgs[i] instanceof AreaPtgBase) {
				AreaPtgBase area = (AreaPtgBase) ptgs[i];
				if ((area.isFirstRowRelative() && area.getFirstRow() < top)
						|| (area.isFirstColRelative() && area.getFirstColumn() < left)) {
					return false;
				}
			}
		}
		return true;
	}
}
