/*
 * Renders one spreadsheet cell of an HTML export as a td element. The constructor resolves
 * everything up front: the style, the value, any image anchored at the cell, the range the cell
 * starts, and its width and height. The write methods only read these fields. RowHtmlWriter calls
 * writeCell for cells with content and writeSpacerCell for runs of blank cells, and isBlank
 * decides which path a cell takes. Each range found is registered in the shared ExportContext,
 * which later cells consult to skip covered positions and to resolve neighbour borders.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.filter.FilterConstants;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.util.CellValue;
import com.tf.cvcalc.base.util.UnitConverter;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.ColumnWidths;
import com.tf.cvcalc.doc.Sheet;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * A html generator of a cell. If cell is merged then all the other cells included in this merge are
 * not displayed.
 * */
public class CellHtmlWriter implements FilterConstants {
	/**
	 * Sheet coordinates of the cell; the default-row writer builds one at (0, 0).
	 */
	int row, col;
	ExportContext context;
	/**
	 * Range this cell spans, or null; set only on the cell that starts the range, and it becomes
	 * the td's colspan and rowspan.
	 */
	CellRange mergeRange;
	CellFormat cellStyle;
	short styleIndex;
	/**
	 * Image anchored at this cell, or null. A layered image is drawn absolutely positioned over
	 * the cell; any other image is laid out inside the cell and decides the range.
	 */
	ImageResource drawing;
	/**
	 * Built only for non-null cells that are neither blank nor empty, so null means no content and
	 * no value attributes.
	 */
	HtmlCellValue value;
	/**
	 * Column width in the sheet's width units, summed across a span; written raw as the width
	 * attribute and converted with widthToPoints for the style.
	 */
	int width;
	/**
	 * Row height in the sheet's units, summed over spanned rows; converted to pixels and to points
	 * when written.
	 */
	int height;

	/**
	 * Leaves all fields at their defaults and does not run init.
	 */
	CellHtmlWriter() {
	}
	
	/**
	 * Resolves all cell data immediately. The sheet and context must be ready, and the ranges of
	 * earlier cells must already be registered.
	 */
	CellHtmlWriter(ExportContext context, int row, int col) {
		this.context = context;
		this.row = row;
		this.col = col;

		init();
	}

	private void init() {
		Sheet sheet = context.getSheet();
		styleIndex = sheet.getCellStyleIndex(row, col);
		cellStyle = sheet.getFormat(styleIndex);

		CellBorderRegions cellBorders = context.getCellBorderRegions();
		CellValue cell = sheet.getCell(row, col);
		
		//if there is a drawing
		drawing = cellBorders.findRegion(sheet.getSheetIndex(), row, col);
	
		//get the value of the cell if any
		boolean isStringCell = (cell != null && !cell.isBlank() && !cell.isEmpty()); 
		// The value must exist before findMergeRange runs, because overflowing text is detected
		// through it.
		if(isStringCell){
			value = new HtmlCellValue(context, cell, row, col);
		}

		//find the merge range for this cell
		mergeRange = findMergeRange(sheet);

		ColumnWidths widths = sheet.getColumnWidths();
		
		//compute width and height
		if(mergeRange != null){
			// Registering the range during construction lets RowHtmlWriter skip the covered cells
			// it builds afterwards, and lets resolveStyle map them to the range's corner.
			context.addRange(mergeRange);
			// A span over columns 2 to 4 takes the sum of those three column widths and the
			// heights of all its rows.
			width = widths.getRangeWidth(mergeRange.getFirstColumn(), mergeRange.getLastColumn());
			height = sheet.getRowsHeight(mergeRange.getFirstRow(), mergeRange.getLastRow());
		}else{
			width = widths.getColumnWidth(col);
			height = sheet.getRowHeight(row);
		}
	}
	
	/**
	 * Picks the span in priority order: a non-layered image's anchor range, then a style merge
	 * (only at its top-left cell), then text that overflows to the right. Example: text at column
	 * 2 whose value ends at column 5, with the export ending at column 10, gives a one-row range
	 * over columns 2 to 5. An end at or before column 2, or past the last exported column, gives
	 * null.
	 */
	private CellRange findMergeRange(Sheet sheet) {
		CellRange range = null;
		if (drawing != null && !(drawing.isLayered())) {
			range = drawing.getCell();
		} else if (cellStyle.isMerged()) {
			CellRange merged = sheet.getMergedCells().getRange(row, col);
			// Cells of a style merge other than its top-left one get null here.
			if (merged != null && merged.getFirstRow() == row && merged.getFirstColumn() == col) {
				range = (CellRange) merged.clone();
			}
		} else if (value != null && value.isMerged()) {
			int c = value.getEndIndex();
			
			if (c <= context.getLastColumn() && c > col) {
				range = new CellRange(row, col, row, c);
			}
		}
		
		return range;
	}
	
	int getWidth(){
		return width;
	}
	
	/**
	 * Writes a type-based default alignment only when the cell's horizontal alignment equals the
	 * default style's; any other alignment writes nothing here. Numbers and null cells go right,
	 * booleans and errors are centred, and text goes left unless its alignment is one of two
	 * excluded values. Formulas choose by their result type code, and codes not listed write
	 * nothing.
	 */
	private void writeAlign(Writer writer) throws IOException {
		CellValue cell = context.getSheet().getCell(row, col);
		CellFormat defaultStyle;

		defaultStyle = context.getSheet().getFormat(context.getDefaultStyleIndex());
		if (cellStyle.getHorizontalAlign() != defaultStyle.getHorizontalAlign()) {
			return;
		}
		
		if (cell == null || cell.isNumber()) {
            writer.write(" align=right");
        } else if (cell.isText()) {
            if (cellStyle.getHorizontalAlign() != 0
                    && cellStyle.getHorizontalAlign() != 8388608) {
                writer.write(" align=left");
            }
        }  else if (cell.isBoolean() || cell.isError()) {
            writer.write(" align=center");
        } else if (cell.isFormula()) {
            switch (cell.getFormulaType()) {
            case 2:
                if (cellStyle.getHorizontalAlign() != 0
                    && cellStyle.getHorizontalAlign() != 8388608) {
                    writer.write(" align=left");
                }
                break;
            case 3:
            case 4:
                writer.write(" align=center");
                break;
            case 17:
            case 33:
                writer.write(" align=right");
                break;
            default:
                break;
            }
        }
	}
	
	   /**
	 * Resolve the format of specified cell.
	 *
	 * @param r
	 *            The row index of cell.
	 * @param c
	 *            The column index of cell.
	 * @return A resolved format from specified cell.
	 */
	private CellFormat resolveStyle(int r, int c) {
		CellFormat style = null;

		List ranges = context.getMergeRanges();

		// If the position lies inside a registered range, the format of that range's bottom-right
		// cell is used, because writeCell draws a span's right and bottom edges from that cell.
		// Only the first matching range counts.
		for (int i = 0; i < ranges.size(); i++) {
			CellRange rg = ((CellRange) ranges.get(i));

			if (rg.contains(r, c)) {
				r = rg.getLastRow();
				c = rg.getLastColumn();

				break;
			}
		}

		style = context.getSheet().getCellFormat(r, c);

		return style;
	}

	/**
	 * Adds border-top:none when this cell has a top border and the cell above, resolved through
	 * ranges, already has a bottom border. It does the same with border-left:none against the left
	 * neighbour's right border, so a shared edge is styled by one side only. The first exported
	 * row and column have no neighbour and are never suppressed. Entries are joined with ';' only
	 * when the buffer already holds text.
	 */
	protected void appendBorderNone(StringBuffer sb, int r, int c) {		
		if (cellStyle.getTopBorder() != 0) {
			if ((r > context.getFirstRow())
					&& (resolveStyle(r - 1, c).getBottomBorder() != 0)) {
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append("border-top:");
				sb.append("none");
			}
		}

		if (cellStyle.getLeftBorder() != 0) {
			if ((c > context.getFirstColumn())
					&& (resolveStyle(r, c - 1).getRightBorder() != 0)) {
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append("border-left:");
				sb.append("none");
			}
		}
	}

	/**
	 * Writes an empty td that stands for colSpan consecutive blank cells starting at this one,
	 * with this cell's class and border adjustments. Height goes only on the row's first td and is
	 * marked userset when it differs from the default row height. A default-height row yields only
	 * height:Npt.
	 */
	void writeSpacerCell(Writer writer, int depth, int colSpan, int rowHeight,
		boolean firstInRow) throws IOException {

		StyleSheetWriter styleSheetWriter = context.getStyleSheetWriter();
		writer.write("<td");
		if (styleIndex != context.getDefaultStyleIndex()) {
			CssRule rule;

			rule = styleSheetWriter.getRule(styleIndex);
			if (rule != null) {
				writer.write(" class=" + rule.getName());
			}
		}

		if (firstInRow) {
			writer.write(" height=" + UnitConverter.toPixels(rowHeight));
		}

		if (colSpan > 1) {
			writer.write(" colspan=" + colSpan);
		}

		StringBuffer styleBuffer = new StringBuffer();

		if (firstInRow) {
			if (rowHeight != context.getDefaultRowHeight()) {
				styleBuffer.append("mso-height-source:");
				styleBuffer.append("userset;");
			}
			styleBuffer.append("height:");
			styleBuffer.append(UnitConverter.toPoints(rowHeight));
			styleBuffer.append("pt");
		}

		appendBorderNone(styleBuffer, row, col);

		// For a span, the right and bottom edges come from the bottom-right cell's format. CSS is
		// written only where that cell's border or colour differs from this cell's own.
		if (mergeRange != null) {
			CellFormat rightBottomCellStyle;
			rightBottomCellStyle = context.getSheet().getCellFormat(
					mergeRange.getLastRow(), mergeRange.getLastColumn());

			if (mergeRange.getColumnCount() > 1) {
				if ((cellStyle.getRightBorder() != rightBottomCellStyle
						.getRightBorder())
						|| (cellStyle.getRightBorderColor() != rightBottomCellStyle
								.getRightBorderColor())) {
					if (styleBuffer.length() > 0) {
						styleBuffer.append(";");
					}
					styleBuffer.append("border-right:");
					styleBuffer.append(styleSheetWriter.getBorderWriter()
							.getBorderCss(rightBottomCellStyle.getRightBorder(),
							rightBottomCellStyle.getRightBorderColor()));
				}
			}

			if (mergeRange.getRowCount() > 1) {
				if ((cellStyle.getBottomBorder() != rightBottomCellStyle
						.getBottomBorder())
						|| (cellStyle.getBottomBorderColor() != rightBottomCellStyle
								.getBottomBorderColor())) {
					if (styleBuffer.length() > 0) {
						styleBuffer.append(";");
					}
					styleBuffer.append("border-bottom:");
					styleBuffer.append(styleSheetWriter.getBorderWriter()
							.getBorderCss(rightBottomCellStyle.getBottomBorder(),
							rightBottomCellStyle.getBottomBorderColor()));
				}
			}
		}

		// A span that is not a style merge (an image or overflowing text) is tagged mso-ignore
		// with whichever spans apply. A plain run of blank cells gets mso-ignore:colspan instead.
		if ((mergeRange != null) && (!cellStyle.isMerged())) {
			if (styleBuffer.length() > 0) {
				styleBuffer.append(";");
			}
			styleBuffer.append("mso-ignore:");

			if ((mergeRange.getRowCount() > 1) && (mergeRange.getColumnCount() > 1)) {
				styleBuffer.append("colspan-rowspan");
			} else if (mergeRange.getRowCount() > 1) {
				styleBuffer.append("rowspan");
			} else if (mergeRange.getColumnCount() > 1) {
				styleBuffer.append("colspan");
			}
		} else if (colSpan > 1) {
			if (styleBuffer.length() > 0) {
				styleBuffer.append(";");
			}
			styleBuffer.append("mso-ignore:");
			styleBuffer.append("colspan");
		}

		if (styleBuffer.length() > 0) {
			writer.write(" style=\'" + styleBuffer.toString() + "\'");
		}
		writer.write("></td>\n");
	}

	/**
	 * Writes the full td: class, direction, alignment, size, spans, inline style, value attributes
	 * and content. A layered image drops the class and forces left and top alignment. Its content
	 * goes through writeLayerContent, which repeats the cell inside a nested table.
	 */
	void writeCell(Writer writer, int depth, boolean isFirstRow,
		boolean firstInRow) throws IOException {

		boolean turnOnDrawing = false;

		StyleSheetWriter styleSheetWriter = context.getStyleSheetWriter();

		turnOnDrawing = ((drawing != null) && (drawing.isLayered()));

		writer.write("<td");
		if (styleIndex != context.getDefaultStyleIndex() && !turnOnDrawing) {
			CssRule rule;

			rule = styleSheetWriter.getRule(styleIndex);
			if (rule != null) {
				writer.write(" class=" + rule.getName());
			}
		}

		// One specific reading-order value maps to RTL, any other non-zero value is written as
		// LTR, and zero writes no dir.
		if (cellStyle.getReadingOrder() != 0) {
			writer.write(" dir=");

			if (cellStyle.getReadingOrder() == 268435456) {
				writer.write("RTL");
			} else {
				writer.write("LTR");
			}
		}

		//write out the align attribute of cell
		if (turnOnDrawing) {
			writer.write(" align=left");
		} else if (cellStyle.getHorizontalAlign() == 50331648) {
            writer.write(" align=center");
        } else if (value != null) {
			writeAlign(writer);
		}

		//write out the hight
		boolean collapsedDrawingCheck = drawing != null
			&& drawing.isCollapsed();
		// Explicit height goes on the row's first td, on any span and on a collapsed image's cell.
		if (firstInRow || mergeRange != null || collapsedDrawingCheck) {
			writer.write(" height=" + UnitConverter.toPixels(height));
		}
		
		//write out the width 
		if (isFirstRow || cellStyle.needsWidth() || mergeRange != null || collapsedDrawingCheck) {
			// Width goes on every cell of the first exported row, on cells whose style asks for
			// it, on spans and on collapsed images.
			writer.write(" width=" + width);
		}

		if (mergeRange != null) {
			if (mergeRange.getColumnCount() > 1) {
				// Example: a range over rows 3 to 4 and columns 1 to 3 writes colspan=3 rowspan=2;
				// a single-row range writes no rowspan.
				writer.write(" colspan=" + mergeRange.getColumnCount());
			}

			if (mergeRange.getRowCount() > 1) {
				writer.write(" rowspan=" + mergeRange.getRowCount());
			}
		}

		StringBuffer styleBuffer = new StringBuffer();
		
		
		if (firstInRow || mergeRange != null || collapsedDrawingCheck) {
			styleBuffer.append("height:" + UnitConverter.toPoints(height) + "pt");
		}

		if (isFirstRow || cellStyle.needsWidth() || mergeRange != null || collapsedDrawingCheck) {
			if (styleBuffer.length() > 0) {
				styleBuffer.append(";");
			}
			styleBuffer.append("width:" + UnitConverter.widthToPoints(width, false) + "pt");
		}

		// turn off the none border
		appendBorderNone(styleBuffer, row, col);

		// turn on the border
		if (mergeRange != null) {
			// The spanned td shows the bottom-right cell's right and bottom borders, because those
			// edges belong to that cell in the sheet. CSS is added only where they differ from
			// this cell's own border or colour.
			CellFormat rightCellStyle;
			rightCellStyle = context.getSheet().getCellFormat(
					mergeRange.getLastRow(), mergeRange.getLastColumn());

			if (mergeRange.getColumnCount() > 1) {
				if ((cellStyle.getRightBorder() != rightCellStyle.getRightBorder())
						|| (cellStyle.getRightBorderColor() != rightCellStyle.getRightBorderColor())) {
					if (styleBuffer.length() > 0) {
						styleBuffer.append(";");
					}
					styleBuffer.append("border-right:");
					styleBuffer.append(styleSheetWriter.getBorderWriter()
							.getBorderCss(rightCellStyle.getRightBorder(),
							rightCellStyle.getRightBorderColor()));
				}
			}

			if (mergeRange.getRowCount() > 1) {
				if ((cellStyle.getBottomBorder() != rightCellStyle.getBottomBorder())
						|| (cellStyle.getBottomBorderColor() != rightCellStyle.getBottomBorderColor())) {
					if (styleBuffer.length() > 0) {
						styleBuffer.append(";");
					}
					styleBuffer.append("border-bottom:");
					styleBuffer.append(styleSheetWriter.getBorderWriter()
							.getBorderCss(rightCellStyle.getBottomBorder(),
							rightCellStyle.getBottomBorderColor()));
				}
			}
		}

		// mso-ignore marks spans that do not come from a style merge, that is, spans from an image
		// or from overflowing text.
		if ((mergeRange != null) && (!cellStyle.isMerged())) {
			if (styleBuffer.length() > 0) {
				styleBuffer.append(";");
			}
			styleBuffer.append("mso-ignore:");

			if ((mergeRange.getRowCount() > 1) && (mergeRange.getColumnCount() > 1)) {
				styleBuffer.append("colspan-rowspan");
			} else if (mergeRange.getRowCount() > 1) {
				styleBuffer.append("rowspan");
			} else if (mergeRange.getColumnCount() > 1) {
				styleBuffer.append("colspan");
			}

		}

		if (styleBuffer.length() > 0) {
			writer.write(" style=\'" + styleBuffer.toString() + "\'");
		}

		// Any image suppresses the value's attributes on the outer td; for a layered image they
		// are repeated on the inner td.
		if (drawing != null) {
			if (drawing.isLayered()) {
				writer.write(" valign=top");
			}
		}else{
			if(value != null){
				writer.write(value.getAttributes());
			}
		}
		
		writer.write(">");
		
		writeLayerContent(writer, depth + 1);

		writer.write("</td>\n");
	}

	/**
	 * For a layered image, writes an absolutely positioned span that holds the image at its left
	 * and top offsets. It follows this with a second span containing a one-cell table that repeats
	 * this cell's class, size, spans, borders and value. A non-layered image is written by
	 * writeDrawingTable in place of any value; with no image, only the value's content is written.
	 */
	private void writeLayerContent(Writer writer, int depth) throws IOException {
		if (drawing != null && drawing.isLayered()) {
			writer.write("<span style='");
			writer.write("mso-ignore:vglayout;");
			writer.write("position:absolute;");
			writer.write("z-index:1;");
			writer.write(
				"margin-left:" + drawing.getLeft() + "px;");
			writer.write(
				"margin-top:" + drawing.getTop() + "px;");
			writer.write(
				"width:" + drawing.getWidth() + "px;");
			writer.write("height:" + drawing.getHeight());
			writer.write("px'>\n");

			writer.write(
				"<img width=" + drawing.getWidth());
			writer.write(
				" height=" + drawing.getHeight());
			writer.write(" src=\"");
			writer.write(context.getPageSet().resolvePath(drawing));
			writer.write("\"></span>");

			writer.write("<span style='mso-ignore:vglayout2'>\n");
			writer.write("<table cellpadding=0 cellspacing=0>\n");
			writer.write("<tr>\n");

			writer.write("<td");
			// Unlike the outer td, which writeCell left without a class, the inner td carries the
			// cell's class.
			if (styleIndex != context.getDefaultStyleIndex()) {
				CssRule rule;
				StyleSheetWriter styleSheetWriter = context.getStyleSheetWriter();
				rule = styleSheetWriter.getRule(styleIndex);
				if (rule != null) {
					writer.write(" class=" + rule.getName());
				}
			}

			if (cellStyle.getReadingOrder() != 0) {
				writer.write(" dir=");

				if (cellStyle.getReadingOrder() == 268435456) {
					writer.write("RTL");
				} else {
					writer.write("LTR");
				}
			}

			// Height and width are written unconditionally here, unlike on the outer td.
			writer.write(" height=" + UnitConverter.toPixels(height));
			writer.write(" width=" + width);

			if (mergeRange != null) {
				if (mergeRange.getColumnCount() > 1) {
					writer.write(" colspan=" + mergeRange.getColumnCount());
				}

				if (mergeRange.getRowCount() > 1) {
					writer.write(" rowspan=" + mergeRange.getRowCount());
				}
			}

			StringBuffer styleBuffer = new StringBuffer();

			styleBuffer.append("height:" + UnitConverter.toPoints(height) + "pt");
			styleBuffer.append(";");
			styleBuffer.append("width:" + UnitConverter.widthToPoints(width, false) + "pt");

			if (mergeRange != null) {
				CellFormat rightCellStyle;
				StyleSheetWriter styleSheetWriter = context.getStyleSheetWriter();
				rightCellStyle = context.getSheet().getCellFormat(
							mergeRange.getLastRow(), mergeRange.getLastColumn());

				if (mergeRange.getColumnCount() > 1) {
					if ((cellStyle.getRightBorder() != rightCellStyle
							.getRightBorder())
							|| (cellStyle.getRightBorderColor() != rightCellStyle
									.getRightBorderColor())) {
						if (styleBuffer.length() > 0) {
							styleBuffer.append(";");
						}
						styleBuffer.append("border-right:");
						styleBuffer.append(
							styleSheetWriter.getBorderWriter().getBorderCss(
								rightCellStyle.getRightBorder(),
								rightCellStyle.getRightBorderColor()));
					}
				}

				if (mergeRange.getRowCount() > 1) {
					if ((cellStyle.getBottomBorder() != rightCellStyle
							.getBottomBorder())
							|| (cellStyle.getBottomBorderColor() != rightCellStyle
									.getBottomBorderColor())) {
						if (styleBuffer.length() > 0) {
							styleBuffer.append(";");
						}
						styleBuffer.append("border-bottom:");
						styleBuffer.append(
							styleSheetWriter.getBorderWriter().getBorderCss(
								rightCellStyle.getBottomBorder(),
								rightCellStyle.getBottomBorderColor()));
					}
				}
			}

			// turn off the none border
			appendBorderNone(styleBuffer, row, col);

			if ((mergeRange != null) && (!cellStyle.isMerged())) {
				if (styleBuffer.length() > 0) {
					styleBuffer.append(";");
				}
				styleBuffer.append("mso-ignore:");

				if ((mergeRange.getRowCount() > 1) && (mergeRange.getColumnCount() > 1)) {
					styleBuffer.append("colspan-rowspan");
				} else if (mergeRange.getRowCount() > 1) {
					styleBuffer.append("rowspan");
				} else if (mergeRange.getColumnCount() > 1) {
					styleBuffer.append("colspan");
				}

			}

			if (styleBuffer.length() > 0) {
				writer.write(" style=\'" + styleBuffer.toString() + "\'");
			}

			// Type-based alignment is added only for default-styled cells, since the outer td was
			// forced to align=left and skipped writeAlign.
			if (value != null && styleIndex == context.getDefaultStyleIndex()) {
				writeAlign(writer);
			}

			if(value != null){
				writer.write(value.getAttributes());
			}
			
			writer.write(">");

			if(value != null){
				writer.write(value.getContent());
			}
				
			writer.write("</td>\n");
			writer.write("</tr>\n");
			
			writer.write("</table>\n");
			writer.write("</span>\n");
		} else {
			if (drawing != null && !drawing.isLayered()) {
				writeDrawingTable(writer, depth, drawing);
			} else if (value != null) {
				writer.write(value.getContent());
			}
		}
	}

	/**
	 * Write out the picture table.
	 *
	 * @param writer
	 *            The writer
	 * @param depth
	 *            The depth
	 * @param image
	 *            The image
	 * @throws IOException
	 */
	private void writeDrawingTable(Writer writer, int depth,
		ImageResource image) throws IOException {

		// Lays the image out in a spacer table. The first row's empty td is left wide and top
		// high. The middle row puts the image after an empty td and before one that is right wide.
		// The last row is bottom high, so the four offsets position the image within the cell.
		writer.write("<span style='");
		writer.write("mso-ignore:vglayout'>\n");

		writer.write("<table cellpadding=0 cellspacing=0>\n");
		writer.write(
			"<tr>\n<td width=" + image.getLeft());
		writer.write(" height=" + image.getTop());
		writer.write("></td>\n");

		writer.write("</tr>\n");
		writer.write("<tr>\n<td></td>\n");
		writer.write("<td>\n<img");
		writer.write(" width=" + image.getWidth());
		writer.write(" height=" + image.getHeight());
		writer.write(" src=\"" + context.getPageSet().resolvePath(image));

		writer.write(
			"\"></td>\n<td width="
				+ image.getRight());
		writer.write("></td>\n</tr>\n");

		writer.write("<tr>\n<td height=" + image.getBottom());
		writer.write("></td>\n</tr>\n");

		writer.write("</table>");
		writer.write("</span>");
	}

	/**
	 * A cell with no value, no image, no span and no borders may be folded into a spacer run by
	 * RowHtmlWriter; any single border keeps it separate.
	 */
	boolean isBlank() {
		boolean blank = false;

		if ((value == null) && (drawing == null)
				&& (mergeRange == null) && hasNoBorders()) {
			blank = true;
		}

		return blank;
	}

	short getStyleIndex() {
		return styleIndex;
	}

	int getCol() {
		return col;
	}

	/**
	 * @return Returns if this cell has no any border lines
	 */
	private boolean hasNoBorders() {
		boolean noBorder = false;

		if ((cellStyle.getTopBorder() == 0)
				&& (cellStyle.getRightBorder() == 0)
				&& (cellStyle.getBottomBorder() == 0)
				&& (cellStyle.getLeftBorder() == 0)) {
			noBorder = true;
		}

		return noBorder;
	}

	public CellRange getMergeRange(){
		return mergeRange;
	}
}
