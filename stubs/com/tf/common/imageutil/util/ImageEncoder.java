// Stand-in for the host application: writes an image with javax.imageio.
package com.tf.common.imageutil.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class ImageEncoder {
	/**
	 * Type 0 writes gif, 1 jpg, 2 and 4 png; any other type is an IOException. Formats without
	 * alpha get the image drawn on white first.
	 */
	public static void write(BufferedImage image, OutputStream out, int type) throws IOException {
		String format;
		switch (type) {
		case 0: format = "gif"; break;
		case 1: format = "jpg"; break;
		case 2:
		case 4: format = "png"; break;
		default: throw new IOException("Unsupported image type " + type);
		}
		if (!format.equals("png") && image.getColorModel().hasAlpha()) {
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = rgb.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
			g.drawImage(image, 0, 0, null);
			g.dispose();
			image = rgb;
		}
		if (!ImageIO.write(image, format, out)) {
			throw new IOException("No writer for " + format);
		}
	}
}
