// Stand-in for the host application: a cell, its value and format index.
package com.tf.cvcalc.base.util;

import org.apache.poi.ss.usermodel.DataFormatter;

public class Cell {
	/** Kinds of cell; an EMPTY cell is a position that holds none. */
	public static final int EMPTY = 0, BLANK = 1, NUMBER = 2, TEXT = 3, BOOLEAN = 4, FORMULA = 5;

	protected int kind;
	protected int row;
	protected int col;
	protected short styleIndex;
	/** Double, String or Boolean; for a formula its cached value or null. */
	protected Object value;

	public Cell(int kind, int row, int col, Object value, short styleIndex) {
		this.kind = kind;
		this.row = row;
		this.col = col;
		this.value = value;
		this.styleIndex = styleIndex;
	}

	public int getRow() { return row; }
	public int getCol() { return col; }
	public short getStyleIndex() { return styleIndex; }
	public boolean isEmpty() { return kind == EMPTY; }
	public boolean isBlank() { return kind == EMPTY || kind == BLANK; }
	public boolean isNumber() { return kind == NUMBER; }
	public boolean isText() { return kind == TEXT; }
	public boolean isBoolean() { return kind == BOOLEAN; }
	public boolean isFormula() { return kind == FORMULA; }

	/** The stand-in holds no error values. */
	public boolean isError() {
		return false;
	}

	public double getNumberValue() {
		return value instanceof Double ? ((Double) value).doubleValue() : 0;
	}

	public String getTextValue() {
		return value instanceof String ? (String) value : null;
	}

	/** 33 for a number, 2 text, 3 boolean, 0 none. */
	public int getValueType() {
		return value instanceof Double ? 33 : value instanceof String ? 2 : value instanceof Boolean ? 3 : 0;
	}

	public int getFormulaType() {
		return getValueType();
	}

	/** The value as General shows it. */
	public String getDisplayText() {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
		}
		if (value instanceof Double) {
			return new DataFormatter().formatRawCellContents(getNumberValue(), 0, "General");
		}
		return value == null ? "" : value.toString();
	}
}
