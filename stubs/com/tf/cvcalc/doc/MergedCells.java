// Stand-in for the host application: a sheet's merged ranges.
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

public class MergedCells {
	private List ranges = new ArrayList();

	public void add(CellRange range) {
		ranges.add(range);
	}

	/** The merged range holding the cell, or null. */
	public CellRange getRange(int row, int col) {
		for (int i = 0; i < ranges.size(); i++) {
			if (((CellRange) ranges.get(i)).contains(row, col)) {
				return (CellRange) ranges.get(i);
			}
		}
		return null;
	}

	public CellRange findRange(int row, int col) {
		return getRange(row, col);
	}
}
