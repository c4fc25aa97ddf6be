// Stand-in for the host application: shape corners as cell and pixel offset, start corner first.
package com.tf.cvcalc.doc;

public class CellAnchor {
	int startRow, startDy, startCol, startDx, endRow, endDy, endCol, endDx;

	public CellAnchor(int startRow, int startDy, int startCol, int startDx, int endRow, int endDy, int endCol, int endDx) {
		this.startRow = startRow;
		this.startDy = startDy;
		this.startCol = startCol;
		this.startDx = startDx;
		this.endRow = endRow;
		this.endDy = endDy;
		this.endCol = endCol;
		this.endDx = endDx;
	}
}
