package hms.gui;

import hms.Icons;

import javax.swing.Icon;

/**
 * Keeps the program's icon on a target (the apply button of a forecast dialog) until released.
 */
public class IconHelper {
	private IconTarget target;

	public IconHelper(IconTarget target) {
		this.target = target;
	}

	public Icon getIcon() {
		return Icons.getIcon("PROG_16");
	}

	/**
	 * Shows the icon on the target again.
	 */
	public void refresh() {
		if (target != null) {
			target.setIcon(getIcon());
		}
	}

	/**
	 * After release, refresh does nothing and the target is no longer held.
	 */
	public void release() {
		target = null;
	}
}
