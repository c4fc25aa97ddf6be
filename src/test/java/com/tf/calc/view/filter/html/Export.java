/*
 * Builds a FilterSource from a destination path, scope, workbook, sheet, range and optional limit,
 * then hands it to the filter ViewFilterFactory gives for 4 and exports. Constructing an Export
 * therefore writes the files. The filter and source stay in public fields for later assertions,
 * and read loads a written file as UTF-8 text.
 */
package com.tf.calc.view.filter.html;

import com.tf.calc.view.filter.ViewFilterFactory;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;
import com.tf.cvcalc.doc.filter.FilterSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the export filter that the factory gives, as the application does.
 */
public class Export {
	public HtmlFilter filter;
	public FilterSource source;

	public Export(File destination, int scope, Workbook book, Sheet sheet, CellRange range, Object limit) throws IOException {
		filter = (HtmlFilter) new ViewFilterFactory().createFilter(4);
		source = new FilterSource(destination.getPath());
		source.setScope(scope);
		source.setWorkbook(book);
		source.setSheet(sheet);
		source.setRange(range);
		// A null limit leaves the property unset instead of storing null.
		if (limit != null) {
			source.setProperty("limit", limit);
		}
		filter.setSource(source);
		filter.exportSheet();
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
