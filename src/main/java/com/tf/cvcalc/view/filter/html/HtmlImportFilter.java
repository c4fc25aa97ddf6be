package com.tf.cvcalc.view.filter.html;

import com.tf.calc.ctrl.filter.FilterException;
import com.tf.common.debug.Debug;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.filter.CalcFilter;
import com.tf.cvcalc.doc.filter.FilterChannel;
import com.tf.cvcalc.doc.filter.FilterSource;
import com.tf.cvcalc.view.filter.html.read.HtmlSheetReader;

import java.io.File;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Import filter that reads the first table of an HTML page into a new sheet of the workbook.
 */
public abstract class HtmlImportFilter implements CalcFilter {

	public HtmlImportFilter(Workbook workbook) {
		this.workbook = workbook;
	}

	/**
	 * Reads the file that the source names, adds a sheet and hands the page's table to the reader
	 * that createReader gives. Any failure is reported as FilterException(3).
	 */
	public boolean importSheet() throws IOException {
		try {
			// A null charset lets jsoup take the encoding from the page's meta tag, or use UTF-8
			// when there is none.
			Document page = Jsoup.parse(new File(source.getFileName()), null);
			Element table = page.selectFirst("table");
			// The sheet is added even when the page has no table, so such a page imports as one
			// empty sheet.
			Sheet sheet = workbook.addSheet("Sheet" + (workbook.getSheetCount() + 1));
			// Ruby is decided for the whole page: one ruby element anywhere makes the reader drop
			// rt text in every cell.
			HtmlSheetReader reader = createReader(sheet, !page.select("ruby").isEmpty());
			if (table != null) {
				reader.read(table);
			}
			return true;
		} catch (Throwable e) {
			if (Debug.ENABLED) {
				e.printStackTrace();
			}
			throw new FilterException(3);
		}
	}

	/**
	 * Returns the reader that stores the cells of the table into the sheet; ruby tells whether the
	 * page has ruby text.
	 */
	protected abstract HtmlSheetReader createReader(Sheet sheet, boolean ruby);

	/** The workbook the page is read into. */
	public Workbook getWorkbook() {
		return workbook;
	}

	public FilterChannel[] getInputs() {
		return null;
	}

	public FilterChannel[] getOutputs() {
		return null;
	}

	public void setSource(FilterSource source) throws IOException {
		this.source = source;
	}

	private Workbook workbook;
	private FilterSource source;
}
