/*
 * Stand-in for the rma.swing library: a row of command buttons chosen by flags.
 */
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel {
	/** The flag of the Close button. */
	public static final int CLOSE_BUTTON = 256;

	private final List<ButtonCmdPanelListener> listeners = new ArrayList<ButtonCmdPanelListener>();

	public ButtonCmdPanel(int buttons) {
		super(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		if ((buttons & CLOSE_BUTTON) != 0) {
			JButton close = new JButton("Close");
			close.addActionListener(e -> fire(CLOSE_BUTTON, e.getActionCommand()));
			add(close);
		}
	}

	public void addCmdPanelListener(ButtonCmdPanelListener listener) {
		listeners.add(listener);
	}

	private void fire(int id, String command) {
		ActionEvent event = new ActionEvent(this, id, command);
		for (ButtonCmdPanelListener listener : new ArrayList<ButtonCmdPanelListener>(listeners)) {
			listener.buttonCmdActionPerformed(event);
		}
	}
}
