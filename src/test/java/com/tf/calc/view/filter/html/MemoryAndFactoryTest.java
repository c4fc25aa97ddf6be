/*
 * Checks that the sheet and range writers from HtmlWriterFactory render into a StringHtmlTarget in
 * memory. It also checks that each filter factory returns an HTML filter only for its own filter
 * number.
 */
package com.tf.calc.view.filter.html;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.view.filter.BaseViewFilterFactory;
import com.tf.calc.view.filter.ViewFilterFactory;
import com.tf.calc.view.filter.html.write.HtmlWriterFactory;
import com.tf.calc.view.filter.html.write.StringHtmlTarget;
import com.tf.cvcalc.doc.CellRange;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryAndFactoryTest {
	@TempDir
	File dir;

	@Test
	void rendersASheetOrARangeIntoMemory() throws Exception {
		CalcWorkbook book = Books.sheetBook();
		File files = new File(dir, "files");
		files.mkdir();
		// The sheet is first exported to files/page.htm, so the in-memory page has a file result
		// to be compared against.
		new Export(new File(files, "page.htm"), 1, book, null, null, null);

		// The target is named dir/page.htm, so the picture path carries that folder. Removing the
		// folder prefix must give the file export's text exactly. The image itself is still
		// written to dir/page.files, while dir/page.htm is never created.
		StringHtmlTarget target = new StringHtmlTarget(dir.getPath() + "/page.htm");
		HtmlWriterFactory.createSheetWriter(book, book.getSheet(0), -1).writeTo(target);
		String page = target.getOutput();
		assertTrue(page.contains("src=\"" + dir.getPath() + "/page.files/image001.png\""), "the picture's path");
		assertEquals(Export.read(new File(files, "page.htm")), page.replace(dir.getPath() + "/", ""));
		assertTrue(new File(dir, "page.files/image001.png").isFile());
		assertFalse(new File(dir, "page.htm").exists());

		StringHtmlTarget range = new StringHtmlTarget(dir.getPath() + "/range.htm");
		// Range A1:C3 includes B2's 2.50 with its 0.00 format but not A8's long text, which lies
		// in row 8.
		HtmlWriterFactory.createRangeWriter(book.getSheet(0), new CellRange(0, 0, 2, 2), -1).writeTo(range);
		assertTrue(range.getOutput().contains("<td class=tf2 align=right x:num=\"2.5\">2.50</td>"));
		assertFalse(range.getOutput().contains("A long text"));

		// a bare file name, with no folder in front
		StringHtmlTarget bare = new StringHtmlTarget("block");
		// rangeBook's block B2:D3 rebases C2's =B2*2 to =A1*2, even with a target name that has no
		// folder.
		HtmlWriterFactory.createRangeWriter(Books.rangeBook().getSheet(0), new CellRange(1, 1, 2, 3), -1).writeTo(bare);
		assertTrue(bare.getOutput().contains("x:fmla=\"=A1*2\""));
	}

	@Test
	void theFactoriesGiveTheHtmlFilters() {
		assertTrue(new ViewFilterFactory().createFilter(4) instanceof HtmlFilter);
		CalcHtmlFilter first = (CalcHtmlFilter) new BaseViewFilterFactory().createFilter(3);
		CalcHtmlFilter second = (CalcHtmlFilter) new BaseViewFilterFactory().createFilter(3);
		assertTrue(first.getWorkbook() instanceof CalcWorkbook);
		assertEquals(0, first.getWorkbook().getSheetCount());
		// Each created import filter brings its own empty CalcWorkbook.
		assertNotSame(first.getWorkbook(), second.getWorkbook());
		// Each factory returns null for the other factory's number.
		assertNull(new ViewFilterFactory().createFilter(3));
		assertNull(new BaseViewFilterFactory().createFilter(4));
	}
}
