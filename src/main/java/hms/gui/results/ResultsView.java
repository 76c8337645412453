/*
 * Shows the computed results of one run, element by element. The constructor lays out the header
 * labels, the element list, a two-column value grid and a summary table, then creates three
 * listeners for the results manager, the engine and the selection model, and loads the list.
 * refresh and clear post their work to the event thread. updateSelection rebuilds the grid and the
 * table from the run compute manager for the element selected in the list. dispose releases the
 * three listeners.
 */
package hms.gui.results;

import com.ixnebex.animation.AnimationListener;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;

import hms.Hms;
import hms.Messages;
import hms.compute.ComputeOutput;
import hms.compute.ComputeResult;
import hms.compute.DiversionComputeResult;
import hms.compute.DiversionResult;
import hms.compute.ReachResult;
import hms.compute.ReachSummary;
import hms.compute.ReservoirResult;
import hms.compute.ReservoirSummary;
import hms.compute.ResultBase;
import hms.compute.RunComputeManager;
import hms.compute.SummaryTable;
import hms.model.IndexModel;
import hms.model.data.ApplicationSettings;
import hms.model.project.Run;
import hms.model.project.TimeWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The results of a computed run, element by element: for the element selected in the list, its
 * peak, time of peak, volume and depth, what its kind adds, and its summary table. It follows the
 * computes (refreshing, reloading or clearing), the project (clearing) and its selection.
 */
public class ResultsView extends JInternalFrame implements AnimationListener {
    /**
     * Every lookup of the run goes through this name, so the view follows whatever run the manager
     * holds under it at the time.
     */
    private final String runName;
    /**
     * Holds the list's selected index, updated only once a selection gesture ends; the selection
     * listener is built on this model.
     */
    private final IndexModel selection = new IndexModel();
    private final DefaultListModel<String> elementNames = new DefaultListModel<String>();
    private final JList<String> elementList = new JList<String>(elementNames);
    /**
     * Holds the two labels named "last_execute" and "status"; clear and updateSelection find them
     * by name through getLabel, so renaming one makes getLabel return null and the setText call
     * throw.
     */
    final JPanel header = new JPanel(new GridLayout(0, 1));
    /**
     * Filled by row in pairs, a name label and then a value label, so the order of the row calls
     * decides the layout.
     */
    final JPanel values = new JPanel(new GridLayout(0, 2));
    /**
     * The summary table's data; show replaces the whole data vector, columns included, for each
     * element.
     */
    final DefaultTableModel table = new DefaultTableModel();
    final JTable rows = new JTable(table);
    private final ResultsWatcher computeWatcher;
    private final ResultsProjectListener projectListener;
    private final ResultsChangeListener selectionListener;

    public ResultsView(String runName) {
        super(MessageFormat.format(Messages.getString("ResultsView_Title"), runName), true, true, true, true);
        this.runName = runName;
        JLabel lastExecute = new JLabel();
        lastExecute.setName("last_execute");
        header.add(lastExecute);
        JLabel status = new JLabel();
        status.setName("status");
        header.add(status);
        JPanel right = new JPanel(new BorderLayout());
        right.add(values, BorderLayout.NORTH);
        right.add(new JScrollPane(rows), BorderLayout.CENTER);
        // Intermediate events while the selection is still adjusting are skipped, so selection
        // gets one update for each gesture.
        elementList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                selection.setIndex(elementList.getSelectedIndex());
            }
        });
        getContentPane().add(header, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(elementList), right);
        split.setDividerLocation(120);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(640, 420);
        computeWatcher = new ResultsWatcher(this, ApplicationSettings.getResultsManager(), this);
        projectListener = new ResultsProjectListener(this, Hms.hmsEngine(), this);
        selectionListener = new ResultsChangeListener(this, selection, this);
        // Fills the list from whatever results already exist when the view opens.
        reloadAll();
    }

    /**
     * Shows the results of the element of that name.
     */
    public void select(String elementName) {
        // If no list entry has that name, JList leaves the selection as it was.
        elementList.setSelectedValue(elementName, true);
    }

    /**
     * The label of the panel named so, or null.
     */
    JLabel getLabel(JPanel panel, String name) {
        // Only the panel's direct children are searched, and the first match wins.
        for (Component component : panel.getComponents()) {
            if (component instanceof JLabel && name.equals(component.getName())) {
                return (JLabel) component;
            }
        }
        return null;
    }

    /**
     * Looked up anew on each call and may be null; every caller tests for null before using it.
     */
    private static RunComputeManager manager() {
        return ApplicationSettings.getResultsManager().getRunComputeManager();
    }

    /**
     * Lists the run's elements again and shows the selected one.
     */
    void reloadAll() {
        refresh();
    }

    /**
     * Lists the run's elements again, shows when the run was computed and the selected element's
     * results again.
     */
    void refresh() {
        SwingUtilities.invokeLater(() -> {
            // The name is kept so that, after the list is refilled, the same element is selected
            // again when it is still there; if it is gone, or nothing was selected, nothing stays
            // selected.
            String selected = elementList.getSelectedValue();
            elementNames.clear();
            Run run = manager() == null ? null : manager().findRun(runName);
            if (run != null && run.isResultAvailable()) {
                for (ComputeResult result : run.getResults().getResults()) {
                    elementNames.addElement(result.getElementName());
                }
            }
            elementList.setSelectedValue(selected, true);
        });
        // This part runs on the calling thread, not inside the posted task, so the run is looked
        // up a second time here.
        Run run = manager() == null ? null : manager().findRun(runName);
        // An empty execution time counts as not computed, just like a missing run.
        String text = run == null || run.getResults().getExecutionTime().length() == 0 ? Messages.getString("ResultsView_NotComputed")
            : MessageFormat.format(Messages.getString("ResultsView_LastExecute"), run.getResults().getExecutionTime());
        // Tasks posted with invokeLater run in posting order, so updateSelection runs after the
        // list has been refilled and the selection restored.
        SwingUtilities.invokeLater(new LastExecuteLabelUpdater(this, header, text));
        SwingUtilities.invokeLater(this::updateSelection);
    }

    /**
     * Shows no results.
     */
    void clear() {
        SwingUtilities.invokeLater(() -> {
            elementNames.clear();
            values.removeAll();
            // No rows and no columns, so even the Time header disappears.
            table.setDataVector(new Object[0][0], new Object[0]);
            getLabel(header, "last_execute").setText(Messages.getString("ResultsView_NotComputed"));
            getLabel(header, "status").setText("");
        });
    }

    /**
     * Shows the results of the selected element: current ones, or nothing when they are stale.
     */
    void updateSelection() {
        // Both are emptied first, so when no result is found nothing from the previous element
        // stays on screen.
        values.removeAll();
        table.setDataVector(new Object[0][0], new Object[0]);
        String element = elementList.getSelectedValue();
        ComputeResult result = element == null || manager() == null ? null : manager().findElement(runName, element, false);
        if (result == null) {
            getLabel(header, "status").setText("");
            values.revalidate();
            return;
        }
        // Stale results are shown the same way as current ones; only the status text differs.
        boolean current = manager().isCurrent(runName, element);
        getLabel(header, "status").setText(Messages.getString(current ? "ResultsView_Current" : "ResultsView_Stale"));
        show(result.buildResults());
        // A diversion shows its diverted-flow output in place of the summary, so its table has a
        // Diverted column instead of Outflow.
        show(result instanceof DiversionComputeResult ? ((DiversionComputeResult) result).getDivertedFlowResult() : result.buildSummary());
        values.revalidate();
        values.repaint();
    }

    /**
     * A row of the values; a number with no decimal places of its own shows those of flows.
     */
    private void row(String key, Object value) {
        values.add(new JLabel(Messages.getString(key)));
        // A negative precision means the value carries none of its own; for example, with a flow
        // precision of 2 such a value is rebuilt with precision 2 before being turned into text,
        // while an undefined value is shown as it is.
        if (value instanceof HecDouble && ((HecDouble) value).precision() < 0 && ((HecDouble) value).isDefined()) {
            value = new HecDouble(((HecDouble) value).value(), ApplicationSettings.getInstance().getFlowPrecision());
        }
        values.add(new JLabel(value.toString()));
    }

    /**
     * The four common rows come first; at most one of the kind-specific groups follows, chosen by
     * the first class that matches.
     */
    private void show(ResultBase result) {
        row("ResultsView_PeakOutflow", result.peakOutflow);
        row("ResultsView_PeakTime", result.peakOutflowTime);
        row("ResultsView_Volume", result.outflowVolume);
        row("ResultsView_Depth", result.outflowDepth);
        if (result instanceof ReachResult) {
            ReachResult reach = (ReachResult) result;
            row("ResultsView_PeakInflow", reach.peakInflow);
            row("ResultsView_InflowVolume", reach.inflowVolume);
            row("ResultsView_ChannelLossVolume", reach.channelLossVolume);
        }
        else if (result instanceof ReservoirResult) {
            ReservoirResult reservoir = (ReservoirResult) result;
            row("ResultsView_PeakInflow", reservoir.peakInflow);
            row("ResultsView_InflowVolume", reservoir.inflowVolume);
            row("ResultsView_PeakStorage", reservoir.peakStorage);
            row("ResultsView_PeakElevation", reservoir.peakElevation);
        }
        else if (result instanceof DiversionResult) {
            DiversionResult diversion = (DiversionResult) result;
            row("ResultsView_PeakInflow", diversion.inflowPeak);
            row("ResultsView_InflowVolume", diversion.inflowVolume);
            row("ResultsView_PeakDiverted", diversion.divertedPeak);
            row("ResultsView_DivertedVolume", diversion.divertedVolume);
        }
    }

    /**
     * The summary table: a row per step, a column per series the table holds.
     */
    private void show(ComputeOutput output) {
        List<String> names = new ArrayList<String>();
        List<HecDoubleArray> columns = new ArrayList<HecDoubleArray>();
        // The inflow column, when present, is put before the outflow or diverted column.
        if (output instanceof SummaryTable) {
            names.add(Messages.getString("ResultsView_Inflow"));
            columns.add(((SummaryTable) output).inflowValues);
        }
        // For diverted output the diverted flow replaces the outflow column rather than being
        // added to it.
        if (output instanceof hms.compute.DivertedFlowResult) {
            names.add(Messages.getString("ResultsView_Diverted"));
            columns.add(((hms.compute.DivertedFlowResult) output).flowColumn);
        }
        else {
            names.add(Messages.getString("ResultsView_Outflow"));
            columns.add(output.outflowValues);
        }
        if (output instanceof ReservoirSummary) {
            names.add(Messages.getString("ResultsView_Storage"));
            columns.add(((ReservoirSummary) output).storage);
            names.add(Messages.getString("ResultsView_Elevation"));
            columns.add(((ReservoirSummary) output).elevation);
        }
        if (output instanceof ReachSummary && ((ReachSummary) output).hasChannelLoss) {
            names.add(Messages.getString("ResultsView_ChannelLoss"));
            columns.add(((ReachSummary) output).auxiliaryValues);
        }
        // Each ordinate is an offset in minutes from startTime; the cast drops any fraction, so an
        // ordinate of 90.5 gives 90 minutes after the start.
        int rows = output.ordinates.numberElements();
        Object[][] data = new Object[rows][names.size() + 1];
        for (int r = 0; r < rows; r++) {
            // Each row starts from startTime and adds only its own offset, so offsets do not add
            // up from row to row.
            HecTime time = new HecTime(output.startTime);
            time.addMinutes((int) output.ordinates.value(r).value());
            data[r][0] = time.toString();
            for (int c = 0; c < columns.size(); c++) {
                HecDoubleArray column = columns.get(c);
                // A column shorter than the ordinates is padded with blanks; with 5 ordinates and
                // 3 values, rows 3 and 4 are blank.
                data[r][c + 1] = r < column.numberElements() ? column.value(r).toString() : "";
            }
        }
        // The Time name is inserted only after the loop, so that index c of names matched index c
        // of columns while the rows were built; it now lines up with column 0 of data.
        names.add(0, Messages.getString("ResultsView_Time"));
        table.setDataVector(data, names.toArray());
    }

    /**
     * Null when there is no manager or no run of that name.
     */
    private TimeWindow timeWindow() {
        Run run = manager() == null ? null : manager().findRun(runName);
        return run == null ? null : run.getTimeWindow();
    }

    public HecTime getStartTime() {
        TimeWindow window = timeWindow();
        // Without a window, an empty HecTime is returned instead of null.
        return window == null ? new HecTime() : window.getStartTime();
    }

    public HecTime getEndTime() {
        TimeWindow window = timeWindow();
        return window == null ? new HecTime() : window.getEndTime();
    }

    /**
     * Selects the row of the summary table at that time, if the table has one.
     */
    public void setCurrentTime(HecTime time) {
        // Matching is done on text, so it finds a row only when the time formats exactly as show
        // wrote column 0.
        String text = time.toString();
        for (int r = 0; r < table.getRowCount(); r++) {
            if (text.equals(table.getValueAt(r, 0))) {
                rows.setRowSelectionInterval(r, r);
                rows.scrollRectToVisible(rows.getCellRect(r, 0, true));
                return;
            }
        }
        // Reached only when no row matched, so the previous selection does not stay highlighted.
        rows.clearSelection();
    }

    public void dispose() {
        // The three listeners are stopped before the frame itself is disposed.
        computeWatcher.release();
        projectListener.clear();
        selectionListener.release();
        super.dispose();
    }
}
