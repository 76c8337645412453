/*
 * Refreshes an uncertainty graph frame on the event dispatch thread. It sets the title from the
 * element's component type, swaps in a newly built graph panel, sizes the frame relative to its
 * parent and shows it. The frame's model, component name and data spec drive both the title lookup
 * and the new panel. The host passed in becomes the panel's host; UncertaintyGraphFrame passes
 * itself.
 */
package hms.gui.results;

import hms.Localizer;
import hms.gui.GraphHost;
import hms.model.project.ComponentType;

import java.awt.Container;
import java.text.MessageFormat;

class ResizeFrameTask implements Runnable {
    final UncertaintyGraphFrame frame;
    private final GraphHost host;

    ResizeFrameTask(UncertaintyGraphFrame uncertaintygraphframe,
                    GraphHost host) {
        super();
        frame = uncertaintygraphframe;
        this.host = host;
    }

    public void run() {
        String title = "";
        ComponentType type = frame.model.getElement(frame.componentName).getComponentType();
        // A component type that is not in this list keeps the empty title, so MessageFormat
        // produces an empty frame title.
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
        container.removeAll();
        // Each run creates a new panel, and each panel registers its own model, data loader and
        // engine listeners; those of the panel it replaces are detached first.
        if (frame.graphPanel != null)
            frame.graphPanel.releaseResources();
        frame.graphPanel = new UncertaintyGraphPanel(host, frame.model, frame.componentName, frame.dataSpec);
        container.add(frame.graphPanel);
        // The width stays at 600 only when the frame has no parent; otherwise it is 65% of the
        // parent's width, so a parent 1000 pixels wide gives 650.
        int width = 600;
        try {
            width = (int) (0.65D * frame.getParent().getWidth());
        } catch (NullPointerException e) {}
        // The height is 0.8333 times the width, about 6:5, truncated: 650 wide gives 541 high, and
        // the 600 fallback gives 499.
        frame.setSize(width, (int) (0.8333D * width));
        frame.setVisible(true);
        frame.getContentPane().setVisible(true);
    }
}
