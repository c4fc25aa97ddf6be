// Stand-in for the host application: filter helpers.
package com.tf.cvcalc.doc.filter;

public class FilterUtils {
	/** The file format's colour index of a palette index (the palette starts at index 8). */
	public static int toColorIndex(int paletteIndex) {
		return paletteIndex + 8;
	}
}
