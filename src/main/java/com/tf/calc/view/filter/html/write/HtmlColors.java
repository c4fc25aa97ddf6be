/*
 * Turns palette colours into HTML colour strings: a colour name when the colour equals one of the
 * named constants, otherwise a #rrggbb hex code.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.common.filter.FilterConstants;
import com.tf.cvcalc.base.format.Palette;
import com.tf.cvcalc.doc.Book;

import java.awt.Color;

public class HtmlColors implements FilterConstants {

	/**
	 * Get html color code string
	 * @param color Java color object
	 * @return html color string
	 */
	public static String colorName(Color color) {
		String result = null;
		// Exact RGB equality is required, and the first match in this order wins. An unmatched
		// colour yields null, which resolveColor turns into hex.
		if (color.equals(FilterConstants.BLACK)) {
			result = "black";
		} else if (color.equals(FilterConstants.NAVY)) {
			result = "navy";
		} else if (color.equals(FilterConstants.MAROON)) {
			result = "maroon";
		} else if (color.equals(FilterConstants.OLIVE)) {
			result = "olive";
		} else if (color.equals(FilterConstants.GREEN)) {
			result = "green";
		} else if (color.equals(FilterConstants.BLUE)) {
			result = "blue";
		} else if (color.equals(FilterConstants.RED)) {
			result = "red";
		} else if (color.equals(FilterConstants.PURPLE)) {
			result = "purple";
		} else if (color.equals(FilterConstants.FUCHSIA)) {
			result = "fuchsia";
		} else if (color.equals(FilterConstants.YELLOW)) {
			result = "yellow";
		} else if (color.equals(FilterConstants.LIME)) {
			result = "lime";
		} else if (color.equals(FilterConstants.AQUA)) {
			result = "aqua";
		} else if (color.equals(FilterConstants.SILVER)) {
			result = "silver";
		} else if (color.equals(FilterConstants.MAGENTA)) {
			result = "magenta";
		} else if (color.equals(FilterConstants.CYAN)) {
			result = "cyan";
		} else if (color.equals(FilterConstants.PINK)) {
			result = "pink";
		} else if (color.equals(FilterConstants.ORANGE)) {
			result = "orange";
		}
		return result;
	}

	/**
	 * Resolve color 
	 * @param book the workbook whose palette is used
	 * @param colorIndex the palette index of the color
	 * @param defaultColor the value returned for palette index 56
	 * @return html color name or #rrggbb string
	 */
	public static String resolveColor(Book book, byte colorIndex, String defaultColor) {
		Palette colorTable = book.getPalette();
		String result = defaultColor;

		// Index 56 skips the palette and returns defaultColor unchanged, whatever it is.
		if (colorIndex != 56) {
			Color color = colorTable.getColor(colorIndex);

			result = colorName(color);

			if (result == null) {
				String red = Integer.toHexString(color.getRed());
				String green = Integer.toHexString(color.getGreen());
				String blue = Integer.toHexString(color.getBlue());

				// Each channel is zero-padded to two hex digits. For example, red 10 gives "a" and
				// then "0a", so a colour with red 255, green 10 and blue 0 that matches no name
				// becomes #ff0a00.
				if (red.length() == 0) {
					red = "00";
				} else if (red.length() == 1) {
					red = '0' + red;
				}
				if (green.length() == 0) {
					green = "00";
				} else if (green.length() == 1) {
					green = '0' + green;
				}
				if (blue.length() == 0) {
					blue = "00";
				} else if (blue.length() == 1) {
					blue = '0' + blue;
				}
				
				// Takes the last two characters; channels range from 0 to 255, so the padded
				// strings are already two long.
				result = "#" + red.substring(red.length() - 2, red.length())
						+ green.substring(green.length() - 2, green.length())
						+ blue.substring(blue.length() - 2, blue.length());
			}
		}

		return result;
	}
}
