// Stand-in for the host application: cells by position key.
package com.tf.cvcalc.doc;

import java.util.TreeMap;

public class CellList extends TreeMap {
	public int getCount() {
		return size();
	}
}
