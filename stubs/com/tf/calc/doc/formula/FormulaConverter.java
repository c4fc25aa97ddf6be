// Stand-in for the host application: moves relative references of a formula.
package com.tf.calc.doc.formula;

import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;

import com.tf.cvcalc.doc.Book;
import com.tf.cvcalc.doc.CellRange;

/** Moves relative references the way copying a formula does. */
public class FormulaConverter {

	private static final int MAX_ROW = 0xFFFF;
	private static final int MAX_COL = 0xFF;

	private FormulaConverter() {
	}

	/**
	 * Returns new tokens with relative rows and columns moved by the offset from
	 * fromRange's first cell to toRange's first cell. Absolute parts stay.
	 * The input array is not modified.
	 *
	 * @throws FormulaException for unreadable tokens or a reference moved off the sheet
	 */
	public static byte[] convert(Book book, byte[] tokens, int sheetIndex, int refSheetIndex,
			CellRange fromRange, int toSheetIndex, CellRange toRange) throws FormulaException {
		int dr = toRange.getFirstRow() - fromRange.getFirstRow();
		int dc = toRange.getFirstCol() - fromRange.getFirstCol();
		Ptg[] ptgs = FormulaTokens.toPtgs(tokens);
		for (int i = 0; i < ptgs.length; i++) {
			if (ptgs[i] instanceof RefPtgBase) {
				RefPtgBase ref = (RefPtgBase) ptgs[i];
				ref.setRow(move(ref.getRow(), ref.isRowRelative() ? dr : 0, MAX_ROW));
				ref.setColumn(move(ref.getColumn(), ref.isColRelative() ? dc : 0, MAX_COL));
			} else if (ptgs[i] instanceof AreaPtgBase) {
				AreaPtgBase area = (AreaPtgBase) ptgs[i];
				area.setFirstRow(move(area.getFirstRow(), area.isFirstRowRelative() ? dr : 0, MAX_ROW));
				area.setLastRow(move(area.getLastRow(), area.isLastRowRelative() ? dr : 0, MAX_ROW));
				area.setFirstColumn(move(area.getFirstColumn(), area.isFirstColRelative() ? dc : 0, MAX_COL));
				area.setLastColumn(move(area.getLastColumn(), area.isLastColRelative() ? dc : 0, MAX_COL));
			}
		}
		return FormulaTokens.toBytes(ptgs);
	}

	/** Adds delta to index; throws when the result leaves 0..max. */
	private static int move(int index, int delta, int max) throws FormulaException {
		int moved = index + delta;
		if (moved < 0 || moved > max) {
			throw new FormulaException("reference moved off the sheet: " + moved);
		}
		return moved;
	}
}
