/*
 * Button handler that switches the results graph's plot components to the zoom and pan mouse
 * adapter.
 */
package hms.gui.results;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomModeAction implements ActionListener {
    ZoomModeAction(ResultsFrame resultsFrame) {
        super();
        this.frame = resultsFrame;
    }

    final ResultsFrame frame;

    public void actionPerformed(ActionEvent actionevent) {
        frame.graphPanel.enableZoom();
    }
}
