/*
 * Stand-in for the hec.gfx2d plotting library: the viewports of a plot, one above the other.
 */
package hec.gfx2d;

import java.util.ArrayList;
import java.util.List;

public class PlotLayout {
	final List<ViewportLayout> viewports = new ArrayList<>();
	boolean hasLegend;

	/** No toolbar is drawn. */
	public void setHasToolbar(boolean toolbar) {
	}

	public void setHasLegend(boolean legend) {
		hasLegend = legend;
	}

	public ViewportLayout addViewport(int weight) {
		ViewportLayout viewport = new ViewportLayout();
		viewports.add(viewport);
		return viewport;
	}

	public int getViewportCount() {
		return viewports.size();
	}
}
