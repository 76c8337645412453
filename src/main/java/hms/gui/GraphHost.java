package hms.gui;

/**
 * A window that holds a graph and can be asked to close.
 */
public interface GraphHost {
	/**
	 * Closes the window, possibly later on the event thread.
	 */
	void closeLater();
}
