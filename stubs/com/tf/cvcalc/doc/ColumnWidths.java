// Stand-in for the host application: the column table, as the cell writers name it.
package com.tf.cvcalc.doc;

public class ColumnWidths extends ColumnInfoTable {
	ColumnWidths(Sheet sheet) {
		super(sheet);
	}
}
