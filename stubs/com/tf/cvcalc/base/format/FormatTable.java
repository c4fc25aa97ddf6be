// Stand-in for the host application: a book's number formats, the built-in ones first.
package com.tf.cvcalc.base.format;

import org.apache.poi.ss.usermodel.BuiltinFormats;

import java.util.ArrayList;
import java.util.List;

public class FormatTable {
	private List formats = new ArrayList();

	public FormatTable() {
		String[] builtin = BuiltinFormats.getAll();
		for (int i = 0; i < builtin.length; i++) {
			formats.add(new NumberFormat(builtin[i]));
		}
	}

	public Object getFormat(int index) {
		return formats.get(index);
	}

	/** Returns the index of the format code, adding it when it is new. */
	public short addFormat(String code) {
		for (int i = 0; i < formats.size(); i++) {
			if (formats.get(i).toString().equals(code)) {
				return (short) i;
			}
		}
		formats.add(new NumberFormat(code));
		return (short) (formats.size() - 1);
	}
}
