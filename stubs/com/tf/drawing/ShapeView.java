// Stand-in for the host application: the view of one shape, in view pixels.
package com.tf.drawing;

import java.awt.Graphics2D;
import java.awt.Shape;

public interface ShapeView {
	Shape getShape();

	void paint(Graphics2D g);
}
