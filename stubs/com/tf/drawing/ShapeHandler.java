// Stand-in for the host application: marker type of the drawing layer.
package com.tf.drawing;

public interface ShapeHandler {
}
