// Stand-in for the host application: gives the view of a shape.
package com.tf.drawing;

public interface ShapeViewProvider {
	ShapeView getView(DrawingShape shape);
}
