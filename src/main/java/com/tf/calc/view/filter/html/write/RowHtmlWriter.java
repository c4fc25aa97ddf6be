/*
 * Builds and writes one tr of the exported sheet from CellHtmlWriter objects. The constructor
 * creates a cell writer for every exported column not covered by a range already in the context.
 * Because each new cell writer registers its own range, an anchor is built and the cells it covers
 * are skipped afterwards. writeRow then either writes every cell or, for a merged row, coalesces
 * runs of blank same-style cells into single spacer tds. Row -1 is a default row holding one cell
 * writer at (0, 0) with the default style.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.filter.FilterConstants;
import com.tf.cvcalc.base.util.UnitConverter;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A html generator of a row of the sheet.
 * */
public class RowHtmlWriter implements FilterConstants {
	boolean merged;
	List cells;
	int row;
	short styleIndex;
	ExportContext context;
	int height;
	
	/**
	 * merged selects the coalescing output; together with isMergeStyle it also lets a row without
	 * content be left with no cells.
	 */
	RowHtmlWriter(ExportContext context, int row, boolean merged, boolean isMergeStyle) {
		this.context = context;
		this.merged = merged;
		this.row = row;
		this.cells = new ArrayList();
		
		// row -1 stands for the default row
		if(row == -1){
			height = context.getSheet().getDefaultRowHeight();
		}else{
			height = context.getSheet().getRowHeight(row);
		}
		
		initCells(isMergeStyle);
	}

	private void initCells(boolean isMergeStyle){
		if(row == -1){
			//this is the default cell for all cells.
			CellHtmlWriter defaultCellWriter = new CellHtmlWriter(context, 0, 0);
			cells.add(defaultCellWriter);
			styleIndex = context.getDefaultStyleIndex();
		}else{
			Sheet sheet = context.getSheet();
			styleIndex = sheet.getRowStyleIndex(row);
			CellBorderRegions cellBorders = context.getCellBorderRegions();
	
			// Returning here leaves cells empty, so isEmptyRow then reports true for this row.
			if(merged && isMergeStyle){
				//whether the current row is included in merged cells.
				boolean isPartOfMergeRange = coversRow(row);
	
				//If isMergeStyle is true then we don't have to display a row if the row 
				//has no cells and it is not included any merge range.
				//If there is a drawing on the row then we display the row.
				if (!isPartOfMergeRange && (sheet.getRow(row) == null || sheet.getRow(row).getCells().getCount() == 0) && !cellBorders.hasMatchingRegion(sheet.getSheetIndex(), row)) {
					return;
				}				
			}
	
			//write out the html for each cell
			int firstColumn = context.getFirstColumn();
			int lastColumn = context.getLastColumn();
			// Example: a range over rows 0–1 and columns 0–2 is registered when (0, 0) is built,
			// after that cell's own isCovered check. As a result, (0, 1), (0, 2) and all of row
			// 1's columns 0–2 get no writer.
			for (int c = firstColumn; c <= lastColumn; c++) {
				if (!isCovered(row, c)) {
					CellHtmlWriter cellWriter = new CellHtmlWriter(context, row, c);
					cells.add(cellWriter);
				}
			}
		}
	}
	
	/**
	 * Only ranges already registered count, so the result depends on cells being built in row and
	 * column order.
	 */
	private boolean isCovered(int r, int c) {
		List list = context.getMergeRanges();

		for (int i = 0; i < list.size(); i++) {
			if (((CellRange) list.get(i)).contains(r, c)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Writes a placeholder tr of the given height with one td spanning every exported column; for
	 * example, columns 2 to 6 give colspan=5. A rowSpan above 1 adds mso-xlrowspan. The userset
	 * flag follows this row's own height, while the written height is rowHeight.
	 */
	void writeSpacerRow(Writer writer, int depth, int rowSpan, int rowHeight) throws IOException {
		StyleSheetWriter styleSheetWriter = context.getStyleSheetWriter();
		
		writer.write("<tr");
		if (styleIndex != context.getDefaultStyleIndex()) {
			CssRule rule = styleSheetWriter.getRule(styleIndex);
			if (rule != null) {
				writer.write(" class=" + rule.getName());
			}
		}
		writer.write(" height=" + UnitConverter.toPixels(rowHeight));
		writer.write(" style='");
		if (height != context.getDefaultRowHeight()) {
			writer.write("mso-height-source:userset;");
		}
		writer.write("height:" + UnitConverter
				.toPoints(rowHeight) + "pt");

		if (rowSpan > 1) {
			writer.write(";");
			writer.write("mso-xlrowspan:" + rowSpan);
		}
		writer.write("'>\n");

		writer.write("<td");

		writer.write(" height=" + UnitConverter.toPixels(rowHeight));
		writer.write(
			" colspan=" + (context.getLastColumn() - context.getFirstColumn() + 1));
		writer.write(" style='");

		if (height != context.getDefaultRowHeight()) {
			writer.write("mso-height-source:userset;");
		}
		writer.write(
			"height:" + UnitConverter.toPoints(rowHeight)
				+ "pt;");

		writer.write("mso-ignore:colspan");
		writer.write("'></td>\n");

		writer.write("</tr>\n");
	}

	/**
	 * The userset flag is added only when the row's height differs from the sheet's default.
	 */
	void writeRow(Writer writer, int depth, boolean isFirstRow) throws IOException {
		StyleSheetWriter styleSheetWriter = context.getStyleSheetWriter();
		
		writer.write("<tr");
		if (styleIndex != context.getDefaultStyleIndex()) {
			CssRule rule = styleSheetWriter.getRule(styleIndex);
			if (rule != null) {
				writer.write(" class=" + rule.getName());
			}
		}
		writer.write(" height=" + UnitConverter.toPixels(height));
		writer.write(" style='");
		
		if (height != context.getDefaultRowHeight()) {
			writer.write("mso-height-source:userset;");
		}
		writer.write("height:" + UnitConverter.toPoints(height) + "pt'>\n");
		

		if (merged) {
			writeMergedCells(writer, depth, isFirstRow);
		} else {
			writeCells(writer, depth, isFirstRow);
		}

		writer.write("</tr>\n");
	}

	private void writeCells(Writer writer, int depth, boolean isFirstRow) throws IOException {
		for (int i = 0; i < cells.size(); i++) {
			CellHtmlWriter cell = (CellHtmlWriter) cells.get(i);
			cell.writeCell(writer, depth + 1, isFirstRow, (i == 0));
		}
	}

	/**
	 * Walks the cells left to right, holding a pending run in currentCell and colspan. A blank
	 * cell extends the run when it has the run's style index and sits exactly at the next column;
	 * covered cells are absent from the list, so a gap ends the run. A non-blank cell flushes the
	 * run as one spacer and then writes itself. Example: blank cells at 0 and 1 with one style,
	 * text at 2 and a blank at 3 give a spacer with colspan 2, the text td, then a spacer with
	 * colspan 1.
	 */
	private void writeMergedCells(Writer writer, int depth, boolean isFirstRow) throws IOException {
		CellHtmlWriter currentCell = null;
		int colspan = 0;
		boolean firstInRow = false;
		
		for (int i = 0; i < cells.size(); i++) {
			CellHtmlWriter cell = (CellHtmlWriter) cells.get(i);

			// skip writing empty cells and concat them together
			if (cell.isBlank()) {
				if (colspan == 0) {
					currentCell = cell;

					// Only the run's starting cell decides whether the spacer is the row's first
					// td, which carries the height.
					firstInRow = i == 0;
					CellRange cellRange = cell.getMergeRange();
					if (cellRange != null) {
						colspan = colspan + cellRange.getColumnCount();
					} else {
						colspan = colspan + 1;
					}
				} else {
					if ((cell.getStyleIndex() == currentCell.getStyleIndex())
							&& (cell.getCol() == currentCell.getCol() + colspan)) {
						
						colspan += 1;
					} else {
						
						currentCell.writeSpacerCell(writer, depth + 1, colspan, height, firstInRow);
						
						firstInRow = false;

						currentCell = cell;
						CellRange cellRange = cell.getMergeRange();
						if (cellRange != null) {
							colspan = cellRange.getColumnCount();
						} else {
							colspan = 1;
						}
					}
				}
			} else {
				// write out the non-blank cell and the blank cells from the queue
				if ((currentCell != null) && (colspan > 0)) {
					currentCell.writeSpacerCell(writer, depth + 1,
							colspan, height, firstInRow);
					
					firstInRow = false;

					currentCell = null;
					colspan = 0;
				}
				
				// firstInRow for a content cell is decided by list position, so it is true only
				// for the row's first cell.
				cell.writeCell(writer, depth + 1, isFirstRow, i == 0);
			}
		
		}

		// Flushes a run still pending at the end of the row.
		if (currentCell != null) {
			currentCell.writeSpacerCell(
				writer,
				depth + 1,
				colspan,
				height,
				firstInRow);
		}
	}

	int getHeight() {
		return height;
	}

	boolean isMerged() {
		return merged;
	}

	/**
	 * A row is empty when it built no cell writers, no range covers it and no image region matches
	 * it.
	 */
	boolean isEmptyRow() {
		boolean isEmpty = false;

		CellBorderRegions cellBorders = context.getCellBorderRegions();
		Sheet sheet = context.getSheet();
		boolean isPartOfMergeRange = coversRow(row);

		if (!isPartOfMergeRange && (cells.size() == 0)
				&& !cellBorders.hasMatchingRegion(sheet.getSheetIndex(), row)) {
				isEmpty = true;
		}

		return isEmpty;
	}

	short getStyleIndex() {
		return styleIndex;
	}

	int getRowIndex() {
		return row;
	}

	/**
	 * True when any registered range includes row r, whatever its columns; a null or empty list
	 * gives false.
	 */
	boolean coversRow(int r) {
		List list = context.getMergeRanges();

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CellRange range = (CellRange) list.get(i);
				if (range.containsRow(r)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
