package com.tf.cvcalc.view.filter.html.read;

import com.tf.cvcalc.doc.Book;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;
import org.jsoup.nodes.Element;

/**
 * Lays an HTML table out as a browser does, rowspan and colspan moving later cells along, and
 * hands each cell with content to storeCellValue.
 */
public abstract class HtmlSheetReader {
	protected Sheet sheet;
	/** The workbook of the sheet. */
	protected Book document;
	protected boolean ruby;
	/** Sheet row and column of the cell being stored. */
	protected int row;
	protected int col;
	/** The sheet range the table is read into. */
	protected CellRange cellRange;
	/** The array range the current cell lies in, in sheet positions, or null. */
	protected CellRange arrayRange;

	public HtmlSheetReader(Sheet sheet, boolean ruby) {
		this.sheet = sheet;
		this.document = sheet.getBook();
		this.ruby = ruby;
	}

	/**
	 * Reads the rows of the table, not those of tables nested in its cells, into the sheet from
	 * A1.
	 */
	public void read(Element table) {
		List rows = new ArrayList();
		for (Element tr : table.select("tr")) {
			// select also finds rows of nested tables. Only rows whose nearest enclosing table is
			// this one are kept.
			if (tr.parent() != null && tr.parent().closest("table") == table) {
				rows.add(tr);
			}
		}
		// taken[r] holds the columns of row r that cells of rows above already cover
		List taken = new ArrayList();
		List cells = new ArrayList();
		int lastCol = 0;
		for (int r = 0; r < rows.size(); r++) {
			int c = 0;
			for (Element td : ((Element) rows.get(r)).children()) {
				// Children other than td and th take no column.
				if (!td.tagName().equals("td") && !td.tagName().equals("th")) {
					continue;
				}
				// Skips columns that rowspans from rows above already cover. A rowspan=2 cell in
				// column A pushes the next row's first cell to column B.
				while (isTaken(taken, r, c)) {
					c++;
				}
				// A missing span, one below 1 or one that does not parse counts as 1.
				int rowSpan = span(td, "rowspan");
				int colSpan = span(td, "colspan");
				for (int i = r; i < r + rowSpan; i++) {
					for (int j = c; j < c + colSpan; j++) {
						take(taken, i, j);
					}
				}
				// cells holds pairs: the table position, then the element. Storing waits until
				// every row is laid out, so cellRange covers the whole table first.
				cells.add(new int[] { r, c });
				cells.add(td);
				lastCol = Math.max(lastCol, c + colSpan - 1);
				c += colSpan;
			}
		}
		// A table without rows still gives the one-cell range A1.
		cellRange = new CellRange(0, 0, Math.max(rows.size() - 1, 0), lastCol);
		for (int i = 0; i < cells.size(); i += 2) {
			int[] at = (int[]) cells.get(i);
			// Positions are relative to the table; adding the range's first row and column turns
			// them into sheet positions.
			readCell((Element) cells.get(i + 1), at[0] + cellRange.getFirstRow(), at[1] + cellRange.getFirstCol());
		}
	}

	/**
	 * Sets row and col, keeps arrayRange current, then stores the cell's formula and value when it
	 * has either.
	 */
	private void readCell(Element td, int r, int c) {
		row = r;
		col = c;
		// The range text is relative to the table. A5:B5 gives rows 4 to 4 and columns 0 to 1
		// before the move.
		String rangeText = td.attr("x:arrayrange");
		if (rangeText.length() > 0) {
			CellRangeAddress address = CellRangeAddress.valueOf(rangeText);
			CellRange range = new CellRange(address.getFirstRow(), address.getFirstColumn(),
					address.getLastRow(), address.getLastColumn());
			range.translate(cellRange.getFirstRow(), cellRange.getFirstCol());
			// A cell that repeats the current range keeps the existing object.
			if (!isSameRange(arrayRange, range)) {
				arrayRange = range;
			}
		} else if (arrayRange != null && !arrayRange.contains(row, col)) {
			arrayRange = null;
		}

		// hasAttr, so an empty x:fmla still counts as a formula and the cell is stored.
		String formula = td.hasAttr("x:fmla") ? td.attr("x:fmla") : null;
		String value = null;
		String[] valueAttributes = { "x:num", "x:bool", "x:str" };
		// The first non-empty attribute wins, in this order. A bare x:num falls through to the
		// text.
		for (int i = 0; i < valueAttributes.length && value == null; i++) {
			if (td.attr(valueAttributes[i]).length() > 0) {
				value = td.attr(valueAttributes[i]);
			}
		}
		if (value == null) {
			// The clone keeps rt removal off the parsed page. The text still includes that of
			// nested tables, so "8" plus a nested "in" reads "8 in".
			Element text = td.clone();
			if (ruby) {
				text.select("rt").remove();
			}
			// Non-breaking spaces become plain spaces.
			value = text.text().replace('\u00a0', ' ');
		}
		// A cell with neither formula nor text stores nothing, but the columns it spans stay
		// taken.
		if (formula != null || value.length() > 0) {
			storeCellValue(formula, value, (short) 0);
		}
	}

	private static int span(Element td, String name) {
		try {
			// Blanks around the number are ignored, so " 3 " gives 3.
			return Math.max(1, Integer.parseInt(td.attr(name).trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static boolean isTaken(List taken, int r, int c) {
		// Rows past the end of taken have nothing covered yet.
		return r < taken.size() && ((List) taken.get(r)).contains(Integer.valueOf(c));
	}

	private static void take(List taken, int r, int c) {
		// Rowspans can reach rows below the last tr, so taken grows on demand.
		while (taken.size() <= r) {
			taken.add(new ArrayList());
		}
		((List) taken.get(r)).add(Integer.valueOf(c));
	}

	/**
	 * Stores one cell at (row, col): formula is the x:fmla text or null, value the x:num, x:bool or
	 * x:str value or else the cell's text, style the format index.
	 */
	protected abstract void storeCellValue(String formula, String value, short style);

	/**
	 * Tells whether a cell's array range repeats the current one.
	 */
	protected boolean isSameRange(CellRange oldRange, CellRange newRange) {
		// A null on either side counts as different, so the first array range met is always taken.
		return oldRange != null && newRange != null && oldRange.isSameAs(newRange);
	}
}
