package hms.gui;

import hms.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks the user for the value of one parameter of a project.
 */
public class InputDialog extends JDialog {
	private final JTextField field = new JTextField(30);
	private String value = "";

	public InputDialog(Frame owner, String projectName, String parameter) {
		super(owner, Messages.getString("InputDialog_Title"), true);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(MessageFormat.format(Messages.getString("InputDialog_Prompt"), projectName, parameter)), BorderLayout.NORTH);
		panel.add(field, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Messages.getString("InputDialog_Ok"));
		ok.addActionListener(e -> {
			// Only OK stores the text, trimmed; cancel or closing the window leaves value "", so a
			// blank entry reads like a cancel.
			value = field.getText().trim();
			dispose();
		});
		JButton cancel = new JButton(Messages.getString("InputDialog_Cancel"));
		cancel.addActionListener(e -> dispose());
		buttons.add(ok);
		buttons.add(cancel);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// Enter in the field presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Shows the dialog; when modal, returns once the user has answered.
	 */
	public void display(boolean modal) {
		// Modality must be set before setVisible; when not modal this returns at once and getValue
		// is "" until OK is pressed.
		setModal(modal);
		setVisible(true);
	}

	/**
	 * The value entered, or "" when the dialog was cancelled.
	 */
	public String getValue() {
		return value;
	}
}
