/*
 * Stand-in for the rma.swing library: the combo box.
 */
package rma.swing;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class RmaJComboBox extends JComboBox<Object> {
	public RmaJComboBox(ComboBoxModel<Object> model) {
		super(model);
	}
}
