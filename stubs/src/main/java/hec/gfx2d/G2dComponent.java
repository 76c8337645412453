/*
 * Stand-in for the hec.gfx2d plotting library: the drawing of one viewport. It scales its curves
 * to the range of their points (or to the range set by zooming) and draws them inside a frame
 * with the first and last values of each axis and the Y1 axis label. The mouse adapter is named
 * by its class.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.geom.Path2D;

import javax.swing.JComponent;

public class G2dComponent extends JComponent {
	private static final int LEFT = 70, RIGHT = 20, TOP = 20, BOTTOM = 30;
	final ViewportLayout viewport;
	private double[] range;
	private MouseAdapter adapter;

	G2dComponent(ViewportLayout viewport) {
		this.viewport = viewport;
	}

	/**
	 * Uses a new instance of the named MouseAdapter class for the mouse; false when it cannot be
	 * made.
	 */
	public boolean setMouseAdapter(String className) {
		try {
			MouseAdapter next = (MouseAdapter) Class.forName(className).getConstructor().newInstance();
			if (adapter != null) {
				removeMouseListener(adapter);
				removeMouseMotionListener(adapter);
			}
			adapter = next;
			addMouseListener(adapter);
			addMouseMotionListener(adapter);
			return true;
		} catch (ReflectiveOperationException | ClassCastException e) {
			return false;
		}
	}

	/** Shows x0..x1 and y0..y1 only. */
	public void setRange(double x0, double x1, double y0, double y1) {
		range = new double[] {Math.min(x0, x1), Math.max(x0, x1), Math.min(y0, y1), Math.max(y0, y1)};
		repaint();
	}

	/** Shows all points again. */
	public void resetRange() {
		range = null;
		repaint();
	}

	/** The range shown: x minimum, x maximum, y minimum, y maximum. */
	public double[] getRange() {
		if (range != null) return range.clone();
		double[] all = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
		for (G2dCurve curve : viewport.curves) {
			for (int i = 0; i < curve.x.length && i < curve.y.length; i++) {
				all[0] = Math.min(all[0], curve.x[i]);
				all[1] = Math.max(all[1], curve.x[i]);
				all[2] = Math.min(all[2], curve.y[i]);
				all[3] = Math.max(all[3], curve.y[i]);
			}
		}
		if (all[0] > all[1]) return new double[] {0, 1, 0, 1};
		if (all[1] == all[0]) all[1] = all[0] + 1;
		if (all[3] == all[2]) all[3] = all[2] + 1;
		return all;
	}

	/** The data point (x, y) under the pixel. */
	public double[] toData(int px, int py) {
		double[] r = getRange();
		double w = Math.max(1, getWidth() - LEFT - RIGHT), h = Math.max(1, getHeight() - TOP - BOTTOM);
		return new double[] {r[0] + (px - LEFT) / w * (r[1] - r[0]), r[3] - (py - TOP) / h * (r[3] - r[2])};
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(PlotDefaultsManager.getDefaults().getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		double[] r = getRange();
		double w = Math.max(1, getWidth() - LEFT - RIGHT), h = Math.max(1, getHeight() - TOP - BOTTOM);
		g.setColor(Color.black);
		g.drawRect(LEFT, TOP, (int) w, (int) h);
		g.drawString(String.format("%.2f", r[3]), 2, TOP + 10);
		g.drawString(String.format("%.2f", r[2]), 2, TOP + (int) h);
		g.drawString(String.format("%.0f", r[0]), LEFT, TOP + (int) h + 15);
		g.drawString(String.format("%.0f", r[1]), LEFT + (int) w - 40, TOP + (int) h + 15);
		String label = viewport.axisLabels.get("Y1");
		if (label != null) g.drawString(label, LEFT + 5, TOP - 5);
		g.clipRect(LEFT, TOP, (int) w + 1, (int) h + 1);
		for (int c = 0; c < viewport.curves.size(); c++) {
			G2dCurve curve = viewport.curves.get(c);
			G2dLineProperties props = viewport.properties.get(c);
			if (!props.getDrawLine()) continue;
			Path2D.Double path = new Path2D.Double();
			for (int i = 0; i < curve.x.length && i < curve.y.length; i++) {
				double px = LEFT + (curve.x[i] - r[0]) / (r[1] - r[0]) * w;
				double py = TOP + (r[3] - curve.y[i]) / (r[3] - r[2]) * h;
				if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
			}
			Color color = props.getLineColor();
			g.setColor(curve.isDimmed() ? new Color((color.getRed() + 510) / 3, (color.getGreen() + 510) / 3, (color.getBlue() + 510) / 3) : color);
			g.setStroke(props.stroke());
			g.draw(path);
		}
		g.dispose();
	}
}
