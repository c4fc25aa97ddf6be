// Stand-in for the host application: a row's style, height and cells; the sheet's RowTable is the row info of all rows.
package com.tf.cvcalc.doc;

public class RowInfo {
	protected short styleIndex;
	/** Height in twips; -1 is the default height. */
	protected int height = -1;
	private CellList cells = new CellList();

	public short getStyleIndex() {
		return styleIndex;
	}

	public void setStyleIndex(short styleIndex) {
		this.styleIndex = styleIndex;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** The row's cells by column. */
	public CellList getCells() {
		return cells;
	}

	/** The style of the given row; a single row answers its own. */
	public short getStyle(int row) {
		return styleIndex;
	}

	public int getDefaultHeight() {
		return height;
	}
}
