/*
 * Stand-in for the hec.gfx2d plotting library: a curve of points (x in minutes, y values) with
 * the label the legend shows; a dimmed curve is drawn pale.
 */
package hec.gfx2d;

public class G2dCurve {
	protected double[] x = new double[0];
	protected double[] y = new double[0];
	protected String label = "";
	private boolean dimmed;

	public String getLabel() {
		return label;
	}

	public void setDimmed(boolean dim) {
		dimmed = dim;
	}

	public boolean isDimmed() {
		return dimmed;
	}
}
