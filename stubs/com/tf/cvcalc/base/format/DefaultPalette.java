// Stand-in for the host application: the default palette, from POI's indexed colours.
package com.tf.cvcalc.base.format;

import org.apache.poi.hssf.util.HSSFColor;

import java.awt.Color;
import java.util.Map;

public class DefaultPalette {
	/**
	 * Entries 0-55 are the 56 palette colours (POI's indexes 8-63); 56 is the automatic text
	 * colour and 57 the automatic background.
	 */
	public static final Color[] COLORS = new Color[58];

	static {
		Map colors = HSSFColor.getIndexHash();
		for (int i = 0; i < 56; i++) {
			short[] rgb = ((HSSFColor) colors.get(Integer.valueOf(i + 8))).getTriplet();
			COLORS[i] = new Color(rgb[0], rgb[1], rgb[2]);
		}
		COLORS[56] = Color.BLACK;
		COLORS[57] = Color.WHITE;
	}
}
