// Stand-in for the host application: a column's format, width and used rows.
package com.tf.cvcalc.doc;

public class ColumnInfo {
	private Sheet sheet;
	private int col;
	short formatIndex;
	/** Width in pixels; -1 is the default width. */
	int width = -1;

	ColumnInfo(Sheet sheet, int col) {
		this.sheet = sheet;
		this.col = col;
	}

	public short getFormatIndex() {
		return formatIndex;
	}

	/** Bit 1 is set for a width of the user's own. */
	public int getFlags() {
		return width >= 0 ? 1 : 0;
	}

	/** The rows from the first to the last cell of the column; start above end when it has none. */
	public Span getRowSpan() {
		return new Span(sheet.getFirstRow(col, col), sheet.getLastRow(col, col));
	}

	public static class Span {
		private int start;
		private int end;

		Span(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}
	}
}
