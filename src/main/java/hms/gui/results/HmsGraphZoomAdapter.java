package hms.gui.results;

import hec.gfx2d.G2dComponent;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The zoom mode of a graph: dragging a box shows only what is inside it; a double click shows
 * everything again.
 */
public class HmsGraphZoomAdapter extends MouseAdapter {
    private Point start;

    public void mousePressed(MouseEvent event) {
        start = event.getPoint();
    }

    public void mouseReleased(MouseEvent event) {
        G2dComponent component = (G2dComponent) event.getSource();
        // The drag must be more than 4 pixels in both directions. A plain click, or a thin
        // horizontal or vertical drag, leaves the range as it is.
        if (start != null && Math.abs(event.getX() - start.x) > 4 && Math.abs(event.getY() - start.y) > 4) {
            double[] from = component.toData(start.x, start.y);
            double[] to = component.toData(event.getX(), event.getY());
            component.setRange(from[0], to[0], from[1], to[1]);
        }
        // Cleared so that a release without a matching press zooms nothing.
        start = null;
    }

    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            ((G2dComponent) event.getSource()).resetRange();
        }
    }
}
