// Stand-in for the host application: a block of cells, (row, col) corners inclusive.
package com.tf.cvcalc.doc;

import org.apache.poi.ss.util.CellRangeAddress;

public class CellRange implements Cloneable {
	private int firstRow;
	private int firstCol;
	private int lastRow = -1;
	private int lastCol = -1;

	/** An empty range. */
	public CellRange() {
	}

	public CellRange(int firstRow, int firstCol, int lastRow, int lastCol) {
		this.firstRow = firstRow;
		this.firstCol = firstCol;
		this.lastRow = lastRow;
		this.lastCol = lastCol;
	}

	public int getFirstRow() { return firstRow; }
	public int getStartRow() { return firstRow; }
	public int getRow() { return firstRow; }
	public int getFirstCol() { return firstCol; }
	public int getFirstColumn() { return firstCol; }
	public int getStartColumn() { return firstCol; }
	public int getColumn() { return firstCol; }
	public int getLastRow() { return lastRow; }
	public int getEndRow() { return lastRow; }
	public int getLastCol() { return lastCol; }
	public int getLastColumn() { return lastCol; }
	public int getEndColumn() { return lastCol; }

	public int getRowCount() {
		return lastRow - firstRow + 1;
	}

	public int getColumnCount() {
		return lastCol - firstCol + 1;
	}

	public boolean isEmpty() {
		return lastRow < firstRow || lastCol < firstCol;
	}

	public boolean isSingleCell() {
		return firstRow == lastRow && firstCol == lastCol;
	}

	public boolean contains(int row, int col) {
		return row >= firstRow && row <= lastRow && col >= firstCol && col <= lastCol;
	}

	public boolean contains(int row1, int col1, int row2, int col2) {
		return contains(row1, col1) && contains(row2, col2);
	}

	public boolean containsRow(int row) {
		return row >= firstRow && row <= lastRow;
	}

	public boolean isSameAs(CellRange other) {
		return firstRow == other.firstRow && firstCol == other.firstCol
			&& lastRow == other.lastRow && lastCol == other.lastCol;
	}

	/** Grows this range to cover the other one too. */
	public void include(CellRange other) {
		firstRow = Math.min(firstRow, other.firstRow);
		firstCol = Math.min(firstCol, other.firstCol);
		lastRow = Math.max(lastRow, other.lastRow);
		lastCol = Math.max(lastCol, other.lastCol);
	}

	/** Sets this range to the cells that a and b share (empty when none). */
	public void intersect(CellRange a, CellRange b) {
		firstRow = Math.max(a.firstRow, b.firstRow);
		firstCol = Math.max(a.firstCol, b.firstCol);
		lastRow = Math.min(a.lastRow, b.lastRow);
		lastCol = Math.min(a.lastCol, b.lastCol);
	}

	/** Moves the range so that its top-left is (row, col). */
	public void moveTo(int row, int col) {
		translate(row - firstRow, col - firstCol);
	}

	public void translate(int rows, int cols) {
		firstRow += rows;
		lastRow += rows;
		firstCol += cols;
		lastCol += cols;
	}

	public Object clone() {
		return new CellRange(firstRow, firstCol, lastRow, lastCol);
	}

	/** A1-style text, "A1:B2" or "A1" for one cell; absolute gives "$A$1:$B$2". */
	public String format(boolean absolute, int row, int col) {
		return toAddressString(this, absolute, row, col);
	}

	/** The A1-style text of the range; row and col are the reference's base and do not change A1 text. */
	public static String toAddressString(CellRange range, boolean absolute, int row, int col) {
		CellRangeAddress address = new CellRangeAddress(range.firstRow, range.lastRow, range.firstCol, range.lastCol);
		return absolute ? address.formatAsString(null, true) : address.formatAsString();
	}

	public String toString() {
		return format(false, 0, 0);
	}
}
