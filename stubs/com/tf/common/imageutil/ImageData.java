// Stand-in for the host application: stored image bytes and their type.
package com.tf.common.imageutil;

public class ImageData {
	/** Image types, as ImageEncoder takes them. */
	public static final int GIF = 0, JPEG = 1, PNG = 2;

	private int type;
	private byte[] bytes;
	private int id = -1;

	public ImageData(int type, byte[] bytes) {
		this.type = type;
		this.bytes = bytes;
	}

	public int getType() {
		return type;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/** The image's id in its ImageStore, -1 before it is stored. */
	public int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}
}
