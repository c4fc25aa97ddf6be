/*
 * Imports an HTML page through the filter BaseViewFilterFactory gives for 3, prints each stored
 * cell of the first sheet with its address, displayed text and formula text, then exports the same
 * workbook through the filter ViewFilterFactory gives for 4. The import must run before
 * getSheet(0), because importSheet is what adds that sheet. The export's FilterSource carries the
 * workbook, sheet, optional range and optional limit, with its scope taken from the third
 * argument. Afterwards the program lists what was written into the folder beside the output.
 */
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.view.filter.BaseViewFilterFactory;
import com.tf.calc.view.filter.ViewFilterFactory;
import com.tf.cvcalc.base.util.Cell;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.filter.ExportFilter;
import com.tf.cvcalc.doc.filter.FilterSource;
import com.tf.cvcalc.view.filter.html.HtmlImportFilter;

import java.io.File;
import java.util.Iterator;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Imports an HTML page into a new workbook, prints the cells read, then exports the workbook
 * as HTML.
 * Usage: HtmlFilterExample page.html out.htm [workbook|sheet|range] [A1:C3] [limit]
 */
public class HtmlFilterExample {
	public static void main(String[] args) throws Exception {
		// Without both a source page and a destination there is nothing to do, so the program
		// exits with status 2.
		if (args.length < 2) {
			System.err.println("usage: HtmlFilterExample page.html out.htm [workbook|sheet|range] [A1:C3] [limit]");
			System.exit(2);
		}
		HtmlImportFilter importer = (HtmlImportFilter) new BaseViewFilterFactory().createFilter(3);
		importer.setSource(new FilterSource(args[0]));
		importer.importSheet();
		CalcWorkbook book = (CalcWorkbook) importer.getWorkbook();
		Sheet sheet = book.getSheet(0);
		for (Iterator it = sheet.getCells().values().iterator(); it.hasNext();) {
			Cell cell = (Cell) it.next();
			// A one-cell CellRange is built only for its text form as a cell address.
			String address = new CellRange(cell.getRow(), cell.getCol(), cell.getRow(), cell.getCol()).toString();
			// Only formula cells are cast to FormulaCell, and their tokens are turned back into
			// text; other cells print an empty third column.
			String formula = cell.isFormula()
				? book.getFormulaManager().getFormulaParser().formulaToText(((FormulaCell) cell).getFormula()) : "";
			System.out.println(address + "\t" + new String(sheet.getDisplayChars(cell.getRow(), cell.getCol())) + "\t" + formula);
		}

		String scope = args.length > 2 ? args[2] : "sheet";
		// the filter takes the destination as a path with its folder
		File out = new File(args[1]).getAbsoluteFile();
		FilterSource target = new FilterSource(out.getPath());
		// Any word other than workbook or range gives scope 1; for example "page" maps to 1.
		target.setScope(scope.equals("workbook") ? 0 : scope.equals("range") ? 2 : 1);
		target.setWorkbook(book);
		target.setSheet(sheet);
		if (args.length > 3) {
			// POI parses the A1 text, so A1:C3 gives rows 0 to 2 and columns 0 to 2, which are
			// copied into a CellRange.
			CellRangeAddress a = CellRangeAddress.valueOf(args[3]);
			target.setRange(new CellRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
		}
		if (args.length > 4) {
			// A fifth argument that is not a number throws NumberFormatException before anything
			// is exported.
			target.setProperty("limit", Integer.valueOf(args[4]));
		}
		ExportFilter exporter = (ExportFilter) new ViewFilterFactory().createFilter(4);
		exporter.setSource(target);
		exporter.exportSheet();
		System.out.println("wrote " + out.getPath());
		// The folder name drops the last extension, so out.htm gives out.files and out gives
		// out.files; listFiles returns null when that folder is absent, which the loop test
		// handles.
		File[] files = new File(out.getParentFile(), out.getName().replaceFirst("\\.[^.]*$", "") + ".files").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			System.out.println("wrote " + files[i].getPath());
		}
	}
}
