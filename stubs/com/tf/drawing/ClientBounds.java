// Stand-in for the host application: a shape's bounds, in pixels at zoom 1.
package com.tf.drawing;

import java.awt.Rectangle;

public class ClientBounds {
	private Rectangle rect;

	public ClientBounds(int x, int y, int width, int height) {
		this.rect = new Rectangle(x, y, width, height);
	}

	public Rectangle getRectangle() {
		return new Rectangle(rect);
	}
}
