/*
 * Stand-in for the hec.gfx2d plotting library: the curve properties of a plot. It lists the
 * curves in drawing order; the buttons named "curve_up" and "curve_down" move the selected curve.
 */
package hec.gfx2d;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PlotPropertiesDialog extends JDialog {
	private final DefaultListModel<String> names = new DefaultListModel<>();
	private final JList<String> list = new JList<>(names);
	private G2dPanel panel;

	public PlotPropertiesDialog(Frame owner, boolean modal) {
		super(owner, modal);
		JPanel content = (JPanel) getContentPane();
		content.setLayout(new BorderLayout());
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton up = new JButton("Up");
		up.setName("curve_up");
		up.addActionListener(e -> move(-1));
		JButton down = new JButton("Down");
		down.setName("curve_down");
		down.addActionListener(e -> move(1));
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		buttons.add(up);
		buttons.add(down);
		buttons.add(close);
		content.add(buttons, BorderLayout.SOUTH);
	}

	public void setG2dPanel(G2dPanel plot) {
		panel = plot;
		names.clear();
		for (ViewportLayout viewport : panel.getPlotLayout().viewports) {
			for (G2dCurve curve : viewport.curves) {
				names.addElement(curve.getLabel());
			}
		}
	}

	/** Moves the selected curve of the first viewport one place earlier (-1) or later (1). */
	private void move(int step) {
		int index = list.getSelectedIndex();
		if (panel == null || panel.getPlotLayout().viewports.isEmpty() || index < 0) return;
		ViewportLayout viewport = panel.getPlotLayout().viewports.get(0);
		int first = step < 0 ? index - 1 : index;
		if (first < 0 || first + 1 >= viewport.curves.size()) return;
		viewport.swap(first);
		setG2dPanel(panel);
		list.setSelectedIndex(index + step);
		panel.fillLegend();
		panel.paintGfx();
	}
}
