/*
 * Stand-in for the hec.gfx2d plotting library: the readout mode; the viewport's tool tip shows
 * the x and y under the pointer.
 */
package hec.gfx2d;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class G2dPointerAdapter extends MouseAdapter {
	public void mouseMoved(MouseEvent event) {
		G2dComponent component = (G2dComponent) event.getSource();
		double[] point = component.toData(event.getX(), event.getY());
		component.setToolTipText(String.format("x %.1f  y %.3f", point[0], point[1]));
	}
}
