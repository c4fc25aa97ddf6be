// Stand-in for the host application: the view geometry of a sheet.
package com.tf.cvcalc.view;

import com.tf.cvcalc.doc.Sheet;
import com.tf.drawing.ClientBounds;

import java.awt.Rectangle;

public class SheetView {
	protected Sheet sheet;

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	/** Bounds in view pixels at the sheet's zoom. */
	public Rectangle toViewRect(ClientBounds bounds) {
		Rectangle r = bounds.getRectangle();
		float zoom = sheet.getZoom();
		return new Rectangle(Math.round(r.x * zoom), Math.round(r.y * zoom), Math.round(r.width * zoom), Math.round(r.height * zoom));
	}
}
