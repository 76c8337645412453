package hms.gui.results;

import hms.Hms;
import hms.Icons;
import hms.gui.GraphHost;
import hms.gui.GraphInterface;
import hms.gui.HmsFrameInterface;
import hms.model.data.TimeSeriesFactory;
import hms.model.montecarlo.MonteCarloRun;
import hms.util.ComponentUtil;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A JInternalFrame containing a UncertaintyGraphPanel.
 */
public class UncertaintyGraphFrame
        extends JInternalFrame
        implements GraphHost, HmsFrameInterface, GraphInterface {

    /** Results against which to get the Statistics series objects. */
    protected MonteCarloRun model;

    /** Name of the element for which the graph is created. */
    protected String componentName;

    /** Data spec used to create the graph. */
    protected TimeSeriesFactory dataSpec;

    /** Panel that does the work of building the graph. */
    protected UncertaintyGraphPanel graphPanel;

    /** Constructor.  Creates a Internal Frame containing a Statistics Graph. */
    public UncertaintyGraphFrame(MonteCarloRun model,
                                 String componentName,
                                 TimeSeriesFactory dataSpec) {
        super();

        setFrameIcon(Icons.getIcon("EX_Graph"));
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
        // The main application frame receives this frame's internal frame events.
        addInternalFrameListener(Hms.hmsFrame());
        addInternalFrameListener(new FrameCloseListener(this));
        // Closing goes through FrameCloseListener, which calls close() so the panel's listeners
        // are detached before dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        this.model = model;
        this.componentName = componentName;
        this.dataSpec = dataSpec;
    }

    /** Causes the window to be closed possibly at a later time. */
    @Override
    public void closeLater() {
        // Runs on the event dispatch thread. This path drops the panel and model references but
        // does not call releaseResources.
        SwingUtilities.invokeLater(new CloseFrameTask(this, this));
    }

    /**
     * Closes the window.
     */
    public void close() {
        // A second close is a no-op, because the first one hides the frame. While visible,
        // graphPanel must already have been set by ResizeFrameTask.
        if (isVisible()) {
            setVisible(false);
            graphPanel.releaseResources();
            graphPanel = null;
            Hms.hmsDialogManager().remove(this);
            dispose();
        }
    }

    /**
     * Activates the graph panel.
     */
    @Override
    public void enableGraph() {
        ComponentUtil.setActive(graphPanel, true);
    }

    /** Returns the component name of the graph. */
    public String getComponentName() {
        return componentName;
    }

    /** Gets the name of the results this graph is based upon. */
    public String getRunName() {
        return model.getName();
    }

    /** Returns the data specification of the graph. */
    public TimeSeriesFactory getDataSpec() {
        return dataSpec;
    }

    /** Causes the window to be resized after the data refreshes. */
    public void refreshLater() {
        // The panel is rebuilt and the frame resized to its parent on the event dispatch thread.
        SwingUtilities.invokeLater(new ResizeFrameTask(this, this));
    }
}
