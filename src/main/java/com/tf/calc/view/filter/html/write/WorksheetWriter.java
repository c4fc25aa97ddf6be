/*
 * Builds the x:ExcelWorksheet XML fragment for one sheet. The fragment holds the escaped sheet
 * name and a WorksheetOptions block with row height, zoom, tab colour, selection and pane layout,
 * and protection flags. worksheetXml embeds the options, while worksheetXmlWithSource writes only
 * a reference to a separate source file. hasOptions decides whether the selection and pane part
 * appears at all, and writePane fills each pane, giving the active cell and range selection only
 * to the active pane.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.cvcalc.doc.Selection;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Workbook;

import java.io.StringWriter;

/**
 * <p>This class is writing the information about a worksheet.</p>
 */
public class WorksheetWriter {
	/**
	 * Used by hasOptions to find the sheet's index for the default-name check.
	 */
	Workbook workbook;
	private Sheet sheet;
	private boolean selected;

	public WorksheetWriter(Workbook workbook, Sheet sheet, boolean selected) {
		this.workbook = workbook;
		this.sheet = sheet;
		this.selected = selected;
	}

	/**
	 * Elements are written in a fixed order: row height, zoom, tab colour, then the selection and
	 * pane block only when hasOptions allows it, and the protection flags every time.
	 */
	public String optionsXml() {
		StringWriter sw = new StringWriter();

		sw.write("<x:WorksheetOptions>\n");
		sw.write("<x:DefaultRowHeight>" + sheet.getDefaultRowHeight() + "</x:DefaultRowHeight>\n");

		// write zoom ratio
		float ratio = sheet.getZoom();
		if (ratio != 1) {
			// Zoom is stored as a fraction and written as a truncated percent, e.g. 1.25 gives 125
			// and 0.333 gives 33.
			sw.write("<x:Zoom>" + (int) (ratio * 100) + "</x:Zoom>\n");
		}
		
		// write default tabcolor
		if (sheet.getTabColor() > -1) {
			// Tab colours of -1 or less mean no colour; others are mapped through
			// FilterUtils.toColorIndex.
			sw.write("<x:TabColorIndex>" + com.tf.cvcalc.doc.filter.FilterUtils.toColorIndex(sheet.getTabColor()) + "</x:TabColorIndex>\n");
		}
		Selection sel = sheet.getSelection();
		if (hasOptions(sel)) {
			// Selected is written only inside this block, so a sheet that fails hasOptions is
			// never marked selected here.
			if (selected)
				sw.write("<x:Selected/>\n");
			short position = sheet.getActivePane();
			int row = sheet.getSelection().getActiveRow();
			int col = sheet.getSelection().getActiveColumn();
			String conjSel = null;
			// A range list is built only for a selection that is not simple.
			if (!sel.isSimple())
				conjSel = selectionRange(sel);

			// top row visible
			int visibleRow = sheet.getTopRowVisible();
			if (visibleRow != 0){
				sw.write("<x:TopRowVisible>" + visibleRow + "</x:TopRowVisible>\n");
			}
			
			// left column visible
			int visibleCol = sheet.getLeftColumnVisible();
			if (visibleCol != 0){
				sw.write("<x:LeftColumnVisible>" + visibleCol + "</x:LeftColumnVisible>\n");
			}
			
		
			
			// This branch runs when the sheet is split or not frozen, so the frozen branch below
			// covers only frozen sheets that are not split.
			if ( sheet.isSplit() || !sheet.isFrozen() ){
				
				// split horizontal
				if ( sheet.getSplitHorizontal() != 0 ){
					sw.write("<x:SplitHorizontal>" + sheet.getSplitHorizontal() + "</x:SplitHorizontal>\n");
					
					// top row of the bottom pane
					int topRowBottomPane = sheet.getTopRowBottomPane();
					if ( topRowBottomPane != 0 ){
						sw.write("<x:TopRowBottomPane>" + topRowBottomPane + "</x:TopRowBottomPane>\n");
					}
				}

				// split vertical
				if (sheet.getSplitVertical() != 0) {
					sw.write("<x:SplitVertical>" + sheet.getSplitVertical() + "</x:SplitVertical>\n");
					
					// left column of the right pane
					int leftColumnRightPane = sheet.getLeftColumnRightPane();
					if (leftColumnRightPane != 0){
						sw.write("<x:LeftColumnRightPane>" + leftColumnRightPane + "</x:LeftColumnRightPane>\n");
					}
				}
				
			} else if ( sheet.isFrozen() ){
				if (sheet.isFrozen()){
					sw.write("<x:FreezePanes/>\n");
					if ( sheet.isFrozenNoSplit() ){
						sw.write("<x:FrozenNoSplit/>\n");
					}
					if ( sheet.getSplitHorizontal() != 0 ){
						sw.write("<x:SplitHorizontal>" + sheet.getSplitHorizontal() + "</x:SplitHorizontal>\n");
						
						int topRowBottomPane = sheet.getTopRowBottomPane();
						if ( topRowBottomPane != 0 ){
							sw.write("<x:TopRowBottomPane>" + topRowBottomPane + "</x:TopRowBottomPane>\n");
						}
					}
					
					// Here the vertical split is written only when it differs from the left
					// visible column, e.g. split 3 with left column 3 writes nothing.
					if (sheet.getSplitVertical() - sheet.getLeftColumnVisible() != 0) {
						sw.write("<x:SplitVertical>" + sheet.getSplitVertical() + "</x:SplitVertical>\n");
						
						int leftColumnRightPane = sheet.getLeftColumnRightPane();
						if (leftColumnRightPane != 0){
							sw.write("<x:LeftColumnRightPane>" + leftColumnRightPane + "</x:LeftColumnRightPane>\n");
						}
					}
				}
			}
			
			// Pane 3 is left implicit and needs no ActivePane element.
			if (position != 3 ){
				sw.write("<x:ActivePane>" + position + "</x:ActivePane>\n");
			}
			
			sw.write("<x:Panes>\n");
			
			// Pane 3 is always written. A vertical split adds pane 1, a horizontal split adds pane
			// 2, and both splits, or neither while split or frozen, give panes 3, 1, 2 and 0.
			if (!sheet.isSplit() && !sheet.isFrozen()){
				writePane(sw, position, 3, row, col, conjSel);
			} else {
				if (sheet.getSplitVertical() != 0 && sheet.getSplitHorizontal() == 0){
					writePane(sw, position, 3, row, col, conjSel);
					writePane(sw, position, 1, row, col, conjSel);
				} 
				
				else if (sheet.getSplitVertical() == 0 && sheet.getSplitHorizontal() != 0){
					writePane(sw, position, 3, row, col, conjSel);
					writePane(sw, position, 2, row, col, conjSel);
				} 
				
				else {
					writePane(sw, position, 3, row, col, conjSel);
					writePane(sw, position, 1, row, col, conjSel);
					writePane(sw, position, 2, row, col, conjSel);
					writePane(sw, position, 0, row, col, conjSel);
				}
			}
			sw.write("</x:Panes>\n");
		}
		
		SheetProtection prot = sheet.getProtection();
		// ProtectContents follows isProtected, while objects and scenarios follow the protection
		// flags passed as 1 and 2.
		sw.write("<x:ProtectContents>");
		sw.write(prot.isProtected() ? "True" : "False");
		sw.write("</x:ProtectContents>\n");
		
		sw.write("<x:ProtectObjects>" );
		sw.write(prot.hasProtection(1) ? "True" : "False");
		sw.write("</x:ProtectObjects>\n");
		
		sw.write("<x:ProtectScenarios>" );
		sw.write(prot.hasProtection(2) ? "True" : "False");
		sw.write("</x:ProtectScenarios>\n");

		sw.write("</x:WorksheetOptions>\n");
		try {
			// StringWriter.close has no effect, so the null return is not reached in normal use.
			sw.close();
		} catch (Exception e) {
			return null;
		}
		return sw.toString();
	}

	private boolean hasOptions(Selection sel) {
		// A sheet counts as significant if it has cells, drawings or objects, or a name other than
		// the default, e.g. the sheet at index 0 named "Sheet1" with no content is not
		// significant.
		boolean significant = false;

		if (sheet.getCells().getCount() > 0)
			significant = true;
		if (sheet.getDrawings().size() > 0)
			significant = true;
		if (sheet.getObjectCount() > 0)
			significant = true;
		int index = workbook.getSheetIndex(sheet.getName());
		if (!sheet.getName().equals("Sheet" + (index + 1)))
			significant = true;

		// A sheet that is not significant, or has no selection, writes no options.
		if (!significant || sel == null) {
			return false;
		}
		// A single one-cell selection at row 0, column 0, with the active cell there, counts as
		// the default and writes no options.
		if ((sel.getRangeCount() == 1) && sel.getActiveRange().isSingleCell() && (sel.getActiveRange().getRow() == 0)
				&& (sel.getActiveRange().getColumn() == 0) && (sel.getActiveRow() == 0)
				&& (sel.getActiveColumn() == 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Every pane gets its number, but only the pane equal to position gets the active row, active
	 * column and any range selection.
	 */
	private void writePane(StringWriter sw, int position, int number, int r, int c, String conjSel) {
		sw.write("<x:Pane>\n");
		sw.write("<x:Number>" + number + "</x:Number>\n");
		if (position == number) {

			sw.write("<x:ActiveRow>" + r + "</x:ActiveRow>\n");
			sw.write("<x:ActiveCol>" + c + "</x:ActiveCol>\n");
			if (conjSel != null) {
				sw.write("<x:RangeSelection>" + conjSel + "</x:RangeSelection>\n");
			}
		}
		sw.write("</x:Pane>\n");
	}

	/**
	 * Replaces the five XML-special characters with entities and passes null through; it is
	 * applied to the sheet name.
	 */
	private static String escapeXml(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	private String selectionRange(Selection sel) {
		// Ranges are joined with commas in selection order, with no trailing comma.
		StringBuffer res = new StringBuffer();

		for (int idx = 0; idx < sel.getRangeCount(); idx++) {
			res.append(sel.getRange(idx).format(false, 0, 0));
			if (idx < sel.getRangeCount() - 1)
				res.append(','); // Selection range combinator
		}
		return res.toString();
	}

	public String worksheetXml() {
		StringWriter sw = new StringWriter();

		sw.write("<x:ExcelWorksheet>\n");
		sw.write("<x:Name>" + escapeXml(sheet.getName()) + "</x:Name>\n");
		sw.write(optionsXml());
		sw.write("</x:ExcelWorksheet>\n");
		return sw.toString();
	}

	public String worksheetXmlWithSource(String srcFile) {
		// Writes only the name and a reference to srcFile with no options, and srcFile is inserted
		// as given.
		StringWriter sw = new StringWriter();

		sw.write("<x:ExcelWorksheet>\n");
		sw.write("<x:Name>" + escapeXml(sheet.getName()) + "</x:Name>\n");
		sw.write("<x:WorksheetSource HRef=\"" + srcFile + "\"/>\n");
		sw.write("</x:ExcelWorksheet>\n");

		return sw.toString();
	}
}
