/*
 * Stand-in for the rma.swing library: window helpers.
 */
package rma.swing;

import java.awt.Window;

public class WindowUtilities {
	/** Brings the window in front of the others. */
	public static void toFront(Window window) {
		window.toFront();
	}
}
