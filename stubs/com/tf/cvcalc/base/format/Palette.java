// Stand-in for the host application: a book's palette; unchanged entries are the default ones.
package com.tf.cvcalc.base.format;

import java.awt.Color;

public class Palette {
	private Color[] colors = (Color[]) DefaultPalette.COLORS.clone();

	public Color getColor(byte index) {
		return colors[index];
	}

	public void setColor(int index, Color color) {
		colors[index] = color;
	}
}
