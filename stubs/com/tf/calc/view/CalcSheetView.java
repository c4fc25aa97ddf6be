// Stand-in for the host application: a calc sheet's view; not a renderer, it paints shapes plainly.
package com.tf.calc.view;

import com.tf.common.imageutil.ImageData;
import com.tf.cvcalc.view.SheetView;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.DrawingShape;
import com.tf.drawing.ShapeView;
import com.tf.drawing.ShapeViewProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class CalcSheetView extends SheetView implements ShapeViewProvider {
	/**
	 * A picture draws its stored image into its bounds; a drawing container paints its shapes;
	 * any other shape is filled and outlined.
	 */
	public ShapeView getView(final DrawingShape shape) {
		final Rectangle bounds = toViewRect(shape.getBounds());
		return new ShapeView() {
			public Shape getShape() {
				return bounds;
			}

			public void paint(Graphics2D g) {
				if (shape instanceof DrawingContainer) {
					DrawingContainer container = (DrawingContainer) shape;
					for (int i = 0; i < container.getShapeCount(); i++) {
						getView(container.getShape(i)).paint(g);
					}
				} else if (shape.getShapeType() == DrawingShape.PICTURE) {
					ImageData data = shape.getImageRef();
					try {
						BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data.getBytes()));
						g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
					} catch (IOException e) {
						g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
					}
				} else {
					g.setColor(new Color(0x99CCFF));
					g.fill(bounds);
					g.setColor(Color.BLACK);
					g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
				}
			}
		};
	}
}
