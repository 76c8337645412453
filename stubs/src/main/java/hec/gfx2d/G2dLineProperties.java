/*
 * Stand-in for the hec.gfx2d plotting library: how a curve is drawn.
 */
package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class G2dLineProperties {
	public static final float[] SOLID_STYLE_PATTERN = new float[0];
	public static final float[] DASH_STYLE_PATTERN = {8f, 4f};
	public static final float[] DOT_STYLE_PATTERN = {2f, 3f};

	private float width = 1f;
	private Color color = Color.black;
	private float[] pattern = SOLID_STYLE_PATTERN;
	private boolean drawLine = true;

	public void setLineWidth(float lineWidth) {
		width = lineWidth;
	}

	public void setLineColor(Color lineColor) {
		color = lineColor;
	}

	public Color getLineColor() {
		return color;
	}

	/** Steps are not drawn: lines join the points. */
	public void setLineStepStyle(int style) {
	}

	public void setDrawLine(boolean draw) {
		drawLine = draw;
	}

	public boolean getDrawLine() {
		return drawLine;
	}

	public void setLinePattern(float[] linePattern) {
		pattern = linePattern;
	}

	/** Points are not marked. */
	public void setDrawPoints(boolean draw) {
	}

	Stroke stroke() {
		return pattern.length == 0 ? new BasicStroke(width)
			: new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, pattern, 0f);
	}
}
