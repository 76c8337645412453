package hms.gui.results;

import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.PlotPropertiesDialog;
import hec.gfx2d.ViewportLayout;
import hec.io.TimeSeriesContainer;

import hms.Hms;
import hms.Icons;
import hms.Localizer;
import hms.compute.SeriesSource;
import hms.gui.GraphHost;
import hms.gui.plot.HmsPlotDefaults;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataCatalog;
import hms.model.data.DataCurve;
import hms.model.data.HmsTimeSeries;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeModifierEnum;
import hms.model.montecarlo.MonteCarloRun;
import hms.model.project.ComponentType;
import hms.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * A graph for showing the numerical statistics results associated with a
 * particular feature object.
 */
public class UncertaintyGraphPanel
        extends JPanel
        implements Printable {

    /** The container this panel lives in. */
    protected GraphHost host;

    /** Reference to the model that contains the data for all runs. */
    protected MonteCarloRun model;

    /** Name of the component for which to create the graph. */
    protected String componentName;

    /** Data spec used to create the graph. */
    protected TimeSeriesFactory timeSeriesSpec;

    /** The panel that displays the curves. */
    protected G2dPanel plot;

    /** Listens for events in the Model. */
    private ModelListener modelListener;

    /** Listens for events from the data loader. */
    private DataLoaderListener dataListener;

    /** Listens for events from the engine. */
    private EngineListener engineListener;

    /**
     * Constructor.
     * Creates a graph panel showing all the variables associated with a
     * particular feature.
     */
    public UncertaintyGraphPanel(GraphHost host,
                                 MonteCarloRun model,
                                 String componentName,
                                 TimeSeriesFactory timeSeriesSpec) {
        super();

        this.host = host;
        this.model = model;
        this.componentName = componentName;
        this.timeSeriesSpec = timeSeriesSpec;
        // Every listener keeps a reference to this panel. releaseResources detaches them and must
        // run before the panel is dropped.
        modelListener = new ModelListener(this, this.model, this);
        dataListener = new DataLoaderListener(this, ApplicationSettings.getResultsManager(), this);
        engineListener = new EngineListener(this, Hms.hmsEngine(), this);
        // The graph is built as soon as the panel exists.
        initPlot();
    }

    /**
     * Creates the graph.
     */
    public void initPlot() {

        // make sure that default colors are given to the curves
        PlotDefaults oldDefs = PlotDefaultsManager.getDefaults();
        // PlotDefaultsManager holds global defaults. The HMS defaults apply only while the curves
        // are built, and the previous ones are restored afterward.
        HmsPlotDefaults newDefs = new HmsPlotDefaults();
        PlotDefaultsManager.setDefaults(newDefs);

        // Making new plot component
        plot = new G2dPanel();
        plot.setIgnorePopupPlotEvents(true);  // popup menu used instead

        // Place it
        setLayout(new BorderLayout());
        // This empty plot is what stays shown when no results root is found, because buildCurves
        // then returns early.
        add(plot, BorderLayout.CENTER);

        // Fill it
        buildCurves();

        // reset default plot properties
        PlotDefaultsManager.setDefaults(oldDefs);
    }

    /** Builds and paints the curves for the graph. */
    protected void buildCurves() {
        // Up to five statistics share one viewport and the Y1 axis: mean, mean plus and minus one
        // standard deviation, maximum and minimum.
        PlotLayout layout = new PlotLayout();
        layout.setHasToolbar(false);
        layout.setHasLegend(true);
        // Stays null until the first series with values. Every later curve reuses that viewport.
        ViewportLayout viewport = null;

        TimeSeriesContainer tsc;

        // get the top level time-series source at which all statistics
        // for the Simulation Run and component are attached
        SeriesSource resultsRoot =
                ApplicationSettings.getResultsManager().getMonteCarloRunManager().getElementSeries(model.getName(), componentName,
                                                              false);
        // If the Results Root was not found, then there is no data to show.
        if (resultsRoot == null)
            return;

        // If there are no model results, dull the appearance of the graph.
        boolean dimmed = true;
        // Curves are drawn dimmed when the results manager holds no current results for this run.
        if (hasResults()) {
            dimmed = false;
        }

        // MEAN VALUE
        TimeSeriesFactory MnDataSpec = new TimeSeriesFactory(timeSeriesSpec);
        // Each statistic gets its own spec, differing only in the type modifier.
        MnDataSpec.setModifier(TimeSeriesTypeModifierEnum.MEAN);
        // Get the data as identified by the data spec.
        HmsTimeSeries data = resultsRoot.getSeries(MnDataSpec);
        tsc = new TimeSeriesContainer();
        if (data != null)
            data.read(tsc, false);
        // A missing series and an empty series are treated alike: the container stays empty and no
        // curve is added.
        if (StringUtil.countValues(tsc) > 0) {
            // Create a display information object.
            DataDisplayInfo info = new DataDisplayInfo(model.getComputeType(),
                    model.getName(), "", "", componentName, MnDataSpec);
            DataCurve curve = new DataCurve(tsc, info);
            if (curve != null) {
                curve.setDimmed(dimmed);
                // Create the curve line properties
                G2dLineProperties props = new G2dLineProperties();
                props.setLineWidth(1);
                props.setLineColor(Color.blue);
                props.setLineStepStyle(0);
                props.setDrawLine(true);
                props.setLinePattern(G2dLineProperties.SOLID_STYLE_PATTERN);
                props.setDrawPoints(false);
                // Create a viewport for the curve.
                viewport = layout.addViewport(1);
                // Add the curve to the viewport in the Y1 position
                viewport.addCurve("Y1", curve, props);
                // Translate the Y1 axis label
                viewport.setAxisLabel("Y1", curve.getYAxisName() + " (" + curve.yunits + ")");
            }
        }

        // MEAN+STDDEV
        TimeSeriesFactory UpDataSpec = new TimeSeriesFactory(timeSeriesSpec);
        UpDataSpec.setModifier(TimeSeriesTypeModifierEnum.MEAN_PLUS_STD_DEV);
        // Get the data as identified by the data spec.
        data = resultsRoot.getSeries(UpDataSpec);
        tsc = new TimeSeriesContainer();
        if (data != null)
            data.read(tsc, false);
        if (StringUtil.countValues(tsc) > 0) {
            // Create a display information object.
            DataDisplayInfo info = new DataDisplayInfo(model.getComputeType(),
                    model.getName(), "", "", componentName, UpDataSpec);
            DataCurve curve = new DataCurve(tsc, info);
            if (curve != null) {
                curve.setDimmed(dimmed);
                // Create the curve line properties
                G2dLineProperties props = new G2dLineProperties();
                props.setLineWidth(1);
                props.setLineColor(Color.blue);
                props.setLineStepStyle(0);
                props.setDrawLine(true);
                // The plus and minus standard deviation curves share the dashed pattern and the
                // same blue color, so only the legend tells them apart.
                props.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
                props.setDrawPoints(false);
                // Create a viewport for the curve.
                if (viewport == null)
                    viewport = layout.addViewport(1);
                // Add the curve to the viewport in the Y1 position
                viewport.addCurve("Y1", curve, props);
                // Translate the Y1 axis label
                viewport.setAxisLabel("Y1", curve.getYAxisName() + " (" + curve.yunits + ")");
            }
        }

        // MEAN-STDDEV
        TimeSeriesFactory DnDataSpec = new TimeSeriesFactory(timeSeriesSpec);
        DnDataSpec.setModifier(TimeSeriesTypeModifierEnum.MEAN_MINUS_STD_DEV);
        // Get the data as identified by the data spec.
        data = resultsRoot.getSeries(DnDataSpec);
        tsc = new TimeSeriesContainer();
        if (data != null)
            data.read(tsc, false);
        if (StringUtil.countValues(tsc) > 0) {
            // Create a display information object.
            DataDisplayInfo info = new DataDisplayInfo(model.getComputeType(),
                    model.getName(), "", "", componentName, DnDataSpec);
            DataCurve curve = new DataCurve(tsc, info);
            if (curve != null) {
                curve.setDimmed(dimmed);
                // Create the curve line properties
                G2dLineProperties props = new G2dLineProperties();
                props.setLineWidth(1);
                props.setLineColor(Color.blue);
                props.setLineStepStyle(0);
                props.setDrawLine(true);
                props.setLinePattern(G2dLineProperties.DASH_STYLE_PATTERN);
                props.setDrawPoints(false);
                // Create a viewport for the curve.
                if (viewport == null)
                    viewport = layout.addViewport(1);
                // Add the curve to the viewport in the Y1 position
                viewport.addCurve("Y1", curve, props);
                // Translate the Y1 axis label
                viewport.setAxisLabel("Y1", curve.getYAxisName() + " (" + curve.yunits + ")");
            }
        }

        // MAXIMUM
        TimeSeriesFactory MxDataSpec = new TimeSeriesFactory(timeSeriesSpec);
        MxDataSpec.setModifier(TimeSeriesTypeModifierEnum.MAXIMUM);
        // Get the data as identified by the data spec.
        data = resultsRoot.getSeries(MxDataSpec);
        tsc = new TimeSeriesContainer();
        if (data != null)
            data.read(tsc, false);
        if (StringUtil.countValues(tsc) > 0) {
            // Create a display information object.
            DataDisplayInfo info = new DataDisplayInfo(model.getComputeType(),
                    model.getName(), "", "", componentName, MxDataSpec);
            DataCurve curve = new DataCurve(tsc, info);
            if (curve != null) {
                curve.setDimmed(dimmed);
                // Create the curve line properties
                G2dLineProperties props = new G2dLineProperties();
                props.setLineWidth(1);
                props.setLineColor(Color.blue);
                props.setLineStepStyle(0);
                props.setDrawLine(true);
                // Maximum and minimum share the dotted pattern, while the mean alone is solid.
                props.setLinePattern(G2dLineProperties.DOT_STYLE_PATTERN);
                props.setDrawPoints(false);
                // Create a viewport for the curve.
                if (viewport == null)
                    viewport = layout.addViewport(1);
                // Add the curve to the viewport in the Y1 position
                viewport.addCurve("Y1", curve, props);
                // Translate the Y1 axis label
                viewport.setAxisLabel("Y1", curve.getYAxisName() + " (" + curve.yunits + ")");
            }
        }

        // MINIMUM
        TimeSeriesFactory MinDataSpec = new TimeSeriesFactory(timeSeriesSpec);
        MinDataSpec.setModifier(TimeSeriesTypeModifierEnum.MINIMUM);
        // Get the data as identified by the data spec.
        data = resultsRoot.getSeries(MinDataSpec);
        tsc = new TimeSeriesContainer();
        if (data != null)
            data.read(tsc, false);
        if (StringUtil.countValues(tsc) > 0) {
            // Create a display information object.
            DataDisplayInfo info = new DataDisplayInfo(model.getComputeType(),
                    model.getName(), "", "", componentName, MinDataSpec);
            DataCurve curve = new DataCurve(tsc, info);
            if (curve != null) {
                curve.setDimmed(dimmed);
                // Create the curve line properties
                G2dLineProperties props = new G2dLineProperties();
                props.setLineWidth(1);
                props.setLineColor(Color.blue);
                props.setLineStepStyle(0);
                props.setDrawLine(true);
                props.setLinePattern(G2dLineProperties.DOT_STYLE_PATTERN);
                props.setDrawPoints(false);
                // Create a viewport for the curve.
                if (viewport == null)
                    viewport = layout.addViewport(1);
                // Add the curve to the viewport in the Y1 position
                viewport.addCurve("Y1", curve, props);
                // Translate the Y1 axis label
                viewport.setAxisLabel("Y1", curve.getYAxisName() + " (" + curve.yunits + ")");
            }
        }
        // With no curves, the existing plot is kept and only gets the font sizes below. Otherwise
        // the Y1 axis label comes from the last curve added.
        if (layout.getViewportCount() > 0) {
            // initialize a new plot in place of the one shown
            remove(plot);
            plot = new G2dPanel();
            plot.setIgnorePopupPlotEvents(true);  // popup menu used instead

            // build graph
            plot.buildComponents(layout);
            // The legend border is a TitledBorder; LegendTitleTask later casts it back to change
            // the text.
            String label = legendLabel();
            plot.getLegendPanel().setBorder(new TitledBorder(label));

            String title = "";
            // Types not listed leave the plot untitled. The patterns get the component name as {0}
            // and the run name as {1}.
            ComponentType type = model.getElement(componentName).getComponentType();
            if (type.equals(ComponentType.DIVERSION)) {
                title = Localizer.getString(
                        "UncertaintyGraph_DiversionPanelTitle");
                plot.getTitlePanel().setFontSizes(14, 10, 14, 18);
                plot.setTitle(MessageFormat.format(title, componentName, model.getName()));
            } else if (type.equals(ComponentType.JUNCTION)) {
                title = Localizer.getString(
                        "UncertaintyGraph_JunctionPanelTitle");
                plot.getTitlePanel().setFontSizes(14, 10, 14, 18);
                plot.setTitle(MessageFormat.format(title, componentName, model.getName()));
            } else if (type.equals(ComponentType.REACH)) {
                title = Localizer.getString(
                        "UncertaintyGraph_ReachPanelTitle");
                plot.getTitlePanel().setFontSizes(14, 10, 14, 18);
                plot.setTitle(MessageFormat.format(title, componentName, model.getName()));
            } else if (type.equals(ComponentType.RESERVOIR)) {
                title = Localizer.getString(
                        "UncertaintyGraph_ReservoirPanelTitle");
                plot.getTitlePanel().setFontSizes(14, 10, 14, 18);
                plot.setTitle(MessageFormat.format(title, componentName, model.getName()));
            } else if (type.equals(ComponentType.SOURCE)) {
                title = Localizer.getString(
                        "UncertaintyGraph_SourcePanelTitle");
                plot.getTitlePanel().setFontSizes(14, 10, 14, 18);
                plot.setTitle(MessageFormat.format(title, componentName, model.getName()));
            } else if (type.equals(ComponentType.SINK)) {
                title = Localizer.getString(
                        "UncertaintyGraph_SinkPanelTitle");
                plot.getTitlePanel().setFontSizes(14, 10, 14, 18);
                plot.setTitle(MessageFormat.format(title, componentName, model.getName()));
            } else if (type.equals(ComponentType.SUB_BASIN)) {
                title = Localizer.getString(
                        "UncertaintyGraph_SubbasinPanelTitle");
                plot.getTitlePanel().setFontSizes(14, 10, 14, 18);
                plot.setTitle(MessageFormat.format(title, componentName, model.getName()));
            }
        }

        // For good measure
        plot.setLabelFontSizes(12, 8, 12, 16);
        plot.setTicFontSizes(12, 8, 12, 16);

        // place it
        setLayout(new BorderLayout());
        add(plot, BorderLayout.CENTER);

        // paint it
        plot.paintGfx();
    }

    /** Calls buildCurves in the Swing Dispatch thread. */
    protected void buildCurvesLater() {
        // Lets callers request new curves, which are then built on the event dispatch thread in
        // place of the plot shown.
        SwingUtilities.invokeLater(new BuildCurvesTask(this));
    }

    /** Rebuilds the whole plot in the Swing Dispatch thread. */
    protected void rebuildLater() {
        // Unlike buildCurvesLater, this removes every child before building, so plots do not pile
        // up.
        SwingUtilities.invokeLater(new RebuildPanelTask(this));
    }

    /** Updates the legend title in the Swing Dispatch thread. */
    protected void updateLegendLater() {
        // The label is computed on the calling thread, so model and the results manager are read
        // there.
        final String label = legendLabel();
        SwingUtilities.invokeLater(new LegendTitleTask(this, label));
    }

    /**
     * Returns whether current results exist for the run.
     */
    protected boolean hasResults() {
        // No current results means the curves are dimmed and the legend shows the expired text.
        return ApplicationSettings.getResultsManager().getMonteCarloRunManager().isCurrent(model.getName());
    }

    /** Creates the plot legend label based on the time of execution. */
    private String legendLabel() {
        // Result: the legend text, then " (", the execution time text, ": ", then the formatted
        // time or the expired text, then ")".
        String label = Localizer.getString("UncertaintyGraph_LegendLabel");

        String space = " ";
        String opar = "(";
        String cpar = ")";
        String colon = ":";
        String seperator = space.concat(opar);
        label = label.concat(seperator
                + Localizer.getString("UncertaintyGraph_ExecutionTime") + colon + space);
        if (hasResults()) {
            String timeString = DataCatalog.formatTime(
                    model.getResultsTime(), true);
            label = label.concat(timeString + cpar);
        } else {
            label = label.concat(Localizer.getString("UncertaintyGraph_ExecutionExpired") + cpar);
        }
        return label;
    }

    /**
     * Releases unnecessary resources in preperation for dispose().
     */
    public void releaseResources() {
        // Afterwards model and host are null, so buildCurves, hasResults and legendLabel must not
        // run on this panel again.
        setVisible(false);
        if (modelListener != null) {
            modelListener.detach();
            modelListener = null;
        }
        if (dataListener != null) {
            dataListener.detach();
            dataListener = null;
        }
        if (engineListener != null) {
            engineListener.detach();
            engineListener = null;
        }
        model = null;
        host = null;
    }

    /** Attempts to close the host container. */
    public void closeHost() {
        // host is copied before releaseResources clears it. A null host ends in the caught
        // NullPointerException, so nothing is closed.
        GraphHost tmp = host;
        releaseResources();
        try {
            tmp.closeLater();
            tmp = null;
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Enables zooming and panning on graph.
     * Looks for instances of G2dComponents in the plot, and tells
     * them to use the zoom adapter.
     */
    public void enableZoom() {
        // Only direct children of the plot are searched. The adapter is named by its fully
        // qualified class name, so moving or renaming that class means updating this string.
        Component[] children = plot.getComponents();
        if (children == null) return;
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            if (child instanceof G2dComponent) {
                ((G2dComponent) child).setMouseAdapter(
                        "hms.gui.results.HmsGraphZoomAdapter");
            }
        }
    }

    /**
     * Enables data readout mode on the graph.
     * Looks for instances of G2dComponents in the plot, and tells
     * them to use the pointer adapter.
     */
    public void enablePointer() {
        // Same direct-child search as enableZoom, using the library's pointer adapter class name.
        Component[] children = plot.getComponents();
        if (children == null) return;
        for (int i = 0; i < children.length; i++) {
            Component child = children[i];
            if (child instanceof G2dComponent) {
                ((G2dComponent) child).setMouseAdapter(
                        "hec.gfx2d.G2dPointerAdapter");
            }
        }
    }

    /**
     * Shows the properties dialog for the graph.
     * Provides the functionality for editing curve properties.
     */
    public void showProperties() {
        // A modal dialog owned by the main application frame.
        PlotPropertiesDialog dlg = new PlotPropertiesDialog(Hms.hmsFrame(), true);
        dlg.setTitle("Graph Properties");
        dlg.setG2dPanel(plot);
        // Depends on the dialog's layout: its first child is a JRootPane, and the layered pane's
        // first child is a JPanel holding buttons named curve_up and curve_down. Both buttons must
        // be found, because the result is used without a null check.
        JLayeredPane pane = ((JRootPane) dlg.getComponent(0)).getLayeredPane();
        JButton button = findButton((JPanel) pane.getComponent(0),
                "curve_up");
        button.setIcon(Icons.getIcon("GraphProperties_SpinUp"));
        button = findButton((JPanel) pane.getComponent(0),
                "curve_down");
        button.setIcon(Icons.getIcon("GraphProperties_SpinDown"));
        dlg.pack();
        dlg.setVisible(true);
    }

    /** Helper method for indexing nested buttons by name. */
    protected JButton findButton(JPanel container, String buttonName) {
        // Depth-first search by component name that returns the first match, or null. Every child
        // is cast to JComponent, so a non-JComponent child throws ClassCastException.
        int numberButtons = container.getComponentCount();
        JComponent comp;
        JButton button = null;

        //check each component in this container
        for (int i = 0; i < numberButtons; i++) {
            //get the component
            comp = (JComponent) container.getComponent(i);
            //if it's a container, recursive call
            if (comp instanceof JPanel) {
                JButton found = findButton((JPanel) comp, buttonName);
                if (found != null) {
                    button = found;
                    break;
                }
            }
            //else check other containers for button
            else {
                if (comp instanceof JTabbedPane) {
                    JTabbedPane tp = (JTabbedPane) comp;
                    for (int j = 0; j < tp.getTabCount(); j++) {
                        try {
                            // Tabs whose component is not a JPanel are skipped through the caught
                            // ClassCastException.
                            JButton found = findButton((JPanel) tp.getComponent(j),
                                    buttonName);
                            if (found != null) {
                                button = found;
                                break;
                            }
                        } catch (ClassCastException e) {
                        }
                    }
                    // The inner break only leaves the tab loop; this break stops the outer scan.
                    if (button != null) break;
                }
                //found the button
                else if (comp.getName() != null &&
                        comp.getName().compareTo(buttonName) == 0) {
                    button = (JButton) comp;
                    break;
                }
            }
        }
        return button;
    }

    /** Printable interface method. */
    public int print(Graphics graphics,
                     PageFormat pageFormat,
                     int pageIndex) throws PrinterException {
        // Prints whichever plot is current, which is the one last built by buildCurves.
        return plot.print(graphics, pageFormat, pageIndex);
    }
}
