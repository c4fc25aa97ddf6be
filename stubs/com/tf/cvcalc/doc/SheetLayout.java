// Stand-in for the host application: sheet geometry in view pixels.
package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.util.UnitConverter;

public class SheetLayout {
	/** x of the left edge of col, counted from x0 at column fromCol. */
	public static int columnToX(int x0, int col, int fromCol, Sheet sheet, float zoom) {
		for (int c = fromCol; c < col; c++) {
			x0 += Math.round(sheet.getColumnWidths().getWidth(c) * zoom);
		}
		return x0;
	}

	/** y of the top edge of row, counted from y0 at row fromRow. */
	public static int rowToY(int y0, int row, int fromRow, Sheet sheet, float zoom) {
		for (int r = fromRow; r < row; r++) {
			y0 += Math.round(UnitConverter.toPixels(sheet.getRowHeight(r)) * zoom);
		}
		return y0;
	}

	/** Puts the column holding x, counted from column fromCol, and the offset of x in it into out. */
	public static void xToColumn(Sheet sheet, float zoom, int fromCol, int x, int[] out) {
		int col = fromCol;
		int left = 0;
		int width;
		while (col < 255 && left + (width = Math.round(sheet.getColumnWidths().getWidth(col) * zoom)) <= x) {
			left += width;
			col++;
		}
		out[0] = col;
		out[1] = x - left;
	}

	/** Puts the row holding y, counted from row fromRow, and the offset of y in it into out. */
	public static void yToRow(Sheet sheet, float zoom, int fromRow, int y, int[] out) {
		int row = fromRow;
		int top = 0;
		int height;
		while (row < 65535 && top + (height = Math.round(UnitConverter.toPixels(sheet.getRowHeight(row)) * zoom)) <= y) {
			top += height;
			row++;
		}
		out[0] = row;
		out[1] = y - top;
	}
}
