// Stand-in for the host application: a cell format (font, number format, alignment, borders, fill, protection).
package com.tf.cvcalc.base.format;

public class CellFormat implements Cloneable {
	/** Horizontal codes are multiples of 8388608, vertical ones of 524288. */
	public static final int LEFT = 8388608, CENTER = 16777216, RIGHT = 25165824, CENTER_ACROSS = 50331648;
	public static final int MIDDLE = 524288, BOTTOM = 1048576;
	public static final int RTL = 268435456;
	public static final int SIDE_TOP = 0, SIDE_RIGHT = 1, SIDE_BOTTOM = 2, SIDE_LEFT = 3;

	private short fontIndex;
	private short formatIndex;
	private int horizontal;
	private int vertical;
	private boolean wrapped;
	private boolean shrinkToFit;
	private int indent;
	private int rotation;
	private int orientation;
	private int readingOrder;
	private byte[] lines = new byte[4];
	private byte[] colors = { 56, 56, 56, 56 };
	private byte diagonalType;
	private byte diagonalLine;
	private byte diagonalColor = 56;
	private byte fillPattern;
	private byte foregroundColor = 56;
	private byte backgroundColor = 57;
	private boolean locked = true;
	private boolean hidden;
	private boolean merged;

	/** A copy to change into a new format. */
	public CellFormat copy() {
		try {
			CellFormat f = (CellFormat) clone();
			f.lines = (byte[]) lines.clone();
			f.colors = (byte[]) colors.clone();
			return f;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public short getFontIndex() { return fontIndex; }
	public void setFontIndex(short fontIndex) { this.fontIndex = fontIndex; }
	public short getFormatIndex() { return formatIndex; }
	public void setFormatIndex(short formatIndex) { this.formatIndex = formatIndex; }

	/** Horizontal and vertical codes, wrap, shrink, indent, rotation and orientation in one value. */
	public int getAlignment() {
		return horizontal | vertical | (wrapped ? 1 << 22 : 0) | (shrinkToFit ? 1 << 27 : 0)
			| (indent & 0xff) | (rotation & 0xff) << 8 | (orientation & 7) << 16;
	}

	public int getHorizontalAlign() { return horizontal; }
	public int getHorizontalAlignment() { return horizontal; }
	public int getHorizontalSetting() { return horizontal; }
	public void setHorizontalAlign(int horizontal) { this.horizontal = horizontal; }
	public int getVerticalAlign() { return vertical; }
	public int getVerticalAlignment() { return vertical; }
	public void setVerticalAlign(int vertical) { this.vertical = vertical; }
	public boolean isWrapped() { return wrapped; }
	public boolean getTextWrap() { return wrapped; }
	public void setWrapped(boolean wrapped) { this.wrapped = wrapped; }
	public boolean isShrinkToFit() { return shrinkToFit; }
	public void setShrinkToFit(boolean shrinkToFit) { this.shrinkToFit = shrinkToFit; }
	public int getIndent() { return indent; }
	public void setIndent(int indent) { this.indent = indent; }
	public int getRotation() { return rotation; }
	public void setRotation(int rotation) { this.rotation = rotation; }
	/** 0 horizontal text; any other value is stacked (vertical) text. */
	public int getOrientation() { return orientation; }
	public void setOrientation(int orientation) { this.orientation = orientation; }
	public boolean isVertical() { return orientation != 0; }
	/** 0 by context, RTL right to left, any other value left to right. */
	public int getReadingOrder() { return readingOrder; }
	public void setReadingOrder(int readingOrder) { this.readingOrder = readingOrder; }
	/** A wrapped or shrinking cell needs its width written. */
	public boolean needsWidth() { return wrapped || shrinkToFit; }

	public void setBorder(int side, byte line, byte color) {
		lines[side] = line;
		colors[side] = color;
	}

	public byte getTopLine() { return lines[SIDE_TOP]; }
	public byte getTopBorder() { return lines[SIDE_TOP]; }
	public byte getTopColor() { return colors[SIDE_TOP]; }
	public byte getRightLine() { return lines[SIDE_RIGHT]; }
	public byte getRightBorder() { return lines[SIDE_RIGHT]; }
	public byte getRightColor() { return colors[SIDE_RIGHT]; }
	public byte getRightBorderColor() { return colors[SIDE_RIGHT]; }
	public byte getBottomLine() { return lines[SIDE_BOTTOM]; }
	public byte getBottomBorder() { return lines[SIDE_BOTTOM]; }
	public byte getBottomColor() { return colors[SIDE_BOTTOM]; }
	public byte getBottomBorderColor() { return colors[SIDE_BOTTOM]; }
	public byte getLeftLine() { return lines[SIDE_LEFT]; }
	public byte getLeftBorder() { return lines[SIDE_LEFT]; }
	public byte getLeftColor() { return colors[SIDE_LEFT]; }

	/** Type 1 down, 2 up, 3 both. */
	public void setDiagonal(byte type, byte line, byte color) {
		diagonalType = type;
		diagonalLine = line;
		diagonalColor = color;
	}

	public byte getDiagonalType() { return diagonalType; }
	public byte getDiagonalLine() { return diagonalLine; }
	public byte getDiagonalBorder() { return diagonalType == 0 ? 0 : diagonalLine; }
	public byte getDiagonalColor() { return diagonalColor; }

	/** Pattern 1 is solid, drawn in the foreground colour. */
	public void setFill(byte pattern, byte foreground, byte background) {
		fillPattern = pattern;
		foregroundColor = foreground;
		backgroundColor = background;
	}

	public byte getFillPattern() { return fillPattern; }
	public byte getPatternType() { return fillPattern; }
	public byte getForegroundColor() { return foregroundColor; }
	public byte getPatternColor() { return foregroundColor; }
	public byte getBackgroundColor() { return backgroundColor; }

	public boolean isLocked() { return locked; }
	public boolean getLocked() { return locked; }
	public boolean isHidden() { return hidden; }

	public void setProtection(boolean locked, boolean hidden) {
		this.locked = locked;
		this.hidden = hidden;
	}

	/** Set on the format of the cells of a merged range. */
	public boolean isMerged() { return merged; }
	public void setMerged(boolean merged) { this.merged = merged; }
}
