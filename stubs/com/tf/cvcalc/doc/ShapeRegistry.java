// Stand-in for the host application: shapes registered apart from the drawing (form controls and the like).
package com.tf.cvcalc.doc;

import com.tf.drawing.DrawingShape;

import java.util.ArrayList;
import java.util.List;

public class ShapeRegistry {
	private List shapes = new ArrayList();

	public void add(DrawingShape shape) {
		shapes.add(shape);
	}

	/** The registered shape, or null. */
	public DrawingShape find(DrawingShape shape) {
		return shapes.contains(shape) ? shape : null;
	}
}
