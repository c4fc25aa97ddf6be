// Stand-in for the host application: what a filter reads or writes, and where.
package com.tf.cvcalc.doc.filter;

import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.Sheet;
import com.tf.cvcalc.doc.Workbook;

import java.util.HashMap;
import java.util.Map;

public class FilterSource {
	private String fileName;
	private int scope;
	private Workbook workbook;
	private Sheet sheet;
	private CellRange range;
	private Map properties = new HashMap();
	private String output;

	/** fileName: the file to import, or the export's destination. */
	public FilterSource(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() { return fileName; }
	public String getDestination() { return fileName; }

	/** Scope 0 workbook, 1 sheet, 2 range. */
	public int getScope() { return scope; }
	public void setScope(int scope) { this.scope = scope; }
	public Workbook getWorkbook() { return workbook; }
	public void setWorkbook(Workbook workbook) { this.workbook = workbook; }
	public Sheet getSheet() { return sheet; }
	public void setSheet(Sheet sheet) { this.sheet = sheet; }
	public CellRange getRange() { return range; }
	public void setRange(CellRange range) { this.range = range; }
	public Object getProperty(String name) { return properties.get(name); }
	public void setProperty(String name, Object value) { properties.put(name, value); }
	public boolean hasOutput() { return output != null; }
	public String getOutput() { return output; }
	public void setOutput(String output) { this.output = output; }
}
