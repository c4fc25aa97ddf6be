// Stand-in for the host application: a sheet's drawing, itself a shape holding the sheet's shapes.
package com.tf.drawing;

import com.tf.cvcalc.doc.Book;

import java.util.ArrayList;
import java.util.List;

public class DrawingContainer extends DrawingShape implements IShapeList {
	private Book document;
	private List shapes = new ArrayList();

	public DrawingContainer(Book document) {
		super(0, null);
		this.document = document;
	}

	public Book getDocument() {
		return document;
	}

	public void addShape(DrawingShape shape) {
		shape.container = this;
		shapes.add(shape);
	}

	public int getShapeCount() {
		return shapes.size();
	}

	public DrawingShape getShape(int index) {
		return (DrawingShape) shapes.get(index);
	}

	public List getShapes() {
		return shapes;
	}
}
