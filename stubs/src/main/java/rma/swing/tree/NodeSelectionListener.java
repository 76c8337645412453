/*
 * Stand-in for the rma.swing library: a click on a check-box node of the tree checks or unchecks
 * it.
 */
package rma.swing.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NodeSelectionListener extends MouseAdapter {
	private final JTree tree;

	public NodeSelectionListener(JTree tree) {
		this.tree = tree;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		Object node = path == null ? null : path.getLastPathComponent();
		if (node instanceof CheckBoxNode && ((CheckBoxNode) node).isEnabled()) {
			CheckBoxNode checkBox = (CheckBoxNode) node;
			checkBox.setSelected(!checkBox.isSelected());
			((DefaultTreeModel) tree.getModel()).nodeChanged((TreeNode) node);
		}
	}
}
