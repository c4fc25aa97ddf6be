// Stand-in for the host application: a rich-text run as the cell's format runs name it.
package com.tf.cvcalc.base.text;

public class FormatRun extends TextRun {
	public FormatRun(int startIndex, short fontIndex) {
		super(startIndex, fontIndex);
	}
}
