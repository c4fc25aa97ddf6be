/*
 * Exports rangeBook with range scope and checks that only the block's cells are kept and that
 * formulas are rebased to its top-left corner, with values written instead where a reference
 * leaves the block. export also checks that the source's output is null for scope 2 and is the
 * destination path otherwise.
 */
package com.tf.calc.view.filter.html;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.formula.FormulaTokens;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.CellRange;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RangeExportTest {
	@TempDir
	File dir;

	private String export(String name, int scope, CalcWorkbook book, boolean sheet, CellRange range) throws Exception {
		File out = new File(dir, name);
		Export export = new Export(out, scope, book, sheet ? book.getSheet(0) : null, range, null);
		assertEquals(4, export.filter.getKind());
		assertEquals(4, export.filter.getMode());
		assertEquals(scope == 2 ? null : out.getPath(), export.source.getOutput());
		return Export.read(out);
	}

	@Test
	void exportsTheBlockWithFormulasRebasedToIt() throws Exception {
		CalcWorkbook book = Books.rangeBook();
		// Block B2:D3 covers rows 1 to 2 and columns 1 to 3, giving two tr rows and a col span of
		// 3. C2's =B2*2 becomes =A1*2, while C3's =A1+B2 reaches outside the block, so only its
		// value 3 is written.
		String page = export("range.htm", 2, book, true, new CellRange(1, 1, 2, 3));

		assertEquals(2, page.split("<tr height").length - 1);
		assertTrue(page.contains("<col width=64 span=3 style='width:48.0pt'>"));
		assertFalse(page.contains("outside"));
		assertFalse(page.contains("x:num=\"1.0\""), "A1 lies outside");
		assertTrue(page.contains("x:num=\"4.0\" x:fmla=\"=A1*2\">4</td>"));
		assertTrue(page.contains("<td align=right x:num>3</td>"), "C3 refers outside: its value only");
		// The array D2:D3 becomes C1:C2 with its formula rebased, and D3, which lies inside the
		// array, writes only its value.
		assertTrue(page.contains("x:num=\"20.0\" x:arrayrange=\"C1:C2\" x:fmla=\"=A1:A2*10\">20</td>"));
		assertTrue(page.contains("<td align=right x:num>30</td>"), "D3 is part of the array");
		assertFalse(page.contains("mso-style-parent:style0;\n\tpadding-top"), "range styles have no style0");

		// With no sheet the active sheet is used. With no range the used range is exported, which
		// includes A1 and E4 and keeps the formulas unmoved.
		assertEquals(page, export("active.htm", 2, book, false, new CellRange(1, 1, 2, 3)), "no sheet: the active one");
		String used = export("used.htm", 2, book, true, null);
		assertTrue(used.contains(">outside</td>") && used.contains("x:num=\"1.0\""), "no range: the used range");
		assertTrue(used.contains("x:fmla=\"=B2*2\""));
		assertTrue(export("sheet.htm", 1, book, true, null).contains("x:num=\"4.0\" x:fmla=\"=B2*2\">4</td>"));
	}

	@Test
	void formulaRulesFollowTheBlock() throws Exception {
		CalcWorkbook book = Books.rangeBook();
		CalcSheet sheet = (CalcSheet) book.getSheet(0);
		sheet.setFormula(1, 4, Books.formula(book, "=$A$1+C3"), Books.bits(4), (byte) 0, (short) 0);
		sheet.setFormula(2, 4, Books.formula(book, "=B1"), Books.bits(0), (byte) 0, (short) 0);
		String page = export("rules.htm", 2, book, true, new CellRange(1, 1, 2, 4));
		// In E2, $A$1 stays put while C3 moves to B2 relative to corner B2. E3's =B1 points above
		// row 2, so its value 0 is written instead.
		assertTrue(page.contains("x:fmla=\"=$A$1+B2\""), "absolute references stay, relative ones move");
		assertTrue(page.contains("<td align=right x:num>0</td>"), "a row above the block falls back to the value");

		// a block that cuts an array clips its range
		CellRange array = new CellRange(1, 6, 2, 6);
		sheet.getArrayFormulas().add(new ArrayFormula(array, Books.formula(book, "=F2:F3*2"), (byte) 0));
		sheet.setFormula(1, 6, FormulaTokens.createReference(0, 1, 6), Books.bits(8), (byte) 0, (short) 0);
		// Block F2:G2 cuts the array G2:G3, so the range is clipped to B1 while the formula is
		// rebased over the whole array to =A1:A2*2.
		String cut = export("cut.htm", 2, book, true, new CellRange(1, 5, 1, 6));
		assertTrue(cut.contains("x:num=\"8.0\" x:arrayrange=\"B1\" x:fmla=\"=A1:A2*2\">8</td>"), cut);
	}
}
