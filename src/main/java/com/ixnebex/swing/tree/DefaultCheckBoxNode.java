package com.ixnebex.swing.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.tree.CheckBoxNode;

/**
 * A node of a check-box tree: its user object, whether it is checked, and whether the user may
 * change that.
 */
public class DefaultCheckBoxNode extends DefaultMutableTreeNode implements CheckBoxNode
{
	private final JTree tree;
	private boolean selected;
	private boolean enabled = true;

	public DefaultCheckBoxNode(Object userObject, JTree tree)
	{
		super(userObject);
		this.tree = tree;
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Repaints the whole tree so the check box of this node is redrawn; the tree given at
	 * construction must not be null.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		tree.repaint();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
