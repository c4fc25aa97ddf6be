// Stand-in for the host application: the named HTML colours.
package com.tf.common.filter;

import java.awt.Color;

public interface FilterConstants {
	Color BLACK = new Color(0x000000);
	Color NAVY = new Color(0x000080);
	Color MAROON = new Color(0x800000);
	Color OLIVE = new Color(0x808000);
	Color GREEN = new Color(0x008000);
	Color BLUE = new Color(0x0000FF);
	Color RED = new Color(0xFF0000);
	Color PURPLE = new Color(0x800080);
	Color FUCHSIA = new Color(0xFF00FF);
	Color YELLOW = new Color(0xFFFF00);
	Color LIME = new Color(0x00FF00);
	Color AQUA = new Color(0x00FFFF);
	Color SILVER = new Color(0xC0C0C0);
	Color MAGENTA = FUCHSIA;
	Color CYAN = AQUA;
	Color PINK = new Color(0xFFC0CB);
	Color ORANGE = new Color(0xFFA500);
}
