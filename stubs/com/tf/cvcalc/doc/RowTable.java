// Stand-in for the host application: a sheet's rows; its own style and height are the defaults.
package com.tf.cvcalc.doc;

import java.util.TreeMap;

public class RowTable extends RowInfo {
	private TreeMap rows = new TreeMap();

	RowTable() {
		height = 255;
	}

	/** The row, or null when nothing was put in it. */
	public RowInfo getRow(int row) {
		return (RowInfo) rows.get(Integer.valueOf(row));
	}

	RowInfo getOrCreateRow(int row) {
		RowInfo info = getRow(row);
		if (info == null) {
			info = new RowInfo();
			rows.put(Integer.valueOf(row), info);
		}
		return info;
	}

	TreeMap getRows() {
		return rows;
	}

	public short getStyle(int row) {
		RowInfo info = getRow(row);
		return info == null ? styleIndex : info.getStyleIndex();
	}
}
