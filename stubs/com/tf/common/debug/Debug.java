// Stand-in for the host application: the debug switch, off.
package com.tf.common.debug;

public class Debug {
	public static final boolean ENABLED = false;
	public static boolean enabled = ENABLED;
}
