// Stand-in for the host application: the ranges of a book's data validations, by sheet.
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

public class DataValidations {
	private List sheets = new ArrayList();
	private List ranges = new ArrayList();

	public void add(int sheetIndex, CellRange range) {
		sheets.add(Integer.valueOf(sheetIndex));
		ranges.add(range);
	}

	/** The validated range of that sheet holding the cell, or null. */
	public CellRange find(int sheetIndex, int row, int col) {
		for (int i = 0; i < ranges.size(); i++) {
			if (((Integer) sheets.get(i)).intValue() == sheetIndex && ((CellRange) ranges.get(i)).contains(row, col)) {
				return (CellRange) ranges.get(i);
			}
		}
		return null;
	}
}
