// Stand-in for the host application: a shape of a drawing (type 75 is a picture).
package com.tf.drawing;

import com.tf.common.imageutil.ImageData;

public class DrawingShape implements CopyableShape, Cloneable {
	public static final int PICTURE = 75;

	private int shapeType;
	private ClientBounds bounds;
	private ImageData imageRef;
	DrawingContainer container;

	public DrawingShape(int shapeType, ClientBounds bounds) {
		this.shapeType = shapeType;
		this.bounds = bounds;
	}

	public int getShapeType() {
		return shapeType;
	}

	public ClientBounds getBounds() {
		return bounds;
	}

	public void setBounds(ClientBounds bounds) {
		this.bounds = bounds;
	}

	public DrawingContainer getContainer() {
		return container;
	}

	/** The stored image a picture shows; its id finds it in the book's ImageStore. */
	public ImageData getImageRef() {
		return imageRef;
	}

	public void setImageRef(ImageData imageRef) {
		this.imageRef = imageRef;
	}

	/** A copy with the same type, bounds, image and container. */
	public DrawingShape duplicate() {
		try {
			return (DrawingShape) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
