package hms.gui;

import javax.swing.Icon;

/**
 * Something that shows a status icon.
 */
public interface IconTarget {
	/**
	 * IconHelper calls this on each refresh until released.
	 */
	void setIcon(Icon icon);
}
