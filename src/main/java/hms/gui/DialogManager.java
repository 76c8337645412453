package hms.gui;

import javax.swing.JInternalFrame;

/**
 * Keeps the internal frames that the main window's desktop shows.
 */
public class DialogManager {
	private final MainFrame frame;

	public DialogManager(MainFrame frame) {
		this.frame = frame;
	}

	/**
	 * Takes a closed frame off the desktop.
	 */
	public void remove(JInternalFrame internalFrame) {
		frame.desktop.remove(internalFrame);
		// Removing a component does not repaint the desktop, so without this the closed frame's
		// image stays on screen.
		frame.desktop.repaint();
	}

	/**
	 * A forecast dialog closed: the main window takes the focus back.
	 */
	public void closed() {
		frame.toFront();
	}

	/**
	 * A dialog closed: the main window takes the focus back.
	 */
	public void removeDialog(java.awt.Dialog dialog) {
		frame.toFront();
	}
}
