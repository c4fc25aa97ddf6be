// Stand-in for the host application: a workbook's sheets, formats, fonts, palette and images.
package com.tf.cvcalc.doc;

import com.tf.common.imageutil.ImageStore;
import com.tf.cvcalc.base.format.CellFont;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FontTable;
import com.tf.cvcalc.base.format.FormatTable;
import com.tf.cvcalc.base.format.Palette;

import java.util.ArrayList;
import java.util.List;

public class Book {
	private List sheets = new ArrayList();
	private int activeSheetIndex;
	private List cellFormats = new ArrayList();
	private FontTable fonts = new FontTable();
	private FormatTable formatTable = new FormatTable();
	private Palette palette = new Palette();
	private ImageStore imageStore = new ImageStore();

	/** A book with font 0 (Arial 10) and cell format 0 (General, font 0). */
	public Book() {
		fonts.addFont(new CellFont("Arial", 10, 0));
		cellFormats.add(new CellFormat());
	}

	/** Adds a sheet at the end. */
	public Sheet addSheet(String name) {
		Sheet sheet = createSheet(name);
		sheets.add(sheet);
		return sheet;
	}

	protected Sheet createSheet(String name) {
		return new Sheet(this, name);
	}

	public int getSheetCount() {
		return sheets.size();
	}

	public Sheet getSheet(int index) {
		return (Sheet) sheets.get(index);
	}

	/** The index of the sheet with that name, or -1. */
	public int getSheetIndex(String name) {
		for (int i = 0; i < sheets.size(); i++) {
			if (getSheet(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public int getActiveSheetIndex() {
		return activeSheetIndex;
	}

	public void setActiveSheetIndex(int index) {
		activeSheetIndex = index;
	}

	public Sheet getActiveSheet() {
		return getSheet(activeSheetIndex);
	}

	public List getCellFormats() {
		return cellFormats;
	}

	/** Adds the format and returns its index. */
	public short addCellFormat(CellFormat format) {
		cellFormats.add(format);
		return (short) (cellFormats.size() - 1);
	}

	public FontTable getFonts() {
		return fonts;
	}

	public FontTable getFontTable() {
		return fonts;
	}

	public FormatTable getFormatTable() {
		return formatTable;
	}

	public Palette getPalette() {
		return palette;
	}

	public ImageStore getImageStore() {
		return imageStore;
	}
}
