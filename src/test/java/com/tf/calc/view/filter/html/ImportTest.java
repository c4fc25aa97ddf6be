/*
 * Writes HTML into a temporary page, imports it through the filter BaseViewFilterFactory gives for
 * 3, and checks the cells, formulas, array formula and calc chain of the single sheet created. The
 * other tests cover a missing file, the reader's attribute and layout rules, and an imported
 * workbook exported back to HTML.
 */
package com.tf.calc.view.filter.html;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.calc.ctrl.filter.FilterException;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.view.filter.BaseViewFilterFactory;
import com.tf.cvcalc.base.util.Cell;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.filter.FilterSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportTest {
	/**
	 * Row 3's colspan=2 puts after in C3 and leaves B3 empty. Row 4's rt text is dropped because
	 * the page contains ruby. Row 5 declares the array A5:B5 on its first cell.
	 */
	static final String PAGE = "<html><head><meta charset=utf-8></head><body><table>\n"
			+ "<tr><td>Name</td><td>12</td><td x:num=\"3.5\">3.50</td></tr>\n"
			+ "<tr><td x:fmla=\"=B1*2\" x:num=\"24\">24</td><td x:str=\"'007\">007</td><td x:bool=\"TRUE\">TRUE</td></tr>\n"
			+ "<tr><td colspan=2>wide</td><td>after</td></tr>\n"
			+ "<tr><td>Hello world</td><td><ruby>漢字<rt>かんじ</rt></ruby></td></tr>\n"
			+ "<tr><td x:arrayrange=\"A5:B5\" x:fmla=\"=B1:C1*2\" x:num=\"24\">24</td><td x:num=\"7\">7</td></tr>\n"
			+ "</table></body></html>";

	@TempDir
	File dir;

	private CalcWorkbook read(String html) throws Exception {
		File page = new File(dir, "page.html");
		Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
		// Each read takes a fresh filter, because each filter brings its own new workbook.
		CalcHtmlFilter filter = (CalcHtmlFilter) new BaseViewFilterFactory().createFilter(3);
		filter.setSource(new FilterSource(page.getPath()));
		assertTrue(filter.importSheet());
		return (CalcWorkbook) filter.getWorkbook();
	}

	private static String text(CalcWorkbook book, Cell cell) {
		return book.getFormulaManager().getFormulaParser().formulaToText(((FormulaCell) cell).getFormula());
	}

	@Test
	void importsThePageIntoANewWorkbook() throws Exception {
		CalcWorkbook book = read(PAGE);
		assertEquals(1, book.getSheetCount());
		CalcSheet sheet = (CalcSheet) book.getSheet(0);

		assertTrue(sheet.getCell(0, 0).isText());
		assertEquals("Name", sheet.getCell(0, 0).getTextValue());
		// The bare text 12 is stored as the formula =12 with the value 12, while an x:str value
		// stays text and keeps its leading apostrophe.
		assertEquals("=12", text(book, sheet.getCell(0, 1)));
		assertEquals(12, sheet.getCell(0, 1).getNumberValue());
		assertEquals(3.5, sheet.getCell(0, 2).getNumberValue());
		assertEquals("=B1*2", text(book, sheet.getCell(1, 0)));
		assertEquals(24, sheet.getCell(1, 0).getNumberValue());
		assertEquals("'007", sheet.getCell(1, 1).getTextValue());
		assertEquals("=TRUE", text(book, sheet.getCell(1, 2)));
		assertEquals("wide", sheet.getCell(2, 0).getTextValue());
		assertTrue(sheet.getCell(2, 1).isEmpty());
		assertEquals("after", sheet.getCell(2, 2).getTextValue());
		assertEquals("Hello world", sheet.getCell(3, 0).getTextValue());
		assertEquals("漢字", sheet.getCell(3, 1).getTextValue());

		// Both cells of A5:B5 find the same ArrayFormula. Each holds the reference =$A$5 to the
		// first cell, and only A5 enters the calc chain.
		ArrayFormula array = sheet.getArrayFormulas().find(4, 1);
		assertEquals("A5:B5", array.getRange().toString());
		assertEquals("=B1:C1*2", book.getFormulaManager().getFormulaParser().formulaToText(array.getFormula()));
		assertSame(array, sheet.getArrayFormulas().find(4, 0));
		assertEquals("=$A$5", text(book, sheet.getCell(4, 0)));
		assertEquals("=$A$5", text(book, sheet.getCell(4, 1)));
		assertEquals(1, book.getCalcChain().size());
		assertSame(sheet.getCell(4, 0), book.getCalcChain().get(0));
	}

	@Test
	void aMissingFileFails() throws Exception {
		CalcHtmlFilter filter = (CalcHtmlFilter) new BaseViewFilterFactory().createFilter(3);
		filter.setSource(new FilterSource(new File(dir, "none.html").getPath()));
		// The missing file fails inside importSheet's try block, and every Throwable caught there
		// becomes a FilterException.
		assertThrows(FilterException.class, () -> filter.importSheet());
	}

	@Test
	void readerRules() throws Exception {
		// tall in A1 has rowspan 2 and so takes A2 as well. Row 2 therefore starts at column B:
		// next lands in B2, the x:bool cell in C2, and the empty td in D2.
		CalcWorkbook book = read("<table>"
				// a rowspan moves the next row's cells along; a nested table is not read
				+ "<tr><td rowspan=2>tall</td><td x:num=\"5\" x:bool=\"FALSE\">shown</td><td x:num>8<table><tr><td>in</td></tr></table></td></tr>"
				+ "<tr><td>next</td><td x:bool=\"FALSE\" x:str=\"s\">x</td><td></td></tr>"
				// the array range is kept for the cell inside it, left by the one after it
				+ "<tr><td x:arrayrange=\"A3:B3\" x:fmla=\"=A1+1\">6</td><td>9</td><td>10</td></tr>"
				+ "</table>");
		CalcSheet sheet = (CalcSheet) book.getSheet(0);
		assertEquals("tall", sheet.getCell(0, 0).getTextValue());
		assertEquals("next", sheet.getCell(1, 1).getTextValue());
		assertEquals(5, sheet.getCell(0, 1).getNumberValue(), "x:num before x:bool and the text");
		// An x:num with no value counts as absent, so the cell's text is used. That text includes
		// the nested table's words, giving 8 in, but the nested tr is never read as a row of its
		// own.
		assertEquals("8 in", sheet.getCell(0, 2).getTextValue(), "an empty x:num takes the text, a nested table's too");
		assertEquals("=FALSE", text(book, sheet.getCell(1, 2)), "x:bool before x:str");
		assertTrue(sheet.getCell(1, 3).isEmpty(), "an empty cell stores nothing");
		// A3 sets the reader's array range to A3:B3. B3 lies inside it and gets =$A$3, while C3
		// lies outside, so the range is cleared and 10 is stored as =10.
		assertEquals("=$A$3", text(book, sheet.getCell(2, 1)), "inside the array");
		assertEquals("=10", text(book, sheet.getCell(2, 2)), "after the array");
		assertEquals(10, sheet.getCell(2, 2).getNumberValue());
	}

	@Test
	void anImportedPageExportsTheSameValues() throws Exception {
		CalcWorkbook book = read(PAGE);
		File out = new File(dir, "out.htm");
		// Scope 1 with a null sheet; the expected x:num and x:fmla attributes show that imported
		// formulas are written back out.
		new Export(out, 1, book, null, null, null);
		String page = Export.read(out);
		assertTrue(page.contains(">Name</td>"));
		assertTrue(page.contains("x:num=\"12.0\" x:fmla=\"=12\">12</td>"));
		assertTrue(page.contains("x:num=\"24.0\" x:fmla=\"=B1*2\">24</td>"));
		assertTrue(page.contains("<td x:str=\"'007\">007</td>"));
		assertTrue(page.contains(">after</td>"));
		assertTrue(page.contains(">漢字</td>"));
	}
}
