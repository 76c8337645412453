/*
 * Stand-in for the rma.swing library: the dialog base class.
 */
package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

public class RmaJDialog extends JDialog {
	public RmaJDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public RmaJDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public RmaJDialog(Window owner) {
		super(owner);
	}
}
