// Stand-in for the host application: a shape drawn on a worksheet.
package com.tf.cvcalc.doc;

import com.tf.drawing.ClientBounds;

public class CalcShape extends SheetShape {
	public CalcShape(int shapeType, ClientBounds bounds) {
		super(shapeType, bounds, null);
	}
}
