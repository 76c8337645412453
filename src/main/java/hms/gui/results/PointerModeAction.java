/*
 * Button handler that switches the results graph's plot components to the pointer mouse adapter
 * for reading data values.
 */
package hms.gui.results;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PointerModeAction implements ActionListener {
    PointerModeAction(ResultsFrame resultsFrame) {
        super();
        this.frame = resultsFrame;
    }

    final ResultsFrame frame;

    public void actionPerformed(ActionEvent actionevent) {
        frame.graphPanel.enablePointer();
    }
}
