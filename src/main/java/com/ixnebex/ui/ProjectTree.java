package com.ixnebex.ui;

import com.ixnebex.model.Manager;

import javax.swing.tree.MutableTreeNode;

/**
 * The tree of the open project.
 */
public interface ProjectTree
{
	/** The node that shows the data object, or null. */
	MutableTreeNode getNodeForManager(Manager manager);
}
