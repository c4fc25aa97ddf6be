// Stand-in for the host application: a shape that can be copied.
package com.tf.drawing;

public interface CopyableShape {
	DrawingShape duplicate();
}
