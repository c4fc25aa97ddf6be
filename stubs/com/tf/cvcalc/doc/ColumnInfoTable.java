// Stand-in for the host application: a sheet's column formats and widths in pixels.
package com.tf.cvcalc.doc;

import java.util.HashMap;
import java.util.Map;

public class ColumnInfoTable {
	private Sheet sheet;
	private Map columns = new HashMap();
	private int defaultWidth = 64;

	ColumnInfoTable(Sheet sheet) {
		this.sheet = sheet;
	}

	/** The column's info: the one set for it, one for a column with cells, else null. */
	public ColumnInfo getColumnInfo(int col) {
		ColumnInfo info = (ColumnInfo) columns.get(Integer.valueOf(col));
		if (info == null && sheet.getFirstRow(col, col) >= 0) {
			info = new ColumnInfo(sheet, col);
		}
		return info;
	}

	private ColumnInfo setInfo(int col) {
		ColumnInfo info = (ColumnInfo) columns.get(Integer.valueOf(col));
		if (info == null) {
			info = new ColumnInfo(sheet, col);
			columns.put(Integer.valueOf(col), info);
		}
		return info;
	}

	/** The format set for the column, 0 when none; a column's cells do not change it. */
	short getFormatIndex(int col) {
		ColumnInfo info = (ColumnInfo) columns.get(Integer.valueOf(col));
		return info == null ? 0 : info.formatIndex;
	}

	public void setWidth(int col, int width) {
		setInfo(col).width = width;
	}

	public void setFormatIndex(int col, short formatIndex) {
		setInfo(col).formatIndex = formatIndex;
	}

	public int getDefaultWidth() {
		return defaultWidth;
	}

	public short getWidth(int col) {
		ColumnInfo info = (ColumnInfo) columns.get(Integer.valueOf(col));
		return (short) (info == null || info.width < 0 ? defaultWidth : info.width);
	}

	public int getColumnWidth(int col) {
		return getWidth(col);
	}

	/** The summed width of columns first to last. */
	public int getRangeWidth(int first, int last) {
		int width = 0;
		for (int c = first; c <= last; c++) {
			width += getWidth(c);
		}
		return width;
	}
}
