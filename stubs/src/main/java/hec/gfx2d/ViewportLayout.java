/*
 * Stand-in for the hec.gfx2d plotting library: the curves of one viewport, each on an axis, and
 * the axes' labels.
 */
package hec.gfx2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewportLayout {
	final List<G2dCurve> curves = new ArrayList<>();
	final List<G2dLineProperties> properties = new ArrayList<>();
	final Map<String, String> axisLabels = new HashMap<>();

	public void addCurve(String axis, G2dCurve curve, G2dLineProperties lineProperties) {
		curves.add(curve);
		properties.add(lineProperties);
	}

	public void setAxisLabel(String axis, String label) {
		axisLabels.put(axis, label);
	}

	/** Swaps the curve at index with the one after it. */
	void swap(int index) {
		if (index >= 0 && index + 1 < curves.size()) {
			curves.add(index, curves.remove(index + 1));
			properties.add(index, properties.remove(index + 1));
		}
	}
}
