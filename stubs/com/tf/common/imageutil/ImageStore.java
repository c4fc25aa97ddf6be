// Stand-in for the host application: a book's images by id.
package com.tf.common.imageutil;

import java.util.ArrayList;
import java.util.List;

public class ImageStore {
	private List images = new ArrayList();

	/** Stores the image and returns its id. */
	public int add(ImageData image) {
		image.setId(images.size());
		images.add(image);
		return image.getId();
	}

	/** Returns the image with the given id, or null. */
	public ImageData getImage(int id) {
		return id >= 0 && id < images.size() ? (ImageData) images.get(id) : null;
	}
}
