/*
 * Stand-in for the hec.gfx2d plotting library: a plot of a layout's viewports with a title above
 * and a legend of the curves' labels below.
 */
package hec.gfx2d;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class G2dPanel extends JPanel {
	private final G2dTitlePanel titlePanel = new G2dTitlePanel();
	private final JPanel legendPanel = new JPanel();
	private PlotLayout layout = new PlotLayout();

	public G2dPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(PlotDefaultsManager.getDefaults().getBackground());
		legendPanel.setLayout(new BoxLayout(legendPanel, BoxLayout.Y_AXIS));
	}

	/** The plot has no popup menu of its own: nothing to ignore. */
	public void setIgnorePopupPlotEvents(boolean ignore) {
	}

	/** Makes a viewport drawing per viewport of the layout, and the legend of their curves. */
	public void buildComponents(PlotLayout plotLayout) {
		layout = plotLayout;
		removeAll();
		add(titlePanel);
		for (ViewportLayout viewport : layout.viewports) {
			G2dComponent component = new G2dComponent(viewport);
			component.setPreferredSize(new java.awt.Dimension(400, 300));
			component.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
			add(component);
		}
		fillLegend();
		if (layout.hasLegend) {
			add(legendPanel);
		}
	}

	void fillLegend() {
		legendPanel.removeAll();
		for (ViewportLayout viewport : layout.viewports) {
			for (G2dCurve curve : viewport.curves) {
				legendPanel.add(new JLabel(curve.getLabel()));
			}
		}
	}

	PlotLayout getPlotLayout() {
		return layout;
	}

	public JComponent getLegendPanel() {
		return legendPanel;
	}

	public G2dTitlePanel getTitlePanel() {
		return titlePanel;
	}

	public void setTitle(String title) {
		titlePanel.label.setText(title);
	}

	/** The legend's labels take the first size (points). */
	public void setLabelFontSizes(int size, int small, int medium, int large) {
		for (java.awt.Component label : legendPanel.getComponents()) {
			label.setFont(label.getFont().deriveFont(Font.PLAIN, (float) size));
		}
	}

	/** The values on the axes take the first size (points). */
	public void setTicFontSizes(int size, int small, int medium, int large) {
		for (G2dComponent component : viewportComponents()) {
			component.setFont(getFont().deriveFont(Font.PLAIN, (float) size));
		}
	}

	/** The drawings of the viewports. */
	public java.util.List<G2dComponent> viewportComponents() {
		java.util.List<G2dComponent> list = new java.util.ArrayList<>();
		for (java.awt.Component child : getComponents()) {
			if (child instanceof G2dComponent) list.add((G2dComponent) child);
		}
		return list;
	}

	/** Draws the plot again. */
	public void paintGfx() {
		revalidate();
		repaint();
	}

	/** Prints the plot on one page, scaled to fit. */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		if (pageIndex > 0) return Printable.NO_SUCH_PAGE;
		Graphics2D g = (Graphics2D) graphics;
		g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		double scale = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / Math.max(1, getWidth()),
			pageFormat.getImageableHeight() / Math.max(1, getHeight())));
		g.scale(scale, scale);
		printAll(g);
		return Printable.PAGE_EXISTS;
	}
}
