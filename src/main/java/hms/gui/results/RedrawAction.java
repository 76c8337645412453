/*
 * Button handler that passes the results frame's graph panel to ComponentUtil.setActive with true.
 */
package hms.gui.results;

import hms.util.ComponentUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedrawAction implements ActionListener {
    RedrawAction(ResultsFrame resultsFrame) {
        super();
        this.frame = resultsFrame;
    }

    final ResultsFrame frame;

    public void actionPerformed(ActionEvent actionevent) {
        ComponentUtil.setActive(frame.graphPanel, true);
    }
}
