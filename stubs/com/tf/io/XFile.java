// Stand-in for the host application: a file of the host's file layer.
package com.tf.io;

import java.io.File;

public class XFile extends File {
	public XFile(String path) {
		super(path);
	}

	public XFile[] listFiles() {
		String[] names = list();
		if (names == null) {
			return null;
		}
		XFile[] files = new XFile[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new XFile(getPath() + File.separator + names[i]);
		}
		return files;
	}
}
