/*
 * Stand-in for the hec.gfx2d plotting library: the default look of new plots.
 */
package hec.gfx2d;

import java.awt.Color;

public class PlotDefaults {
	protected Color background = Color.white;

	public Color getBackground() {
		return background;
	}
}
