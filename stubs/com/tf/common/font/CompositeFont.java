// Stand-in for the host application: a font with fallback fonts.
package com.tf.common.font;

import java.awt.Font;

public class CompositeFont {
	private Font[] fonts;

	public CompositeFont(Font[] fonts) {
		this.fonts = fonts;
	}

	/** Returns the fallback fonts. */
	public Font[] getFonts() {
		return fonts;
	}
}
