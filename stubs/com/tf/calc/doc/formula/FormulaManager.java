// Stand-in for the host application: per-book owner of the formula parser.
package com.tf.calc.doc.formula;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import com.tf.cvcalc.doc.Book;

/** Holds the formula parser of a book and the POI workbook it parses against. */
public class FormulaManager {

	private final Book book;
	private final FormulaParser parser;
	private HSSFWorkbook workbook = new HSSFWorkbook();

	public FormulaManager(Book book) {
		this.book = book;
		this.parser = new FormulaParser(this);
	}

	public FormulaParser getParser() {
		return parser;
	}

	/** Same parser as {@link #getParser()}. */
	public FormulaParser getFormulaParser() {
		return parser;
	}

	/** Returns the POI workbook with sheets matching the book's sheets (at least one). */
	HSSFWorkbook getWorkbook() {
		int count = book == null ? 0 : book.getSheetCount();
		String[] names = new String[Math.max(count, 1)];
		names[0] = "Sheet1";
		for (int i = 0; i < count; i++) {
			names[i] = book.getSheet(i).getName();
		}
		boolean same = workbook.getNumberOfSheets() == names.length;
		for (int i = 0; same && i < names.length; i++) {
			same = workbook.getSheetName(i).equals(names[i]);
		}
		if (!same) {
			workbook = new HSSFWorkbook();
			for (int i = 0; i < names.length; i++) {
				try {
					workbook.createSheet(names[i]);
				} catch (RuntimeException e) {
					// name HSSF cannot take (bad characters, duplicate): use a default name
					workbook.createSheet();
				}
			}
		}
		return workbook;
	}
}
