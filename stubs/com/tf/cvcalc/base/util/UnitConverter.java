// Stand-in for the host application: unit conversions.
package com.tf.cvcalc.base.util;

/**
 * Units: row heights and print margins in twips (1/1440 inch), column widths and window
 * geometry in pixels (96 per inch), shape bounds in pixels at zoom 1.
 */
public class UnitConverter {
	/** Twips to pixels. */
	public static int toPixels(int twips) {
		return Math.round(twips / 15f);
	}

	/** Points to pixels. */
	public static int toPixels(double points, boolean horizontal) {
		return (int) Math.round(points * 4 / 3);
	}

	/** Twips to points. */
	public static float toPoints(int twips) {
		return twips / 20f;
	}

	public static float pixelsToPoints(int pixels, boolean horizontal) {
		return pixels * 0.75f;
	}

	public static float widthToPoints(int pixels, boolean horizontal) {
		return pixelsToPoints(pixels, horizontal);
	}

	/** Twips to inches. */
	public static double toInches(double twips) {
		return twips / 1440;
	}

	/** Pixels to twips. */
	public static int toTwips(int pixels) {
		return pixels * 15;
	}
}
