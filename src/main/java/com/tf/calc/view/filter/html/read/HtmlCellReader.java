/*
 * Stores each cell read from an HTML sheet into a CalcSheet, using the parent reader's current
 * document, sheet, cell range, array range, row and column. The formula, or the cell text when
 * there is none, is parsed and converted into the sheet's formula tokens. A cell outside the
 * current array range becomes a formula cell, with a value when the text reads as a number. The
 * first cell of an array range registers one array formula for the whole range. Text that does not
 * parse is stored as a shared string.
 */
package com.tf.calc.view.filter.html.read;

import com.tf.calc.doc.ArrayFormulaTable;
import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.formula.FormulaConverter;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.doc.formula.FormulaTokens;
import com.tf.common.debug.Debug;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.view.filter.html.read.HtmlSheetReader;

import java.text.NumberFormat;
import java.text.ParseException;

public class HtmlCellReader extends HtmlSheetReader {
	public HtmlCellReader(Sheet sheet, boolean ruby) {
		super(sheet, ruby);
	}

	protected void storeCellValue(String formula, String value, short style) {
		// Without a formula the displayed value itself is parsed, so plain numbers and text also
		// go through the formula parser.
		if (formula == null) {
			formula = value;
		}
		
		CalcWorkbook doc = (CalcWorkbook) document;
		CalcSheet page = (CalcSheet) sheet;
		try {
			byte[] pf = doc.getFormulaManager().getParser().parse(formula);
			// A clone moved to 0,0 is the source range of the conversion and cellRange is the
			// target, so cellRange itself is not moved.
			CellRange safe = (CellRange) cellRange.clone();
			safe.moveTo(0, 0);
			byte[] tf = FormulaConverter.convert(doc, pf, page.getSheetIndex(), page.getSheetIndex(), safe, page
					.getSheetIndex(), cellRange);

			if (arrayRange == null || !arrayRange.contains(row, col)) {
				// d is either the raw bit pattern of the parsed double or -1, and is passed to
				// setFormula as the cell's value.
				long d = parseNumber(value);
				if (d != -1) {
					page.setFormula(row, col, tf, d, (byte) 0, style);
				} else {
					page.setFormula(row, col, tf, null, (byte) 0, style);
				}
				page.updateCell((CalcCell) page.getCell(row, col));
			} else {
				ArrayFormulaTable arrayFormulas = page.getArrayFormulas();
				CellRange shared = (CellRange) arrayRange.clone();
				// the array formula is stored once, at the range's first cell
				if (shared.getFirstCol() == col && shared.getFirstRow() == row) {
					arrayFormulas.add(new ArrayFormula(
							(CellRange) shared.clone(), tf, (byte) 0));
					// Every cell of the range gets a reference to the first cell. Cells of the array
					// other than the first add nothing here.
					byte[] reference = FormulaTokens.createReference(page.getId(), shared
							.getFirstRow(), shared.getFirstCol());
					// The loops run from the last cell back to the first, so the first cell is
					// written last, and only that cell joins the calc chain.
					for (int c = shared.getLastCol(); c >= shared.getFirstCol(); c--) {
						for (int r = shared.getLastRow(); r >= shared.getFirstRow(); r--) {
							page.setFormula(r, c, reference, null, (byte) 0, style);

							if (c == shared.getFirstCol()
									&& r == shared.getFirstRow()) {
								doc.getCalcChain().add(
										(CalcCell) page.getCell(r, c));
							}
						}
					}
					page.updateCell((CalcCell) page.getCell(shared.getFirstRow(), shared.getFirstCol()));
				}
			}
		} catch (FormulaException e) {
			if (Debug.ENABLED) {
				e.printStackTrace();
			}
			// On a parse failure the original text is added to the workbook's strings, and its
			// index is stored as a text cell.
			int tf = doc.addString(value);
			page.setTextCell(row, col, tf, style);
		}
	}

	/**
	 * Trims the text and parses it with the default locale's NumberFormat, which reads a leading
	 * number and ignores what follows. Example: "12abc" gives the bits of 12.0, and "abc" throws
	 * ParseException, so the method returns -1.
	 */
	private long parseNumber(String value) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		try {
			value = value.trim();
			Number number = numberFormat.parse(value);
			double d = number.doubleValue();
			return Double.doubleToLongBits(d);
		} catch (ParseException e) {
		}
		return -1;
	}

	/**
	 * Two ranges match only when both are non-null and isSameAs holds.
	 */
	protected boolean isSameRange(CellRange oldRange, CellRange newRange) {
		if (oldRange == null || newRange == null || !oldRange.isSameAs(newRange)) {
			return false;
		}
		return true;
	}

}
