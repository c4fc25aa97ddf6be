// Stand-in for the host application: a worksheet (type 0) or chart sheet (type 2) and all it holds.
package com.tf.cvcalc.doc;

import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FontFormat;
import com.tf.cvcalc.base.text.FormatRun;
import com.tf.cvcalc.base.util.Cell;
import com.tf.cvcalc.base.util.CellData;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.DrawingShape;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;

public class Sheet {
	private Book book;
	private String name;
	private int sheetType;
	private boolean hidden;
	private RowTable rows = new RowTable();
	private ColumnWidths columns = new ColumnWidths(this);
	private Map textRuns = new HashMap();
	private MergedCells mergedCells = new MergedCells();
	private DataValidations dataValidations = new DataValidations();
	private ShapeRegistry shapeRegistry = new ShapeRegistry();
	private DrawingContainer drawing;
	private PrintSetup printSetup = new PrintSetup();
	private SheetProtection protection = new SheetProtection();
	private Selection selection = new Selection();
	private float zoom = 1;
	private int tabColor = -1;
	/** activePane, topRowVisible, leftColumnVisible, splitHorizontal, splitVertical, topRowBottomPane, leftColumnRightPane */
	private int[] panes = { 3, 0, 0, 0, 0, 0, 0 };
	private boolean frozen;
	private boolean frozenNoSplit;

	public Sheet(Book book, String name) {
		this.book = book;
		this.name = name;
		this.drawing = new DrawingContainer(book);
	}

	public Book getBook() { return book; }
	public Workbook getWorkbook() { return (Workbook) book; }
	public String getName() { return name; }
	public String getSheetName() { return name; }
	public int getSheetIndex() { return book.getSheetIndex(name); }
	/** The sheet's id is its index in the book. */
	public int getId() { return getSheetIndex(); }
	/** 0 worksheet, 2 chart sheet. */
	public int getSheetType() { return sheetType; }
	public void setSheetType(int sheetType) { this.sheetType = sheetType; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }

	// cells

	/** Puts a cell: value a Number, String or Boolean, or null for a blank formatted cell. */
	public void setCell(int row, int col, Object value, short style) {
		int kind = value == null ? Cell.BLANK : value instanceof Number ? Cell.NUMBER
			: value instanceof Boolean ? Cell.BOOLEAN : Cell.TEXT;
		putCell(new CellData(kind, row, col, value instanceof Number
			? Double.valueOf(((Number) value).doubleValue()) : value, style));
	}

	protected void putCell(CellData cell) {
		rows.getOrCreateRow(cell.getRow()).getCells().put(Integer.valueOf(cell.getCol()), cell);
	}

	/** The cell; a position without one answers an empty cell. */
	public CellData getCell(int row, int col) {
		RowInfo info = rows.getRow(row);
		CellData cell = info == null ? null : (CellData) info.getCells().get(Integer.valueOf(col));
		return cell != null ? cell : new CellData(Cell.EMPTY, row, col, null, getCellStyleIndex(row, col));
	}

	/** All cells, keyed by row * 256 + column. */
	public CellList getCells() {
		CellList all = new CellList();
		for (Iterator it = rows.getRows().values().iterator(); it.hasNext();) {
			for (Iterator c = ((RowInfo) it.next()).getCells().values().iterator(); c.hasNext();) {
				Cell cell = (Cell) c.next();
				all.put(Integer.valueOf(cell.getRow() * 256 + cell.getCol()), cell);
			}
		}
		return all;
	}

	public RowInfo getRow(int row) { return rows.getRow(row); }
	public RowTable getRows() { return rows; }
	public RowInfo getRowInfo() { return rows; }

	public void setTextRuns(int row, int col, FormatRun[] runs) {
		textRuns.put(Integer.valueOf(row * 256 + col), runs);
	}

	public FormatRun[] getTextRuns(int row, int col) {
		return (FormatRun[]) textRuns.get(Integer.valueOf(row * 256 + col));
	}

	public FormatRun[] getFormatRuns(int row, int col) {
		return getTextRuns(row, col);
	}

	/** The text shown for the cell, numbers in the cell's number format. */
	public char[] getDisplayChars(int row, int col) {
		CellData cell = getCell(row, col);
		if (cell.isNumber() || cell.isFormula() && cell.getValueType() == 33) {
			short format = getCellFormat(row, col).getFormatIndex();
			return new DataFormatter().formatRawCellContents(cell.getNumberValue(), format,
				book.getFormatTable().getFormat(format).toString()).toCharArray();
		}
		return cell.getDisplayText().toCharArray();
	}

	// used area: -1 when there is no cell

	private int extent(int from, int to, boolean byColumn, boolean last) {
		int found = -1;
		for (Iterator it = rows.getRows().values().iterator(); it.hasNext();) {
			for (Iterator c = ((RowInfo) it.next()).getCells().values().iterator(); c.hasNext();) {
				Cell cell = (Cell) c.next();
				int key = byColumn ? cell.getCol() : cell.getRow();
				int value = byColumn ? cell.getRow() : cell.getCol();
				if (key >= from && key <= to && (found == -1 || (last ? value > found : value < found))) {
					found = value;
				}
			}
		}
		return found;
	}

	/** First row with a cell in columns col1 to col2. */
	public int getFirstRow(int col1, int col2) { return extent(col1, col2, true, false); }
	public int getLastRow(int col1, int col2) { return extent(col1, col2, true, true); }
	public int getMaxRow(int col1, int col2) { return getLastRow(col1, col2); }
	/** First column with a cell in rows row1 to row2. */
	public int getFirstColumn(int row1, int row2) { return extent(row1, row2, false, false); }
	public int getLastColumn(int row1, int row2) { return extent(row1, row2, false, true); }
	public int getMaxColumn(int row1, int row2) { return getLastColumn(row1, row2); }

	public Dimension getDimension() {
		return new Dimension(new CellRange(getFirstRow(0, 255), getFirstColumn(0, 65535),
			getLastRow(0, 255), getLastColumn(0, 65535)));
	}

	/** The used range of a sheet. */
	public static class Dimension {
		private CellRange range;

		Dimension(CellRange range) {
			this.range = range;
		}

		public CellRange getRange() {
			return range;
		}
	}

	// formats

	/** The cell's format index, else the row's, else the column's. */
	public short getCellStyleIndex(int row, int col) {
		RowInfo info = rows.getRow(row);
		Cell cell = info == null ? null : (Cell) info.getCells().get(Integer.valueOf(col));
		if (cell != null) {
			return cell.getStyleIndex();
		}
		return info != null && info.getStyleIndex() != 0 ? info.getStyleIndex() : getColumnStyle(col);
	}

	public short getCellFormatIndex(int row, int col) { return getCellStyleIndex(row, col); }
	public short getFormatIndex(int row, int col) { return getCellStyleIndex(row, col); }
	public CellFormat getCellFormat(int index) { return (CellFormat) book.getCellFormats().get(index); }
	public CellFormat getFormat(short index) { return getCellFormat(index); }
	public CellFormat getCellFormat(int row, int col) { return getCellFormat(getCellStyleIndex(row, col)); }

	public FontFormat getFont(CellFormat format) {
		return (FontFormat) book.getFonts().getFont(format.getFontIndex());
	}

	public short getDefaultStyle() { return rows.getStyleIndex(); }
	public short getRowStyle(int row) { return rows.getStyle(row); }
	public short getRowStyleIndex(int row) { return rows.getStyle(row); }

	public short getColumnStyle(int col) {
		return columns.getFormatIndex(col);
	}

	// rows and columns

	public void setRowStyle(int row, short style) { rows.getOrCreateRow(row).setStyleIndex(style); }
	public void setRowHeight(int row, int twips) { rows.getOrCreateRow(row).setHeight(twips); }
	public int getDefaultRowHeight() { return rows.getDefaultHeight(); }

	/** Height in twips. */
	public int getRowHeight(int row) {
		RowInfo info = rows.getRow(row);
		return info == null || info.getHeight() < 0 ? rows.getDefaultHeight() : info.getHeight();
	}

	public int getRowsHeight(int first, int last) {
		int height = 0;
		for (int r = first; r <= last; r++) {
			height += getRowHeight(r);
		}
		return height;
	}

	public ColumnWidths getColumnWidths() { return columns; }
	public ColumnInfoTable getColumnInfoTable() { return columns; }
	public ColumnInfo getColumnInfo(int col) { return columns.getColumnInfo(col); }
	public ColumnInfo getColumn(int col) { return columns.getColumnInfo(col); }
	public int getDefaultColumnWidth() { return columns.getDefaultWidth(); }

	// merged cells, validations, drawing

	public MergedCells getMergedCells() { return mergedCells; }
	public MergedCells getMergedRegions() { return mergedCells; }
	public DataValidations getDataValidations() { return dataValidations; }
	public ShapeRegistry getShapeRegistry() { return shapeRegistry; }
	public DrawingContainer getDrawingContainer() { return drawing; }
	public DrawingContainer getShapeList() { return drawing; }
	public List getDrawings() { return drawing.getShapes(); }

	/** The number of embedded objects among the shapes. */
	public int getObjectCount() {
		int count = 0;
		for (int i = 0; i < drawing.getShapeCount(); i++) {
			DrawingShape shape = drawing.getShape(i);
			if (shape instanceof SheetShape && ((SheetShape) shape).getContent() instanceof EmbeddedContent) {
				count++;
			}
		}
		return count;
	}

	/** The extent of the shapes, in pixels at zoom 1. */
	public java.awt.Dimension getSize() {
		Rectangle all = new Rectangle();
		for (int i = 0; i < drawing.getShapeCount(); i++) {
			all.add(drawing.getShape(i).getBounds().getRectangle());
		}
		return new java.awt.Dimension(all.x + all.width, all.y + all.height);
	}

	// view and print settings

	public PrintSetup getPrintSetup() { return printSetup; }
	public SheetProtection getProtection() { return protection; }
	public Selection getSelection() { return selection; }
	public float getZoom() { return zoom; }
	public void setZoom(float zoom) { this.zoom = zoom; }
	/** A palette index, -1 for none. */
	public int getTabColor() { return tabColor; }
	public void setTabColor(int tabColor) { this.tabColor = tabColor; }

	/** Pane settings in the order of the getters below. */
	public void setPanes(int activePane, int topRowVisible, int leftColumnVisible, int splitHorizontal,
			int splitVertical, int topRowBottomPane, int leftColumnRightPane, boolean frozen, boolean frozenNoSplit) {
		panes = new int[] { activePane, topRowVisible, leftColumnVisible, splitHorizontal, splitVertical,
			topRowBottomPane, leftColumnRightPane };
		this.frozen = frozen;
		this.frozenNoSplit = frozenNoSplit;
	}

	public short getActivePane() { return (short) panes[0]; }
	public int getTopRowVisible() { return panes[1]; }
	public int getLeftColumnVisible() { return panes[2]; }
	public int getSplitHorizontal() { return panes[3]; }
	public int getSplitVertical() { return panes[4]; }
	public int getTopRowBottomPane() { return panes[5]; }
	public int getLeftColumnRightPane() { return panes[6]; }
	public boolean isFrozen() { return frozen; }
	public boolean isFrozenNoSplit() { return frozenNoSplit; }
	/** Split, not frozen, when a split offset is set. */
	public boolean isSplit() { return !frozen && (panes[3] != 0 || panes[4] != 0); }
}
