// Stand-in for the host application: a rich-text run, the font from a character index on.
package com.tf.cvcalc.base.text;

public class TextRun {
	private int startIndex;
	private short fontIndex;

	public TextRun(int startIndex, short fontIndex) {
		this.startIndex = startIndex;
		this.fontIndex = fontIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public short getFontIndex() {
		return fontIndex;
	}
}
