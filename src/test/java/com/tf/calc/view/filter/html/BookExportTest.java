/*
 * Exports the four-sheet chart book with workbook scope and checks the frameset page along with
 * the sheet pages, tab strip, stylesheet, images and file list written into book.files. A second
 * test exports the same book with range scope but neither sheet nor range, and expects every file
 * to match the workbook export. Both tests write into a JUnit temporary folder, so each run starts
 * empty.
 */
package com.tf.calc.view.filter.html;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.calc.doc.CalcWorkbook;

import java.io.File;
import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BookExportTest {
	@TempDir
	File dir;

	@Test
	void exportsTheVisibleSheetsAsAFramesetWithPagesAndTabs() throws Exception {
		File out = new File(dir, "book.htm");
		// chartBook sets the active index to 2, which counts the hidden sheet. Among the three
		// visible sheets Notes sits at position 1, which is why the checks below expect the frame
		// source sheet002.htm and ActiveSheet 1.
		Export export = new Export(out, 0, Books.chartBook(), null, null, null);
		// Both kind and mode are expected to be 4, and the source's output is expected to be the
		// destination path.
		assertEquals(4, export.filter.getKind());
		assertEquals(4, export.filter.getMode());
		assertEquals(out.getPath(), export.source.getOutput());

		String frame = Export.read(out);
		assertTrue(frame.contains("<link rel=File-List href=\"book.files/filelist.xml\">"));
		// The links follow visible-sheet order and chart sheets are numbered on their own, so
		// Chart1 becomes chart001 rather than sheet003.
		assertTrue(frame.contains("<link id=\"shLink\" href=\"book.files/sheet001.htm\">\n"
				+ "<link id=\"shLink\" href=\"book.files/sheet002.htm\">\n"
				+ "<link id=\"shLink\" href=\"book.files/chart001.htm\">\n"));
		assertTrue(frame.contains(" var c_lTabs=3;"));
		assertTrue(frame.contains(" c_rgszSh[0] = \"Sales\";\n c_rgszSh[1] = \"Notes\";\n c_rgszSh[2] = \"Chart1\";"));
		assertTrue(frame.contains("<x:Name>Notes</x:Name>\n<x:WorksheetSource HRef=\"book.files/sheet002.htm\"/>"));
		assertTrue(frame.contains("<x:Name>Chart1</x:Name>\n<x:WorksheetSource HRef=\"book.files/chart001.htm\"/>"));
		assertTrue(frame.contains("<x:Stylesheet HRef=\"book.files/stylesheet.css\"/>"));
		assertTrue(frame.contains("<frame src=\"book.files/sheet002.htm\" name=\"frSheet\">"), "the active sheet");
		assertTrue(frame.contains("<x:ActiveSheet>1</x:ActiveSheet>"), "its position among the visible sheets");
		assertTrue(frame.contains("document.all.item(\"shLink\")[1].href"));
		assertTrue(frame.contains("<frame src=\"book.files/tabstrip.htm\" name=\"frTabs\""));

		File files = new File(dir, "book.files");
		String[] names = files.list();
		// Sorting is needed because File.list gives no fixed order.
		Arrays.sort(names);
		assertArrayEquals(new String[] { "chart001.htm", "filelist.xml", "image001.gif", "image002.gif",
				"sheet001.htm", "sheet002.htm", "stylesheet.css", "tabstrip.htm" }, names);
		String css = Export.read(new File(files, "stylesheet.css"));
		assertTrue(css.contains("td\n\t{mso-style-parent:style0;"));
		assertTrue(css.contains(".tf1\n\t{mso-style-parent:style0;\n\tfont-weight:700;}"));

		String sales = Export.read(new File(files, "sheet001.htm"));
		assertTrue(sales.contains("<link id=Main-File rel=Main-File href=\"../book.htm\">\n"
				+ "<link rel=File-List href=filelist.xml>\n<link rel=Stylesheet href=stylesheet.css>"));
		assertTrue(sales.contains("ruby\n\t{ruby-align:left;}\nrt\n"));
		assertTrue(sales.contains("parent.fnSetActiveSheet(0);"));
		assertTrue(sales.contains("<x:WorksheetOptions>"));
		assertTrue(sales.contains("<td class=tf1 height=17 width=64 style='height:12.75pt;width:48.0pt'>Region</td>"));
		assertTrue(sales.contains("<img width=60 height=30 src=\"image001.gif\">"));
		String notes = Export.read(new File(files, "sheet002.htm"));
		assertTrue(notes.contains("parent.fnSetActiveSheet(1);"), "its position among the visible pages");
		assertTrue(notes.contains(">Remember</td>"));
		String chart = Export.read(new File(files, "chart001.htm"));
		assertTrue(chart.contains("<img src=image002.gif alt=\"Chart1\">"));
		assertTrue(chart.contains("parent.fnSetActiveSheet(2);"), "its own tab");
		Document chartPage = Jsoup.parse(chart);
		assertEquals(1, chartPage.select("style").size());
		// The chart page must have exactly one style element, its rules wrapped in an HTML
		// comment, and no comment end marker may show in the body text.
		assertTrue(chartPage.selectFirst("style").data().startsWith("\n<!--\ntable"));
		assertFalse(chartPage.body().text().contains("-->"));

		String tabs = Export.read(new File(files, "tabstrip.htm"));
		assertTrue(tabs.contains("<link id=Main-File rel=Main-File href=\"../book.htm\">"));
		assertTrue(tabs.indexOf("<a href=\"sheet001.htm\"") < tabs.indexOf("<a href=\"sheet002.htm\"")
				&& tabs.indexOf("<a href=\"sheet002.htm\"") < tabs.indexOf("<a href=\"chart001.htm\""));
		// Splitting with limit 3 skips the first two lines of filelist.xml; the rest must list the
		// files in this exact order, ending with filelist.xml itself.
		assertEquals(" <o:File HRef=\"stylesheet.css\"/>\n <o:File HRef=\"image001.gif\"/>\n <o:File HRef=\"image002.gif\"/>\n"
				+ " <o:File HRef=\"sheet001.htm\"/>\n <o:File HRef=\"sheet002.htm\"/>\n <o:File HRef=\"chart001.htm\"/>\n"
				+ " <o:File HRef=\"tabstrip.htm\"/>\n <o:File HRef=\"filelist.xml\"/>\n</xml>",
				Export.read(new File(files, "filelist.xml")).split("\n", 3)[2]);
		for (File file : files.listFiles()) {
			// The hidden sheet's name must appear in no written file, which shows that sheet is
			// skipped everywhere.
			assertFalse(Export.read(file).contains("Hidden"), file.getName());
		}
		assertFalse(frame.contains("Hidden"));
	}

	@Test
	void aRangeScopeWithNeitherSheetNorRangeExportsTheWorkbook() throws Exception {
		// A single workbook object is exported twice, into the temp folder and into a subfolder,
		// so the two trees can be compared name by name.
		CalcWorkbook book = Books.chartBook();
		new Export(new File(dir, "book.htm"), 0, book, null, null, null);
		File range = new File(dir, "range");
		range.mkdir();
		new Export(new File(range, "book.htm"), 2, book, null, null, null);
		assertEquals(Export.read(new File(dir, "book.htm")), Export.read(new File(range, "book.htm")));
		for (String name : new File(dir, "book.files").list()) {
			assertEquals(Export.read(new File(dir, "book.files/" + name)),
					Export.read(new File(range, "book.files/" + name)), name);
		}
	}
}
