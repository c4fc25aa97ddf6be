// Stand-in for the host application: the application window's geometry in pixels.
package com.tf.calc.ctrl.filter;

public class WindowSettings {
	public static int getWindowHeight() { return 600; }
	public static int getWindowWidth() { return 800; }
	public static int getWindowTopX() { return 0; }
	public static int getWindowTopY() { return 0; }
}
