/*
 * Stand-in for the rma.swing library: draws check-box nodes as a check box with their text.
 */
package rma.swing.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class CheckBoxTreeRenderer implements TreeCellRenderer {
	private final JCheckBox checkBox = new JCheckBox();
	private final DefaultTreeCellRenderer plain = new DefaultTreeCellRenderer();

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		if (!(value instanceof CheckBoxNode)) {
			return plain.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		CheckBoxNode node = (CheckBoxNode) value;
		checkBox.setText(String.valueOf(value));
		checkBox.setSelected(node.isSelected());
		checkBox.setEnabled(node.isEnabled());
		checkBox.setOpaque(false);
		return checkBox;
	}
}
