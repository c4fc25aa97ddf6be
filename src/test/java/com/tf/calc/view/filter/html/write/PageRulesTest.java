/*
 * Checks single pieces of the sheet writer, each on its own fresh one-sheet book. These pieces are
 * the worksheet options XML, the @page rule, rich-text font classes, text overflow, output file
 * naming and shape images. The options test shows state that is only written once it differs from
 * a new sheet. That state is zoom, tab colour, selection, frozen or split panes and protection.
 * The target test shows how a page name and its files folder come from any given path, and the
 * shape test shows overlapping shapes merged into one image while other shapes give none.
 */
package com.tf.calc.view.filter.html.write;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.base.format.CellFont;
import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.base.text.FormatRun;
import com.tf.cvcalc.doc.CalcShape;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.EmbeddedContent;
import com.tf.cvcalc.doc.SheetShape;
import com.tf.cvcalc.doc.Sheet;
import com.tf.drawing.ClientBounds;

import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageRulesTest {
	@TempDir
	File dir;

	private final CalcWorkbook book = new CalcWorkbook();
	private final Sheet sheet = book.addSheet("Sheet1");

	/**
	 * A new writer is built on each call, so every result reflects the sheet as it stands at that
	 * moment.
	 */
	private String options() {
		return new WorksheetWriter(book, sheet, true).optionsXml();
	}

	@Test
	void worksheetOptionsKeepOnlyAStateWorthKeeping() {
		assertFalse(options().contains("<x:Panes>"), "an untouched sheet keeps no panes");
		sheet.setCell(0, 0, "a", (short) 0);
		// Adding a cell still leaves the cursor at A1, and that alone does not mark the sheet as
		// selected.
		assertFalse(options().contains("<x:Selected/>"), "a cursor at A1 is not kept");

		// Zoom 1.5 is written as the percentage 150.
		sheet.setZoom(1.5f);
		sheet.setTabColor(2);
		// Two ranges, A1:B2 and D4, with the active cell at row 3, column 3 (D4).
		sheet.getSelection().select(new CellRange[] { new CellRange(0, 0, 1, 1), new CellRange(3, 3, 3, 3) }, 1, 3, 3);
		sheet.setPanes(0, 2, 0, 4, 0, 6, 0, true, true);
		sheet.getProtection().protect(true, 2);
		String xml = options();
		assertTrue(xml.contains("<x:Zoom>150</x:Zoom>\n<x:TabColorIndex>10</x:TabColorIndex>\n<x:Selected/>\n"
				+ "<x:TopRowVisible>2</x:TopRowVisible>\n<x:FreezePanes/>\n<x:FrozenNoSplit/>\n"
				+ "<x:SplitHorizontal>4</x:SplitHorizontal>\n<x:TopRowBottomPane>6</x:TopRowBottomPane>\n"
				+ "<x:ActivePane>0</x:ActivePane>\n<x:Panes>\n<x:Pane>\n<x:Number>3</x:Number>\n</x:Pane>\n"
				+ "<x:Pane>\n<x:Number>2</x:Number>\n</x:Pane>\n</x:Panes>\n"), xml);
		assertTrue(xml.contains("<x:ProtectContents>True</x:ProtectContents>\n<x:ProtectObjects>False</x:ProtectObjects>\n"
				+ "<x:ProtectScenarios>True</x:ProtectScenarios>"));

		// Unfrozen panes are written as split positions, for example SplitVertical 5, and pane 3
		// then carries the active cell and the whole range list.
		sheet.setPanes(3, 0, 0, 0, 5, 0, 0, false, false);
		xml = options();
		assertTrue(xml.contains("<x:SplitVertical>5</x:SplitVertical>\n<x:Panes>\n<x:Pane>\n<x:Number>3</x:Number>\n"
				+ "<x:ActiveRow>3</x:ActiveRow>\n<x:ActiveCol>3</x:ActiveCol>\n<x:RangeSelection>A1:B2,D4</x:RangeSelection>\n"
				+ "</x:Pane>\n<x:Pane>\n<x:Number>1</x:Number>\n</x:Pane>\n</x:Panes>"), xml);
	}

	@Test
	void pageSetupWritesMarginsAndCentering() throws Exception {
		// 1440 becomes 1in, so 720 gives .5in and 360 gives .25in for the header and footer
		// margins.
		sheet.getPrintSetup().setMargins(1440, 720, 1440, 720, 360, 360);
		sheet.getPrintSetup().setLayout(true, true, false);
		sheet.getPrintSetup().setHeaderFooter(null, "Page \"1\", total");
		java.io.StringWriter out = new java.io.StringWriter();
		new StyleSheetWriter(sheet).writePageSetup(out, sheet);
		// In the footer text each quote is escaped as \0022 and the comma as \, so the
		// mso-footer-data string stays intact.
		assertEquals("@page\n\t{mso-footer-data:\"Page \\00221\\0022\\, total\";\n\tmargin:1in .5in 1in .5in;\n\t"
				+ "mso-header-margin:.25in;\n\tmso-footer-margin:.25in;\n\tmso-page-orientation:landscape;\n\t"
				+ "mso-horizontal-page-align:center;}\n", out.toString());
	}

	@Test
	void richTextRunsGetFontClasses() throws Exception {
		short bold = book.getFonts().addFont(new CellFont("Arial", 10, FontFormat.BOLD));
		sheet.setCell(1, 2, "plain bold", (short) 0);
		// The second run starts at index 6, just after "plain ", so only "bold" is wrapped in the
		// bold font's class.
		sheet.setTextRuns(1, 2, new FormatRun[] { new FormatRun(0, (short) 0), new FormatRun(6, bold) });
		StringHtmlTarget target = new StringHtmlTarget(dir.getPath() + "/rich.htm");
		HtmlWriterFactory.createSheetWriter(book, sheet, -1).writeTo(target);
		String page = target.getOutput();
		assertTrue(page.contains("font1\n\t{color:windowtext;\n\tfont-size:10pt;\n\tfont-weight:700;"), page);
		assertTrue(page.contains(">plain <font class=\"font1\">bold</font></td>"), page);
	}

	@Test
	void aValidatedTextDoesNotSpill() throws Exception {
		sheet.setCell(0, 0, "a text wider than its column", (short) 0);
		sheet.setCell(0, 4, "end", (short) 0);
		StringHtmlTarget spill = new StringHtmlTarget(dir.getPath() + "/spill.htm");
		HtmlWriterFactory.createSheetWriter(book, sheet, -1).writeTo(spill);
		// A1's text runs over B1 and C1 and stops before E1, which holds "end": colspan 3, 192 px,
		// which is 144.0pt.
		assertTrue(spill.getOutput().contains("colspan=3 style='height:12.75pt;width:144.0pt;mso-ignore:colspan'>a text"), spill.getOutput());
		// A validation on A1 alone is enough to stop the overflow, so no colspan is written at
		// all.
		book.getSheet(0).getDataValidations().add(0, new CellRange(0, 0, 0, 0));
		StringHtmlTarget kept = new StringHtmlTarget(dir.getPath() + "/kept.htm");
		HtmlWriterFactory.createSheetWriter(book, sheet, -1).writeTo(kept);
		assertFalse(kept.getOutput().contains("colspan"), kept.getOutput());
	}

	@Test
	void targetsNameTheirFilesFromThePath() {
		// Backslashes become slashes and the extension is replaced by .htm, but the folder name
		// keeps only the part before the first dot: b.v2 gives b.files/.
		FileListTarget file = new FileListTarget(1, dir.getPath() + "\\b.v2.xls");
		assertEquals(dir.getPath() + "/b.v2.htm", file.getFullPath());
		assertEquals("b.files/", file.getFilesDirName());
		FileListTarget bare = new FileListTarget(0, dir.getPath() + "/report");
		assertEquals("report.htm", bare.getHtmlFileName());
		assertEquals("report.files/", bare.getFilesDirName());
		// Only the file name of the new path is kept; the folder stays dir and the x/ prefix is
		// dropped.
		bare.setFilePath("x/summary.html");
		assertEquals(dir.getPath() + "/summary.html", bare.getFullPath());
		assertEquals("summary.files/", bare.getFilesDirName());
	}

	@Test
	void overlappingShapesBecomeOneImage() throws Exception {
		sheet.setCell(0, 0, "a", (short) 0);
		// The first two shapes overlap, covering x 70 to 120 and 100 to 150, so they form one
		// image.
		sheet.getDrawingContainer().addShape(new CalcShape(1, new ClientBounds(70, 20, 50, 30)));
		sheet.getDrawingContainer().addShape(new CalcShape(1, new ClientBounds(100, 40, 50, 30)));
		sheet.getDrawingContainer().addShape(new CalcShape(190, new ClientBounds(300, 40, 50, 30)));
		sheet.getDrawingContainer().addShape(new SheetShape(1, new ClientBounds(300, 100, 50, 30), new EmbeddedContent()));
		CalcShape registered = new CalcShape(1, new ClientBounds(300, 160, 50, 30));
		sheet.getDrawingContainer().addShape(registered);
		sheet.getShapeRegistry().add(registered);
		FileListTarget target = new FileListTarget(1, dir.getPath() + "/shapes.htm");
		HtmlWriterFactory.createSheetWriter(book, sheet, -1).writeTo(target);
		String[] names = new File(dir, "shapes.files").list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "filelist.xml", "image001.gif" }, names, "type 190, embedded and registered shapes give none");
		// The union spans 70 to 150, 80 wide, and the image is 2 px wider than that.
		assertEquals(80 + 2, ImageIO.read(new File(dir, "shapes.files/image001.gif")).getWidth(), "the union of the two");
	}
}
