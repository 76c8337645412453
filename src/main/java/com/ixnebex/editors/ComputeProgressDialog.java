package com.ixnebex.editors;

import com.ixnebex.client.BrowserI18n;
import com.ixnebex.client.ComputeProgressParent;
import com.ixnebex.model.Computable;
import com.ixnebex.model.ComputeCompleteListener;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows the compute of one item: a running bar while the item computes on a thread of its own,
 * then whether it succeeded. The compute starts after the event that made the dialog, so a
 * listener added right after the constructor hears its end. Unattended dialogs close themselves
 * when the compute ends.
 */
public class ComputeProgressDialog extends JDialog
{
	/**
	 * Shared by all dialogs and read when each compute starts, not when the dialog is built.
	 */
	private static boolean runUnattended;

	private final ComputeProgressParent parent;
	private final Computable item;
	private final List<ComputeCompleteListener> listeners = new ArrayList<ComputeCompleteListener>();
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private final JLabel statusLabel = new JLabel(" ");
	private final JButton closeButton = BrowserI18n.getI18n("ComputeProgress.Close").createJButton();

	public ComputeProgressDialog(ComputeProgressParent parent, Computable item)
	{
		// A parent that is not a Window leaves the dialog without an owner.
		super(parent instanceof Window ? (Window) parent : null, BrowserI18n.getI18n("ComputeProgress.Title").format(item));
		this.parent = parent;
		this.item = item;
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		progressBar.setIndeterminate(true);
		panel.add(progressBar, BorderLayout.NORTH);
		panel.add(statusLabel, BorderLayout.CENTER);
		closeButton.setEnabled(false);
		closeButton.addActionListener(e -> dispose());
		panel.add(closeButton, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(360, 130);
		setLocationRelativeTo(getOwner());
		setVisible(true);
		SwingUtilities.invokeLater(this::startCompute);
	}

	/**
	 * Whether the dialogs made from now on close themselves when their computes end.
	 */
	public static void setRunUnattended(boolean unattended)
	{
		runUnattended = unattended;
	}

	public void addComputeCompleteListener(ComputeCompleteListener listener)
	{
		listeners.add(listener);
	}

	private void startCompute()
	{
		boolean unattended = runUnattended;
		// The compute runs off the event thread; its end goes back through invokeLater, so the
		// dialog, listeners and parent are all updated on the event thread.
		Thread thread = new Thread(() -> {
			boolean successful = item.compute();
			SwingUtilities.invokeLater(() -> computeEnded(successful, unattended));
		}, "Compute " + item);
		thread.start();
	}

	private void computeEnded(boolean successful, boolean unattended)
	{
		progressBar.setIndeterminate(false);
		// The bar ends full on success and empty on failure.
		progressBar.setValue(successful ? 100 : 0);
		statusLabel.setText(BrowserI18n.getI18n(successful ? "ComputeProgress.Successful" : "ComputeProgress.Failed").format(item));
		closeButton.setEnabled(true);
		// A copy is walked, so a listener may add listeners without breaking the loop.
		for (ComputeCompleteListener listener : new ArrayList<ComputeCompleteListener>(listeners))
		{
			listener.computeComplete(successful);
		}
		parent.computeComplete(successful);
		if (unattended)
		{
			dispose();
		}
	}
}
