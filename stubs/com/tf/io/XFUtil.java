// Stand-in for the host application: streams of the host's file layer.
package com.tf.io;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XFUtil {
	public static OutputStream getOutputStream(XFile file) throws IOException {
		return new BufferedOutputStream(new FileOutputStream(file));
	}
}
