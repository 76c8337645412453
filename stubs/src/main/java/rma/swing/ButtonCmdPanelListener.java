/*
 * Stand-in for the rma.swing library: hears the buttons of a ButtonCmdPanel.
 */
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener {
	/** The event's id is the flag of the button pressed. */
	void buttonCmdActionPerformed(ActionEvent e);
}
