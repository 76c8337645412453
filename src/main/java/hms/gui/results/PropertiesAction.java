/*
 * Button handler that opens the plot properties dialog for the results frame's graph panel, for
 * editing curve properties.
 */
package hms.gui.results;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PropertiesAction implements ActionListener {
    PropertiesAction(ResultsFrame resultsFrame) {
        super();
        this.frame = resultsFrame;
    }

    final ResultsFrame frame;

    public void actionPerformed(ActionEvent actionevent) {
        frame.graphPanel.showProperties();
    }
}
