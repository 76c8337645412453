package hms.gui;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog of the program, owned by a dialog, a frame or none.
 */
public class HmsDialog extends JDialog {
	/**
	 * With no owner, Swing gives the dialog a shared hidden frame as owner.
	 */
	public HmsDialog() {
	}

	public HmsDialog(Dialog owner) {
		super(owner);
	}

	public HmsDialog(Frame owner) {
		super(owner);
	}
}
