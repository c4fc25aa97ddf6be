package com.tf.calc.view.filter.html;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.common.imageutil.ImageData;
import com.tf.cvcalc.base.format.CellFont;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FontFormat;
import com.tf.calc.doc.formula.FormulaTokens;
import com.tf.cvcalc.doc.ArrayFormula;
import com.tf.cvcalc.doc.CalcShape;
import com.tf.cvcalc.doc.CellRange;
import com.tf.drawing.ClientBounds;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Builds the test workbooks through the host stand-in, as the application's editor would.
 */
public class Books {
	/** Palette index 10 is changed to this colour in the sheet book. */
	public static final Color CHANGED = new Color(0x12, 0x34, 0x56);

	/**
	 * Returns the parsed formula tokens that setFormula and ArrayFormula take.
	 */
	public static byte[] formula(CalcWorkbook book, String text) throws Exception {
		return book.getFormulaManager().getParser().parse(text);
	}

	/**
	 * Cached formula results are passed as the raw bits of the double.
	 */
	public static Long bits(double value) {
		return Long.valueOf(Double.doubleToLongBits(value));
	}

	public static short format(CalcWorkbook book, CellFormat format) {
		// Returns the index that cells take as their style.
		return book.addCellFormat(format);
	}

	public static CellFormat base(CalcWorkbook book) {
		// Each style starts from format 0.
		return ((CellFormat) book.getCellFormats().get(0)).copy();
	}

	public static byte[] png(int width, int height) throws IOException {
		// A black picture of the given size. The tests check only its size and the file it
		// becomes.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static CalcShape picture(CalcWorkbook book, int x, int y, int width, int height) throws IOException {
		ImageData image = new ImageData(ImageData.PNG, png(width, height));
		book.getImageStore().add(image);
		CalcShape shape = new CalcShape(75, new ClientBounds(x, y, width, height));
		shape.setImageRef(image);
		return shape;
	}

	/**
	 * The sheet of the sheet export: bold text in A1, numbers in B1:B3 (B2 as 0.00), =B1+B2 in B4,
	 * B6:C6 merged, a boxed and filled C2, column B 120 px wide, row 2 600 twips high, a long
	 * text in A8, a picture inside E2:F4 and one over B1, palette 10 changed, a header.
	 */
	public static CalcWorkbook sheetBook() throws Exception {
		CalcWorkbook book = new CalcWorkbook();
		CalcSheet sheet = (CalcSheet) book.addSheet("Data");

		CellFormat bold = base(book);
		bold.setFontIndex(book.getFonts().addFont(new CellFont("Arial", 10, FontFormat.BOLD)));
		CellFormat twoPlaces = base(book);
		twoPlaces.setFormatIndex(book.getFormatTable().addFormat("0.00"));
		CellFormat box = base(book);
		for (int side = 0; side < 4; side++) {
			box.setBorder(side, (byte) 1, (byte) 56);
		}
		box.setFill((byte) 1, (byte) 5, (byte) 57);
		CellFormat merged = base(book);
		merged.setMerged(true);

		sheet.setCell(0, 0, "Title", format(book, bold));
		sheet.setCell(0, 1, Double.valueOf(10), (short) 0);
		sheet.setCell(1, 1, Double.valueOf(2.5), format(book, twoPlaces));
		sheet.setCell(2, 1, Double.valueOf(7), (short) 0);
		// The cached 12.5 is B1 plus B2: 10 + 2.5.
		sheet.setFormula(3, 1, formula(book, "=B1+B2"), bits(12.5), (byte) 0, (short) 0);
		short mergedStyle = format(book, merged);
		sheet.setCell(5, 1, "Merged", mergedStyle);
		// The second merged cell has no value but carries the merged style.
		sheet.setCell(5, 2, null, mergedStyle);
		// Row 5, columns 1 to 2, is B6:C6.
		sheet.getMergedCells().add(new CellRange(5, 1, 5, 2));
		sheet.setCell(1, 2, "Box", format(book, box));
		sheet.getColumnWidths().setWidth(1, 120);
		// 600 twips is 30 pt, at 20 twips to the point.
		sheet.setRowHeight(1, 600);
		sheet.setCell(7, 0, "A long text that runs over the next columns", (short) 0);
		sheet.getDrawingContainer().addShape(picture(book, 320, 22, 100, 60));
		sheet.getDrawingContainer().addShape(picture(book, 70, 3, 40, 10));
		book.getPalette().setColor(10, CHANGED);
		sheet.getPrintSetup().setHeaderFooter("&CReport", null);
		return book;
	}

	/**
	 * Four sheets: Sales (values, a bold cell, a rectangle), Hidden (hidden), Notes (text, the
	 * active sheet) and the chart sheet Chart1, whose drawing holds a chart.
	 */
	public static CalcWorkbook chartBook() throws Exception {
		CalcWorkbook book = new CalcWorkbook();
		CalcSheet sales = (CalcSheet) book.addSheet("Sales");
		CellFormat bold = base(book);
		bold.setFontIndex(book.getFonts().addFont(new CellFont("Arial", 10, FontFormat.BOLD)));
		sales.setCell(0, 0, "Region", format(book, bold));
		sales.setCell(0, 1, Double.valueOf(120), (short) 0);
		sales.setCell(1, 1, Double.valueOf(80), (short) 0);
		sales.getDrawingContainer().addShape(new CalcShape(1, new ClientBounds(150, 40, 60, 30)));
		// Hidden sits between Sales and Notes, so visible positions differ from workbook indexes
		// after it.
		book.addSheet("Hidden").setHidden(true);
		book.addSheet("Notes").setCell(0, 0, "Remember", (short) 0);
		com.tf.cvcalc.doc.Sheet chart = book.addSheet("Chart1");
		chart.setSheetType(2);
		chart.getDrawingContainer().addShape(new CalcShape(5, new ClientBounds(0, 0, 400, 300)));
		// Index 2 is Notes.
		book.setActiveSheetIndex(2);
		return book;
	}

	/**
	 * Numbers in B2:B3, =B2*2 in C2, =A1+B2 in C3, {=B2:B3*10} over D2:D3, and cells outside
	 * B2:D3 (A1, E4).
	 */
	public static CalcWorkbook rangeBook() throws Exception {
		CalcWorkbook book = new CalcWorkbook();
		CalcSheet sheet = (CalcSheet) book.addSheet("Block");
		sheet.setCell(0, 0, Double.valueOf(1), (short) 0);
		sheet.setCell(1, 1, Double.valueOf(2), (short) 0);
		sheet.setCell(2, 1, Double.valueOf(3), (short) 0);
		// The cached values are 2 * 2 = 4 and 1 + 2 = 3.
		sheet.setFormula(1, 2, formula(book, "=B2*2"), bits(4), (byte) 0, (short) 0);
		sheet.setFormula(2, 2, formula(book, "=A1+B2"), bits(3), (byte) 0, (short) 0);
		CellRange array = new CellRange(1, 3, 2, 3);
		// The array formula is held once for D2:D3. Each of its cells holds a reference to D2.
		sheet.getArrayFormulas().add(new ArrayFormula(array, formula(book, "=B2:B3*10"), (byte) 0));
		byte[] first = FormulaTokens.createReference(sheet.getId(), 1, 3);
		// Both cells share D2's reference. The cached values are 2 * 10 and 3 * 10.
		sheet.setFormula(1, 3, first, bits(20), (byte) 0, (short) 0);
		sheet.setFormula(2, 3, first, bits(30), (byte) 0, (short) 0);
		// E4 lies outside the block B2:D3 that the range tests export.
		sheet.setCell(3, 4, "outside", (short) 0);
		return book;
	}
}
