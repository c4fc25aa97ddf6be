// Stand-in for the host application: a shape on a sheet, with its content.
package com.tf.cvcalc.doc;

import com.tf.drawing.ClientBounds;
import com.tf.drawing.DrawingShape;

public class SheetShape extends DrawingShape {
	private Object content;

	public SheetShape(int shapeType, ClientBounds bounds, Object content) {
		super(shapeType, bounds);
		this.content = content;
	}

	public Object getContent() {
		return content;
	}
}
