// Stand-in for the host application: a sheet's selected ranges and active cell (A1 until set).
package com.tf.cvcalc.doc;

public class Selection {
	private CellRange[] ranges = { new CellRange(0, 0, 0, 0) };
	private int activeRange;
	private int activeRow;
	private int activeColumn;

	public void select(CellRange[] ranges, int activeRange, int activeRow, int activeColumn) {
		this.ranges = ranges;
		this.activeRange = activeRange;
		this.activeRow = activeRow;
		this.activeColumn = activeColumn;
	}

	public int getRangeCount() { return ranges.length; }
	public CellRange getRange(int index) { return ranges[index]; }
	public CellRange getActiveRange() { return ranges[activeRange]; }
	public int getActiveRow() { return activeRow; }
	public int getActiveColumn() { return activeColumn; }

	/** One range holding just the active cell. */
	public boolean isSimple() {
		return ranges.length == 1 && ranges[0].isSingleCell() && ranges[0].contains(activeRow, activeColumn);
	}
}
