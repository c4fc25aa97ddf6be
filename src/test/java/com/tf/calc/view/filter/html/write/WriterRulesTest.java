/*
 * Tests the CSS and table markup of a single sheet, Rules, with output built in memory. Cell rules
 * list only what differs from format 0, shown through font, number format, alignment, border, fill
 * and protection. Colour indexes become names or hex and follow the book's palette. Columns of the
 * same width and format share one col tag, blank cells of one style join, and empty rows of the
 * same height are grouped.
 */
package com.tf.calc.view.filter.html.write;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.base.format.CellFont;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;

import java.awt.Color;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class WriterRulesTest {
	private final CalcWorkbook book = new CalcWorkbook();
	private final Sheet sheet = book.addSheet("Rules");

	private CellFormat base() {
		return ((CellFormat) book.getCellFormats().get(0)).copy();
	}

	private String rule(CellFormat format) {
		// The class name and style0 parent are stripped, so the expected strings below hold only
		// the declarations that differ.
		CssRule rule = new CellStyleBuilder(book, false).getStyle(book.addCellFormat(format));
		return rule == null ? null : rule.toString().replaceAll("^\\.tf\\d+\n\t\\{mso-style-parent:style0;\n\t", "");
	}

	@Test
	void aCellRuleHoldsOnlyTheDifferencesFromFormatZero() {
		// Format 0 is the reference point, so it yields no rule; an unchanged copy yields none
		// either.
		assertNull(new CellStyleBuilder(book, false).getStyle((short) 0));
		assertNull(rule(base()), "no differences, no rule");

		CellFormat font = base();
		CellFont italic = new CellFont("Times New Roman", 12, FontFormat.ITALIC);
		italic.setColorIndex((byte) 2);
		italic.setUnderline((byte) 2);
		font.setFontIndex(book.getFonts().addFont(italic));
		assertEquals("color:red;\n\tfont-size:12pt;\n\tfont-style:italic;\n\ttext-decoration:underline;\n\t"
				+ "text-underline-style:double;\n\tfont-family:\"Times New Roman\";\n\tmso-font-charset:129;}\n", rule(font));

		CellFormat number = base();
		number.setFormatIndex(book.getFormatTable().addFormat("0.0%"));
		assertEquals("mso-number-format:\"0\\.0\\%\";}\n", rule(number));

		CellFormat align = base();
		align.setHorizontalAlign(CellFormat.RIGHT);
		align.setWrapped(true);
		align.setIndent(2);
		// Indent 2 gives 36px of left padding, 18px per level, and is also kept as
		// mso-char-indent-count.
		assertEquals("text-align:right;\n\twhite-space:normal;\n\tpadding-left:36px;\n\tmso-char-indent-count:2;}\n", rule(align));

		CellFormat sides = base();
		sides.setBorder(CellFormat.SIDE_TOP, (byte) 2, (byte) 2);
		sides.setDiagonal((byte) 3, (byte) 1, (byte) 56);
		// Once one side has a border, all four sides are written, and the unset ones are written
		// as none windowtext.
		assertEquals("border-top:1.0pt solid red;\n\tborder-right:none windowtext;\n\tborder-bottom:none windowtext;\n\t"
				+ "border-left:none windowtext;\n\tmso-diagonal-down:.5pt solid windowtext;\n\t"
				+ "mso-diagonal-up:.5pt solid windowtext;}\n", rule(sides));

		CellFormat fill = base();
		fill.setFill((byte) 3, (byte) 4, (byte) 5);
		fill.setProtection(false, false);
		assertEquals("background:yellow;\n\tmso-pattern:blue gray-50;\n\tmso-protection:unlocked visible;}\n", rule(fill));
	}

	@Test
	void colorsResolveToNamesOrHexAndFollowThePalette() {
		// Index 56 resolves to the given default name, while 2 and 1 resolve to red and #ffffff
		// whatever default is passed.
		assertEquals("windowtext", HtmlColors.resolveColor(book, (byte) 56, "windowtext"));
		assertEquals("red", HtmlColors.resolveColor(book, (byte) 2, "auto"));
		assertEquals("#ffffff", HtmlColors.resolveColor(book, (byte) 1, "auto"));
		// Changing palette entry 2 changes its resolved colour to hex, and the document settings
		// then record that entry.
		book.getPalette().setColor(2, new Color(1, 0x2a, 0xbc));
		assertEquals("#012abc", HtmlColors.resolveColor(book, (byte) 2, "auto"));
		assertTrue(new DocumentSettingsWriter(book).toXml().contains("<o:Index>2</o:Index>\n<o:RGB>#012abc</o:RGB>"));
	}

	private String table(CellRange range, boolean group) throws Exception {
		StringWriter out = new StringWriter();
		// The range writer is cast to ExportContext so the column writer can read the range's
		// columns; group is the flag that lets equal empty rows merge.
		new ColumnsWriter((ExportContext) HtmlWriterFactory.createRangeWriter(sheet, range, -1), group).writeTable(out, 0);
		return out.toString();
	}

	@Test
	void columnsOfTheSameFormatAndFlagsFormOneRun() throws Exception {
		CellFormat fill = base();
		fill.setFill((byte) 1, (byte) 5, (byte) 57);
		short filled = book.addCellFormat(fill);
		sheet.getColumnWidths().setWidth(1, 100);
		sheet.getColumnWidths().setWidth(2, 120);
		sheet.getColumnWidths().setFormatIndex(3, filled);
		sheet.setCell(0, 0, "first", (short) 0);
		sheet.setCell(0, 5, "last", (short) 0);
		String table = table(new CellRange(0, 0, 0, 5), false);
		// Columns 4 and 5 have the same width as column 0 but are not joined, and column 3 gets
		// its own tag because of its format.
		assertTrue(table.contains("<col width=64 style='width:48.0pt'>\n"
				+ "<col width=100 span=2 style='mso-width-source:userset;mso-width-alt:2844;width:75.0pt'>\n"
				+ "<col class=tf1 width=64 style='width:48.0pt'>\n"
				+ "<col width=64 style='width:48.0pt'>\n<col width=64 style='width:48.0pt'>\n<tr"), table);
		assertTrue(table.contains(" width=476 "), "the table is as wide as its columns");
	}

	@Test
	void blankCellsOfOneStyleJoinAndEmptyRowsGroup() throws Exception {
		CellFormat fill = base();
		fill.setFill((byte) 1, (byte) 5, (byte) 57);
		short filled = book.addCellFormat(fill);
		// the first row is never joined
		sheet.setCell(0, 0, "w", (short) 0);
		sheet.setCell(1, 0, "x", (short) 0);
		sheet.setCell(1, 3, null, filled);
		sheet.setCell(1, 4, "y", (short) 0);
		sheet.setRowHeight(2, 510);
		sheet.setRowHeight(3, 510);
		sheet.setCell(4, 0, "z", (short) 0);
		String table = table(new CellRange(0, 0, 4, 4), true);
		// B2 and C2 are blank with format 0 and join into one cell, while the filled D2 keeps its
		// own td with class tf1.
		assertTrue(table.contains("<td height=17 style='height:12.75pt'>x</td>\n"
				+ "<td colspan=2 style='mso-ignore:colspan'></td>\n<td class=tf1></td>\n<td>y</td>\n"), table);
		// Rows 3 and 4 are empty with height 510 each, together 51.0pt or 68 px, and are written
		// as one tr with mso-xlrowspan:2.
		assertTrue(table.contains("<tr height=68 style='mso-height-source:userset;height:51.0pt;mso-xlrowspan:2'>"), table);
	}
}
