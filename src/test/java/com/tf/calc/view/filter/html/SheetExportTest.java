/*
 * Exports a two-sheet test book to an HTML page on disk and reads it back to check the page, its
 * style rules, its table cells and its side folder of files. The first test takes the active sheet
 * and checks that the settings XML, a single style block and the workbook XML appear in that
 * order, then checks cell, merge, overflow and picture markup and the folder's file list. The
 * second checks the row limit and two bad arguments. The third checks a diagonal-only border and
 * an empty sheet whose pane state is dropped.
 */
package com.tf.calc.view.filter.html;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.calc.ctrl.filter.FilterException;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SheetExportTest {
	@TempDir
	File dir;

	@Test
	void exportsTheActiveSheetAsAPageWithItsFiles() throws Exception {
		File out = new File(dir, "out.htm");
		// The scope is 1 and the sheet argument is null, so the assertions below show the active
		// sheet, Data, is the one written.
		Export export = new Export(out, 1, Books.sheetBook(), null, null, null);
		String page = Export.read(out);

		assertEquals(out.getPath(), export.source.getOutput());
		assertEquals(4, export.filter.getKind());
		assertEquals(4, export.filter.getMode());
		// settings, one style block, then the workbook XML, in that order
		int settings = page.indexOf("<o:OfficeDocumentSettings>");
		int style = page.indexOf("<style>");
		int workbook = page.indexOf("<x:ExcelWorkbook>");
		assertTrue(settings > 0 && settings < style && style < workbook, page);
		assertEquals(style, page.lastIndexOf("<style>"));
		assertTrue(page.contains("<o:Index>10</o:Index>\n<o:RGB>#123456</o:RGB>"));
		assertTrue(page.contains("@page\n\t{mso-header-data:\"&CReport\";\n\tmargin:.75in .7in .75in .7in;"));
		assertTrue(page.contains(".tf1\n\t{mso-style-parent:style0;\n\tfont-weight:700;}"));
		assertTrue(page.contains(".tf2\n\t{mso-style-parent:style0;\n\tmso-number-format:\"0\\.00\";}"));
		assertTrue(page.contains("border:.5pt solid windowtext;\n\tbackground:yellow;"));
		assertFalse(page.contains(".tf3"), "the merged format differs in nothing");
		assertTrue(page.contains("<x:Name>Data</x:Name>\n<x:WorksheetOptions>"));

		// Width 120 px at 0.75 pt per px gives 90.0pt.
		assertTrue(page.contains("<col width=120 style='mso-width-source:userset;mso-width-alt:3413;width:90.0pt'>"));
		// A 40 px row is 30.0pt; the default 17 px row and 64 px column give 12.75pt and 48.0pt on
		// the next line.
		assertTrue(page.contains("<tr height=40 style='mso-height-source:userset;height:30.0pt'>"));
		assertTrue(page.contains("<td class=tf1 height=17 width=64 style='height:12.75pt;width:48.0pt'>Title</td>"));
		assertTrue(page.contains("<td class=tf2 align=right x:num=\"2.5\">2.50</td>"));
		assertTrue(page.contains("x:num=\"12.5\" x:fmla=\"=B1+B2\">12.5</td>"));
		// 138.0pt is 184 px, the two spanned columns together, and C6 is left out of the row.
		assertTrue(page.contains("colspan=2 style='height:12.75pt;width:138.0pt'>Merged</td>\n<td colspan=3"),
				"B6 spans C6, which has no td");
		// Text overflowing into the next empty cells also gets a colspan, but it carries
		// mso-ignore:colspan; 312 px is 234.0pt.
		assertTrue(page.contains("width=312 colspan=4 style='height:12.75pt;width:234.0pt;mso-ignore:colspan'>A long text"));
		// the picture in E2:F4 sits in its cell's table, 8 px right and 5 px down of its corner
		assertTrue(page.contains("colspan=2 rowspan=3 style='height:55.5pt;width:96.0pt;mso-ignore:colspan-rowspan'>"
				+ "<span style='mso-ignore:vglayout'>\n<table cellpadding=0 cellspacing=0>\n<tr>\n<td width=8 height=5></td>"));
		// Pictures are numbered in the order they are written, and their paths are relative to the
		// page, under out.files.
		assertTrue(page.contains("<img width=100 height=60 src=\"out.files/image001.png\"></td>\n<td width=19></td>"));
		// the picture over B1 is layered over the value
		assertTrue(page.contains("position:absolute;z-index:1;margin-left:6px;margin-top:3px;width:40px;height:10px'>\n"
				+ "<img width=40 height=10 src=\"out.files/image002.png\">"));
		assertTrue(page.contains("x:num=\"10.0\">10</td>\n</tr>\n</table>\n</span>"));

		// The folder is named after the page, with .files in place of .htm.
		File files = new File(dir, "out.files");
		String[] names = files.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "filelist.xml", "image001.png", "image002.png" }, names);
		// The list points back to the page with ../, names each image, and names itself last.
		assertEquals("<xml xmlns:o=\"urn:schemas-microsoft-com:office:office\">\n <o:MainFile HRef=\"../out.htm\"/>\n"
				+ " <o:File HRef=\"image001.png\"/>\n <o:File HRef=\"image002.png\"/>\n <o:File HRef=\"filelist.xml\"/>\n</xml>",
				Export.read(new File(files, "filelist.xml")));
	}

	@Test
	void theLimitEndsTheRowsAndBadSourcesFail() throws Exception {
		CalcWorkbook book = Books.sheetBook();
		File out = new File(dir, "limit.htm");
		// The limit is a row index passed as an Integer, and the sheet is given explicitly here.
		new Export(out, 1, book, book.getSheet(0), null, Integer.valueOf(2));
		String page = Export.read(out);
		assertTrue(page.contains(">7</td>"), "row index 2 is written");
		assertFalse(page.contains("B1+B2"), "row index 3 is not");
		// Rows 0 to 2 give three tr tags; split yields one more piece than there are matches,
		// hence the minus one.
		assertEquals(3, page.split("<tr height").length - 1);

		// The same limit given as the String "2" fails with code 3, as does the unknown scope 3
		// below.
		FilterException notInteger = assertThrows(FilterException.class,
				() -> new Export(new File(dir, "a.htm"), 1, book, null, null, "2"));
		assertEquals(3, notInteger.getCode());
		FilterException badScope = assertThrows(FilterException.class,
				() -> new Export(new File(dir, "b.htm"), 3, book, null, null, null));
		assertEquals(3, badScope.getCode());
	}

	@Test
	void aDiagonalAloneIsStyledAndAnEmptyDefaultSheetKeepsNoPanes() throws Exception {
		CalcWorkbook book = new CalcWorkbook();
		Sheet empty = book.addSheet("Sheet1");
		// The selection is the single cell C3, yet it is still dropped for this sheet.
		empty.getSelection().select(new CellRange[] { new CellRange(2, 2, 2, 2) }, 0, 2, 2);
		CellFormat diagonal = Books.base(book);
		diagonal.setDiagonal((byte) 1, (byte) 1, (byte) 56);
		book.addSheet("Lines").setCell(0, 0, "x", Books.format(book, diagonal));

		File lines = new File(dir, "lines.htm");
		new Export(lines, 1, book, book.getSheet(1), null, null);
		assertTrue(Export.read(lines).contains("\tborder:none;\n\tmso-diagonal-down:.5pt solid windowtext;}"));
		File sheet1 = new File(dir, "sheet1.htm");
		new Export(sheet1, 1, book, empty, null, null);
		assertFalse(Export.read(sheet1).contains("<x:Panes>"), "an empty sheet with its default name keeps no selection");
	}
}
