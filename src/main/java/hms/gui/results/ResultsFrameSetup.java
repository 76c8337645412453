/*
 * Fills a results frame on the event dispatch thread. It sets the title from the element's
 * component type, then rebuilds the content pane with a new graph panel in the center and the
 * frame's button panel on the west. Finally it sizes the frame to 600 by 500 and shows it.
 */
package hms.gui.results;

import hms.Localizer;
import hms.gui.GraphHost;
import hms.model.project.ComponentType;

import java.awt.BorderLayout;
import java.awt.Container;
import java.text.MessageFormat;

class ResultsFrameSetup implements Runnable {
    private final GraphHost host;

    ResultsFrameSetup(ResultsFrame resultsFrame, GraphHost host) {
        super();
        this.frame = resultsFrame;
        this.host = host;
    }

    final ResultsFrame frame;

    public void run() {
        String title = "";
        ComponentType type = frame.model.getElement(frame.componentName).getComponentType();
        // A component type that is not listed here leaves the title empty.
        if (type.equals(ComponentType.DIVERSION))
            title = Localizer.getString("UncertaintyGraph_DiversionTitle");
        else if (type.equals(ComponentType.JUNCTION))
            title = Localizer.getString("UncertaintyGraph_JunctionTitle");
        else if (type.equals(ComponentType.REACH))
            title = Localizer.getString("UncertaintyGraph_ReachTitle");
        else if (type.equals(ComponentType.RESERVOIR))
            title = Localizer.getString("UncertaintyGraph_ReservoirTitle");
        else if (type.equals(ComponentType.SOURCE))
            title = Localizer.getString("UncertaintyGraph_SourceTitle");
        else if (type.equals(ComponentType.SINK))
            title = Localizer.getString("UncertaintyGraph_SinkTitle");
        else if (type.equals(ComponentType.SUB_BASIN))
            title = Localizer.getString("UncertaintyGraph_SubbasinTitle");
        frame.setTitle(MessageFormat.format(title, frame.componentName));
        Container container = frame.getContentPane();
        // Clearing the pane first means a repeated run replaces the graph and buttons instead of
        // stacking a second set.
        container.removeAll();
        frame.graphPanel = new UncertaintyGraphPanel(host, frame.model, frame.componentName, frame.dataSpec);
        // The layout is set here because the two panels are placed by BorderLayout's CENTER and
        // WEST constraints.
        container.setLayout(new BorderLayout());
        container.add(frame.graphPanel, BorderLayout.CENTER);
        container.add(frame.createButtonPanel(), BorderLayout.WEST);
        frame.setSize(600, 500);
        frame.setVisible(true);
        frame.getContentPane().setVisible(true);
    }
}
