/*
 * Stand-in for the rma.swing library: a tree node with a check box.
 */
package rma.swing.tree;

public interface CheckBoxNode {
	boolean isSelected();

	void setSelected(boolean selected);

	/** A node that is not enabled cannot be checked or unchecked by the user. */
	boolean isEnabled();
}
