// Stand-in for the host application: bounds given by a cell anchor on a sheet.
package com.tf.cvcalc.doc;

import com.tf.drawing.ClientBounds;

public class SheetBounds extends ClientBounds {
	public SheetBounds(Sheet sheet, CellAnchor a) {
		super(SheetLayout.columnToX(0, a.startCol, 0, sheet, 1) + a.startDx,
			SheetLayout.rowToY(0, a.startRow, 0, sheet, 1) + a.startDy,
			SheetLayout.columnToX(0, a.endCol, 0, sheet, 1) + a.endDx - SheetLayout.columnToX(0, a.startCol, 0, sheet, 1) - a.startDx,
			SheetLayout.rowToY(0, a.endRow, 0, sheet, 1) + a.endDy - SheetLayout.rowToY(0, a.startRow, 0, sheet, 1) - a.startDy);
	}

	public static void toRowPosition(Sheet sheet, float zoom, int fromRow, int y, int[] out) {
		SheetLayout.yToRow(sheet, zoom, fromRow, y, out);
	}

	public static void toColumnPosition(Sheet sheet, float zoom, int fromCol, int x, int[] out) {
		SheetLayout.xToColumn(sheet, zoom, fromCol, x, out);
	}
}
