// Stand-in for the host application: a font of the book's font table.
package com.tf.cvcalc.base.format;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class FontFormat {
	public static final int BOLD = 1, ITALIC = 2;

	private static final java.awt.Graphics2D MEASURE =
		new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	private String name;
	private int size;
	private int style;
	private byte underline;
	private byte colorIndex = 56;
	private boolean strikeout;
	private boolean superscript;
	private boolean subscript;

	public FontFormat(String name, int size, int style) {
		this.name = name;
		this.size = size;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	/** The size in points. */
	public int getSize() {
		return size;
	}

	public String getPointSize() {
		return String.valueOf(size);
	}

	/** BOLD and ITALIC bits. */
	public int getStyle() {
		return style;
	}

	public boolean isBold() {
		return (style & BOLD) != 0;
	}

	public boolean isItalic() {
		return (style & ITALIC) != 0;
	}

	/** 0 none, 1 single, 2 double, 33 single-accounting, 34 double-accounting. */
	public byte getUnderline() {
		return underline;
	}

	public void setUnderline(byte underline) {
		this.underline = underline;
	}

	/** Palette index; 56 is the automatic colour. */
	public byte getColorIndex() {
		return colorIndex;
	}

	public byte getColor() {
		return colorIndex;
	}

	public void setColorIndex(byte colorIndex) {
		this.colorIndex = colorIndex;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public boolean isSuperscript() {
		return superscript;
	}

	public boolean isSubscript() {
		return subscript;
	}

	public void setEffects(boolean strikeout, boolean superscript, boolean subscript) {
		this.strikeout = strikeout;
		this.superscript = superscript;
		this.subscript = subscript;
	}

	/** The java.awt font this format shows with. */
	public Object getFontInfo() {
		return new Font(name, (isBold() ? Font.BOLD : 0) | (isItalic() ? Font.ITALIC : 0), size);
	}

	/** Metrics of the font at 96 dpi, so widths come out in pixels. */
	public FontMetrics getFontMetrics() {
		return MEASURE.getFontMetrics(((Font) getFontInfo()).deriveFont(size * 96f / 72f));
	}
}
