// Stand-in for the host application: an ordered list of shapes.
package com.tf.drawing;

public interface IShapeList {
	int getShapeCount();

	DrawingShape getShape(int index);
}
