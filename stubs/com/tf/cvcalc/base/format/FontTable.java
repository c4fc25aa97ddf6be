// Stand-in for the host application: a book's fonts by index.
package com.tf.cvcalc.base.format;

import java.util.ArrayList;

public class FontTable extends ArrayList {
	public Object getFont(int index) {
		return get(index);
	}

	/** Adds the font and returns its index. */
	public short addFont(CellFont font) {
		add(font);
		return (short) (size() - 1);
	}
}
