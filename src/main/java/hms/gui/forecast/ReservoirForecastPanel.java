/*
 * Shows and edits one forecast's reservoir settings: a combo for the missing release data method,
 * and two tabbed tables with one row per reservoir element, holding stages at the start time and
 * at the forecast time. initLayout must run before other table methods; it builds both tables,
 * then clears the updating flag that keeps tableChanged quiet while rows are written. A gage
 * picked in the start table reaches the forecast at once through tableChanged, while other edits
 * wait for applyChanges, which writes both tables back and rebuilds each row. Rows in both tables
 * share an index, and each row finds its element by the name in column 0.
 */
package hms.gui.forecast;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.Messages;
import hms.FormattedValue;
import hms.gui.components.SelectionComboBox;
import hms.gui.components.table.ComponentCellEditor;
import hms.gui.components.table.EditableTable;
import hms.gui.components.table.EditableTableModel;
import hms.gui.components.table.MultiLineHeaderRenderer;
import hms.gui.components.table.TableComboBox;
import hms.gui.components.table.TableTextField;
import hms.gui.components.table.TextCellRenderer;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataSource;
import hms.model.data.TimeSeriesGageType;
import hms.model.forecast.Forecast;
import hms.model.forecast.GageForecast;
import hms.model.forecast.ReservoirReleaseForecastOption;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * panel with forecast options for reservoirs.
 */
public class ReservoirForecastPanel extends JPanel implements TableModelListener {
    /**
     * The forecast being edited. dispose sets it to null, so no method that reads it may run
     * afterwards.
     */
    Forecast forecast;
    /**
     * Holds one of three labels. updateMissingDataOption and applyChanges map between these labels
     * and ReservoirReleaseForecastOption values by comparing strings, so the labels added in
     * initLayout must match the ones compared there.
     */
    SelectionComboBox missingDataCombo;
    /**
     * Start table with eight columns (reservoir, gage, observed, minimum, maximum, default,
     * estimated, final stage), read at the forecast start time. Its model is the only one that has
     * this panel as a TableModelListener.
     */
    EditableTable poolTable;
    /**
     * Forecast-time table. It has the pool columns with a reset choice inserted at index 2, so
     * observed through final sit one index further right, in columns 3 to 8.
     */
    EditableTable releaseTable;

    /**
     * True while rows are built or rewritten. tableChanged returns early when it is set, so the
     * panel's own writes to the gage column are not handled as user choices. It starts true in the
     * constructor and is first cleared at the end of initLayout.
     */
    private AtomicBoolean updating;
    /**
     * Both listeners are given this panel twice plus their source. dispose detaches them and drops
     * the references, so a repeated dispose call skips them.
     */
    private ForecastModelListener modelListener;
    private SettingsListener dataListener;

    /**
     * set up a new parameter panel.
     */
    public ReservoirForecastPanel(Forecast reservoirForecast) {
        // Only the forecast and the listeners are set here. Tables and the combo stay null until
        // initLayout, so hasData, applyChanges and the refresh methods must not be called before
        // it.
        forecast = reservoirForecast;
        modelListener = new ForecastModelListener(this, this, forecast);
        dataListener = new SettingsListener(this, this, ApplicationSettings.getDataManager());
        updating = new AtomicBoolean(true);
    }

    /**
     * terminate listeners.
     */
    public void dispose() {
        // Each listener is checked for null, so a second dispose call skips the detach steps and
        // only sets forecast to null again.
        if (modelListener != null) {
            modelListener.detach();
            modelListener = null;
        }

        if (dataListener != null) {
            dataListener.detach();
            dataListener = null;
        }

        forecast = null;
    }

    /**
     * get the name of the forecast.
     */
    public String getForecastName() {
        // Reads forecast directly, so calling this after dispose fails with a
        // NullPointerException.
        return forecast.getName();
    }

    /**
     * initialize screen widgets.
     */
    public void initLayout() {
        // the pool panel
        String[] poolColumnNames = createPoolColumnNames();
        // Row data is built from the forecast before the table exists, so the row order follows
        // getReservoirElements.
        Object[][] poolData = createPoolRows();

        EditableTableModel poolModel = new EditableTableModel(poolData, poolColumnNames);
        poolTable = new EditableTable(poolModel);
        // Only the pool model gets this listener. The release table has none, so nothing typed
        // there is acted on until applyChanges reads it.
        poolModel.addTableModelListener(this);

        installPoolEditors();
        setupPoolSelection();
        configurePoolColumns();

        // This scroll pane is what the tab below holds. Because configurePoolColumns turns
        // auto-resize off, the horizontal bar appears once the preferred widths exceed the view.
        JScrollPane poolScroller = new JScrollPane(poolTable);
        poolScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        poolScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel poolPanel = new JPanel();
        poolPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        poolPanel.setLayout(new BorderLayout());
        poolPanel.add(poolScroller, BorderLayout.CENTER);

        // the release panel
        String[] releaseColumnNames = createReleaseColumnNames();
        Object[][] releaseData = createReleaseRows();

        // Built from the same getReservoirElements list as the pool rows, so row i in both tables
        // names the same reservoir. applyChanges and tableChanged rely on this.
        EditableTableModel releaseModel = new EditableTableModel(releaseData, releaseColumnNames);
        releaseTable = new EditableTable(releaseModel);

        installReleaseEditors();
        setupReleaseSelection();
        configureReleaseColumns();

        JScrollPane releaseScroller = new JScrollPane(releaseTable);
        releaseScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        releaseScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel releasePanel = new JPanel();
        releasePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        releasePanel.setLayout(new BorderLayout());
        releasePanel.add(releaseScroller, BorderLayout.CENTER);

        // the tabbed pane
        JTabbedPane tabs = new JTabbedPane(SwingConstants.TOP);
        tabs.addTab(Messages.getString("Forecast_Reservoirs_Tab_Start"), poolScroller);
        tabs.addTab(Messages.getString("Forecast_Reservoirs_Tab_Forecast"), releaseScroller);

        tabs.setBorder(new CompoundBorder(new TitledBorder(Messages.getString("Forecast_Reservoirs_Title_Pool")), new EmptyBorder(5, 5, 5, 5)));

        // organize the screen
        JPanel panel1 = new JPanel();
        JLabel label1 = new JLabel(Messages.getString("Forecast_Reservoirs_DataMethod"));
        // The order of these three labels is the combo's display order. The selection is later set
        // and read by label text, not by index.
        Vector items = new Vector();
        items.add(Messages.getString("Forecast_Reservoirs_DataMissingLast"));
        items.add(Messages.getString("Forecast_Reservoirs_DataMissingZero"));
        items.add(Messages.getString("Forecast_Reservoirs_DataAllZero"));

        DefaultComboBoxModel model1 = new DefaultComboBoxModel(items);
        // The combo must exist before updateMissingDataOption(true) below, which selects the label
        // that matches the forecast's current option.
        missingDataCombo = new SelectionComboBox();
        missingDataCombo.setModel(model1);
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel1.add(label1);
        panel1.add(missingDataCombo);

        panel1.setBorder(new CompoundBorder(new TitledBorder(Messages.getString("Forecast_Reservoirs_Title_MissingData")), new EmptyBorder(5, 5, 5, 5)));
        // Called with true, so it sets both the original and the selected label directly instead
        // of queuing a message.
        updateMissingDataOption(true);

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(panel1);
        this.add(Box.createVerticalStrut(5));
        this.add(tabs);
        this.setBorder(new EmptyBorder(10, 10, 10, 10));

        // Cleared last, after every table and the combo are built, so only gage edits made later
        // reach tableChanged.
        updating.set(false);
    }


    /**
     * builds the sorted stage gage choices, with the no-gage entry first.
     */
    final DefaultComboBoxModel createGageModel() {
        // Lists every stage gage known to the application settings. The list is read once per
        // call, so the combo built in installPoolEditors keeps the gages that were present when
        // the panel was laid out.
        List list1 = ApplicationSettings.getGagesOfType(TimeSeriesGageType.STAGE_GAGE);
        Vector names = new Vector();

        for (Object anList1 : list1) {
            DataSource agage = (DataSource) anList1;
            names.add(agage.getName());
        }

        // Sorting happens before the no-gage label is inserted, so that label stays first. For
        // gages named C and A, the model holds the no-gage label, then A, then C.
        Collections.sort(names);
        names.add(0, Messages.getString("Forecast_Reservoirs_NoGages"));

        return new DefaultComboBoxModel(names);
    }

    /**
     * Queues a GageTableRefresh on the event thread. It receives the new name before the old one,
     * the reverse of this method's parameter order.
     */
    protected void updateCellValue(String oldName, String newName) {
        SwingUtilities.invokeLater(new GageTableRefresh(this, newName, oldName));
    }

    /**
     * With true, copies the forecast's option into the combo as both the original and the selected
     * label; an option that matches none of the three leaves the combo as it was. With false, the
     * current option is handed to a ReleaseOptionMessage that runs later on the event thread.
     */
    protected void updateMissingDataOption(boolean initialUpdate) {
        if (initialUpdate) {
            if (forecast.getReservoirReleaseOption().equals(ReservoirReleaseForecastOption.MISSING_TO_LAST_VALID)) {
                missingDataCombo.setOriginalValue(Messages.getString("Forecast_Reservoirs_DataMissingLast"));
                missingDataCombo.setSelectedItem(Messages.getString("Forecast_Reservoirs_DataMissingLast"));
            }
            else if (forecast.getReservoirReleaseOption().equals(ReservoirReleaseForecastOption.MISSING_TO_ZERO)) {
                missingDataCombo.setOriginalValue(Messages.getString("Forecast_Reservoirs_DataMissingZero"));
                missingDataCombo.setSelectedItem(Messages.getString("Forecast_Reservoirs_DataMissingZero"));
            }
            else if (forecast.getReservoirReleaseOption().equals(ReservoirReleaseForecastOption.NO_DISCHARGE)) {
                missingDataCombo.setOriginalValue(Messages.getString("Forecast_Reservoirs_DataAllZero"));
                missingDataCombo.setSelectedItem(Messages.getString("Forecast_Reservoirs_DataAllZero"));
            }
        }
        else {
            // The option is read now, before queuing, so the message gets the value that
            // applyChanges set just before this call.
            ReservoirReleaseForecastOption type = forecast.getReservoirReleaseOption();
            SwingUtilities.invokeLater(new ReleaseOptionMessage(this, type));
        }
    }

    /**
     * Unit system 1 adds a feet suffix to each stage header and any other value adds a metres
     * suffix. The leading newline puts the unit on a second header line, which the
     * MultiLineHeaderRenderer set in installPoolEditors draws.
     */
    private String[] createPoolColumnNames() {
        String lengthSuffix = "";
        if (ApplicationSettings.getInstance().getUnitSystem() == 1) {
            lengthSuffix = "\n(FT)";
        }
        else {
            lengthSuffix = "\n(M)";
        }

        // The index order here fixes the pool column indices used everywhere else: 1 gage, 2
        // observed, 3 minimum, 4 maximum, 5 default, 6 estimated, 7 final.
        String[] columnNames = new String[8];
        columnNames[0] = Messages.getString("Forecast_Reservoirs_ColReservoir");
        columnNames[1] = Messages.getString("Forecast_Reservoirs_ColGage");
        columnNames[2] = Messages.getString("Forecast_Reservoirs_ColObs") + lengthSuffix;
        columnNames[3] = Messages.getString("Forecast_Reservoirs_ColMin") + lengthSuffix;
        columnNames[4] = Messages.getString("Forecast_Reservoirs_ColMax") + lengthSuffix;
        columnNames[5] = Messages.getString("Forecast_Reservoirs_ColDefault") + lengthSuffix;
        columnNames[6] = Messages.getString("Forecast_Reservoirs_ColEstimated") + lengthSuffix;
        columnNames[7] = Messages.getString("Forecast_Reservoirs_ColFinal") + lengthSuffix;
        return columnNames;
    }

    /**
     * Same headers and unit rule as createPoolColumnNames, plus a reset column at index 2. The
     * columns from observed onward move up one, so final is column 8 here but column 7 in the pool
     * table.
     */
    private String[] createReleaseColumnNames() {
        String lengthSuffix = "";
        if (ApplicationSettings.getInstance().getUnitSystem() == 1) {
            lengthSuffix = "\n(FT)";
        }
        else {
            lengthSuffix = "\n(M)";
        }

        String[] columnNames = new String[9];
        columnNames[0] = Messages.getString("Forecast_Reservoirs_ColReservoir");
        columnNames[1] = Messages.getString("Forecast_Reservoirs_ColGage");
        columnNames[2] = Messages.getString("Forecast_Reservoirs_ColReset");
        columnNames[3] = Messages.getString("Forecast_Reservoirs_ColObs") + lengthSuffix;
        columnNames[4] = Messages.getString("Forecast_Reservoirs_ColMin") + lengthSuffix;
        columnNames[5] = Messages.getString("Forecast_Reservoirs_ColMax") + lengthSuffix;
        columnNames[6] = Messages.getString("Forecast_Reservoirs_ColDefault") + lengthSuffix;
        columnNames[7] = Messages.getString("Forecast_Reservoirs_ColEstimated") + lengthSuffix;
        columnNames[8] = Messages.getString("Forecast_Reservoirs_ColFinal") + lengthSuffix;
        return columnNames;
    }

    /**
     * Builds one row per reservoir element, with every cell a String that is blank when a value is
     * missing. refreshGageRow, applyChanges and tableChanged cast cell values to String.
     */
    private Object[][] createPoolRows() {
        List cgages = this.forecast.getReservoirElements();
        Object[][] rowData = new Object[cgages.size()][8];

        for (int index1 = 0; index1 < cgages.size(); index1++) {
            GageForecast agage = (GageForecast) cgages.get(index1);
            rowData[index1][0] = agage.getName();

            String stageGageName = agage.getStageGageName();

            // A null or empty gage name is shown as the no-gage label, which refreshGageRow and
            // applyChanges compare against.
            if (stageGageName != null && stageGageName.length() > 0) {
                rowData[index1][1] = agage.getStageGageName();

                // Observed stage is read at the forecast start time. A result of -Float.MAX_VALUE
                // leaves the cell blank.
                double obsValue = agage.getStageGageValue(forecast.getStartTime());

                // -Float.MAX_VALUE marks missing data
                if (obsValue != -Float.MAX_VALUE) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(obsValue, lengthUnits);
                    rowData[index1][2] = elvText.toString();
                }
                else {
                    rowData[index1][2] = "";
                }

                if (agage.getMinimumStage().isDefined()) {
                    rowData[index1][3] = agage.getMinimumStage().toString();
                }
                else {
                    rowData[index1][3] = "";
                }

                if (agage.getMaximumStage().isDefined()) {
                    rowData[index1][4] = agage.getMaximumStage().toString();
                }
                else {
                    rowData[index1][4] = "";
                }

                if (agage.getDefaultStage().isDefined()) {
                    rowData[index1][5] = agage.getDefaultStage().toString();
                }
                else {
                    rowData[index1][5] = "";
                }

                // The estimate is formatted through FormattedValue, while the limits and the final
                // stage use HecDouble's own text.
                HecDouble elevation = agage.getStartEstimatedStage();

                if (elevation.isDefined()) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(elevation.value(), lengthUnits);
                    rowData[index1][6] = elvText.toString();
                }
                else {
                    rowData[index1][6] = "";
                }

                // With no stored final stage, the final column falls back to the estimate, and
                // applyChanges later writes this column back as the start final stage. Example:
                // estimate defined and final undefined puts the same formatted estimate in both
                // columns 6 and 7.
                if (agage.getStartFinalStage().isDefined()) {
                    rowData[index1][7] = agage.getStartFinalStage().toString();
                }
                else {
                    if (elevation.isDefined()) {
                        int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                        FormattedValue elvText = new FormattedValue();
                        elvText.setRoundedValue(elevation.value(), lengthUnits);
                        rowData[index1][7] = elvText.toString();
                    }
                    else {
                        rowData[index1][7] = "";
                    }
                }
            }
            else {
                // Without a gage, the observed value and the stage limits have no source and stay
                // blank. The estimate and final columns still follow the same fallback as the
                // gaged branch.
                rowData[index1][1] = Messages.getString("Forecast_Reservoirs_NoGages");
                rowData[index1][2] = "";
                rowData[index1][3] = "";
                rowData[index1][4] = "";
                rowData[index1][5] = "";

                if (agage.getStartEstimatedStage().isDefined()) {
                    rowData[index1][6] = agage.getStartEstimatedStage().toString();
                }
                else {
                    rowData[index1][6] = "";
                }

                if (agage.getStartFinalStage().isDefined()) {
                    rowData[index1][7] = agage.getStartFinalStage().toString();
                }
                else {
                    if (agage.getStartEstimatedStage().isDefined()) {
                        rowData[index1][7] = agage.getStartEstimatedStage().toString();
                    }
                    else {
                        rowData[index1][7] = "";
                    }
                }
            }
        }

        return rowData;
    }

    /**
     * Mirrors createPoolRows at the forecast time, with column indices shifted by the reset column
     * at 2.
     */
    private Object[][] createReleaseRows() {
        List cgages = this.forecast.getReservoirElements();
        Object[][] rowData = new Object[cgages.size()][9];

        for (int i = 0; i < cgages.size(); i++) {
            GageForecast agage = (GageForecast) cgages.get(i);
            rowData[i][0] = agage.getName();

            String stageGageName = agage.getStageGageName();
            if (stageGageName != null && stageGageName.length() > 0) {
                rowData[i][1] = agage.getStageGageName();

                // These Yes and No labels must match the reset combo items from
                // installReleaseEditors and the text compared in refreshResetRow and applyChanges.
                if (agage.isResetAtForecast()) {
                    rowData[i][2] = Messages.getString("Forecast_Reservoirs_ColResetYes");
                }
                else {
                    rowData[i][2] = Messages.getString("Forecast_Reservoirs_ColResetNo");
                }

                // Observed stage is read here at the forecast time, not at the start time.
                double obsValue = agage.getStageGageValue(forecast.getForecastTime());

                if (obsValue != -Float.MAX_VALUE) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(obsValue, lengthUnits);
                    rowData[i][3] = elvText.toString();
                }
                else {
                    rowData[i][3] = "";
                }

                if (agage.getMinimumStage().isDefined()) {
                    rowData[i][4] = agage.getMinimumStage().toString();
                }
                else {
                    rowData[i][4] = "";
                }

                if (agage.getMaximumStage().isDefined()) {
                    rowData[i][5] = agage.getMaximumStage().toString();
                }
                else {
                    rowData[i][5] = "";
                }

                if (agage.getDefaultStage().isDefined()) {
                    rowData[i][6] = agage.getDefaultStage().toString();
                }
                else {
                    rowData[i][6] = "";
                }

                HecDouble elevation = agage.getForecastEstimatedStage();

                // The estimate is shown only when reset at forecast is on. With reset off, both
                // the estimate and its fallback into the final column stay blank. Example: reset
                // No, estimate defined and final undefined gives blank columns 7 and 8.
                if (agage.isResetAtForecast() && elevation.isDefined()) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(elevation.value(), lengthUnits);
                    rowData[i][7] = elvText.toString();
                }
                else {
                    rowData[i][7] = "";
                }

                if (agage.getForecastFinalStage().isDefined()) {
                    rowData[i][8] = agage.getForecastFinalStage().toString();
                }
                else {
                    if (agage.isResetAtForecast() && elevation.isDefined()) {
                        int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                        FormattedValue elvText = new FormattedValue();
                        elvText.setRoundedValue(elevation.value(), lengthUnits);
                        rowData[i][8] = elvText.toString();
                    }
                    else {
                        rowData[i][8] = "";
                    }
                }
            }
            else {
                // Without a gage, columns 3 to 7 are blank, and column 8 shows only a stored
                // forecast final stage, with no fallback to the estimate.
                rowData[i][1] = Messages.getString("Forecast_Reservoirs_NoGages");

                if (agage.isResetAtForecast()) {
                    rowData[i][2] = Messages.getString("Forecast_Reservoirs_ColResetYes");
                }
                else {
                    rowData[i][2] = Messages.getString("Forecast_Reservoirs_ColResetNo");
                }

                rowData[i][3] = "";
                rowData[i][4] = "";
                rowData[i][5] = "";
                rowData[i][6] = "";
                rowData[i][7] = "";

                if (agage.getForecastFinalStage().isDefined()) {
                    rowData[i][8] = agage.getForecastFinalStage().toString();
                }
                else {
                    rowData[i][8] = "";
                }
            }
        }

        return rowData;
    }

    /**
     * finishes pending edits and returns true if either table was modified.
     */
    public boolean hasData() {
        // Without this, text still in an open cell editor would not yet be in the model, and
        // isModified could miss it.
        poolTable.finishEditing(true);
        EditableTableModel poolModel = (EditableTableModel) poolTable.getModel();

        releaseTable.finishEditing(true);
        EditableTableModel releaseModel = (EditableTableModel) releaseTable.getModel();

        if (poolModel.isModified() || releaseModel.isModified()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Preferred widths are 150 for the name and gage columns, 110 for estimated and final, and 75
     * for the rest, each capped at 200.
     */
    private void configurePoolColumns() {
        // configure widths and selectors
        poolTable.setDisplayMode(0);
        poolTable.setRowHeight(20);

        TableColumnModel cmodel = poolTable.getColumnModel();
        TableColumn column1 = cmodel.getColumn(0);
        column1.setMinWidth(50);
        column1.setPreferredWidth(150);
        column1.setMaxWidth(200);

        TableColumn column2 = cmodel.getColumn(1);
        column2.setMinWidth(50);
        column2.setPreferredWidth(150);
        column2.setMaxWidth(200);

        TableColumn column3 = cmodel.getColumn(2);
        column3.setMinWidth(30);
        column3.setPreferredWidth(75);
        column3.setMaxWidth(200);

        TableColumn column4 = cmodel.getColumn(3);
        column4.setMinWidth(30);
        column4.setPreferredWidth(75);
        column4.setMaxWidth(200);

        TableColumn column5 = cmodel.getColumn(4);
        column5.setMinWidth(30);
        column5.setPreferredWidth(75);
        column5.setMaxWidth(200);

        TableColumn column6 = cmodel.getColumn(5);
        column6.setMinWidth(30);
        column6.setPreferredWidth(75);
        column6.setMaxWidth(200);

        TableColumn column7 = cmodel.getColumn(6);
        column7.setMinWidth(50);
        column7.setPreferredWidth(110);
        column7.setMaxWidth(200);

        TableColumn column8 = cmodel.getColumn(7);
        column8.setMinWidth(50);
        column8.setPreferredWidth(110);
        column8.setMaxWidth(200);

        // With auto-resize off, the table keeps these widths instead of squeezing columns to fit,
        // and the enclosing scroll pane scrolls horizontally.
        poolTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        ListSelectionModel rsmodel1 = poolTable.getSelectionModel();
        // Selection is limited to one contiguous run of rows.
        rsmodel1.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    /**
     * Same sizing as configurePoolColumns over nine columns. The reset column takes a 75-wide
     * slot, so the estimated and final columns at 7 and 8 keep their 110 width.
     */
    private void configureReleaseColumns() {
        // configure widths and selectors
        releaseTable.setDisplayMode(0);
        releaseTable.setRowHeight(20);

        TableColumnModel cmodel = releaseTable.getColumnModel();
        TableColumn column1 = cmodel.getColumn(0);
        column1.setMinWidth(50);
        column1.setPreferredWidth(150);
        column1.setMaxWidth(200);

        TableColumn column2 = cmodel.getColumn(1);
        column2.setMinWidth(50);
        column2.setPreferredWidth(150);
        column2.setMaxWidth(200);

        TableColumn column3 = cmodel.getColumn(2);
        column3.setMinWidth(30);
        column3.setPreferredWidth(75);
        column3.setMaxWidth(200);

        TableColumn column4 = cmodel.getColumn(3);
        column4.setMinWidth(30);
        column4.setPreferredWidth(75);
        column4.setMaxWidth(200);

        TableColumn column5 = cmodel.getColumn(4);
        column5.setMinWidth(30);
        column5.setPreferredWidth(75);
        column5.setMaxWidth(200);

        TableColumn column6 = cmodel.getColumn(5);
        column6.setMinWidth(30);
        column6.setPreferredWidth(75);
        column6.setMaxWidth(200);

        TableColumn column7 = cmodel.getColumn(6);
        column7.setMinWidth(30);
        column7.setPreferredWidth(75);
        column7.setMaxWidth(200);

        TableColumn column8 = cmodel.getColumn(7);
        column8.setMinWidth(50);
        column8.setPreferredWidth(110);
        column8.setMaxWidth(200);

        TableColumn column9 = cmodel.getColumn(8);
        column9.setMinWidth(50);
        column9.setPreferredWidth(110);
        column9.setMaxWidth(200);

        releaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        ListSelectionModel rsmodel1 = releaseTable.getSelectionModel();
        rsmodel1.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    /**
     * When saving is enabled, the editable columns are gage, minimum, maximum, default and final
     * stage (1, 3, 4, 5, 7); observed and estimated values come only from the forecast. Row
     * insert, paste and delete are off, which keeps exactly one row per reservoir element.
     */
    private void setupPoolSelection() {
        // set which columns can be edited
        if (forecast.isSaveEnabled()) {
            poolTable.setCellSelectionEnabled(true);
            EditableTableModel model = (EditableTableModel) poolTable.getModel();

            model.setColumnEditable(false, 0);
            model.setColumnEditable(true, 1);
            model.setColumnEditable(false, 2);
            model.setColumnEditable(true, 3);
            model.setColumnEditable(true, 4);
            model.setColumnEditable(true, 5);
            model.setColumnEditable(false, 6);
            model.setColumnEditable(true, 7);

            poolTable.setInsertEnabled(false);
            poolTable.setPasteEnabled(false);
            poolTable.setDeleteEnabled(false);

            // refreshGageRow then sets per-cell flags for columns 3 to 5 of each row, based on
            // that row's gage choice.
            for (int index = 0; index < model.getRowCount(); index++) {
                refreshGageRow(index);
            }
        }
        else {
            // When saving is disabled, every column is read-only and no per-row flags are set,
            // though cells can still be selected.
            poolTable.setCellSelectionEnabled(true);
            EditableTableModel model = (EditableTableModel) poolTable.getModel();
            for (int col = 0; col < model.getColumnCount(); col++) {
                model.setColumnEditable(false, col);
            }

            poolTable.setInsertEnabled(false);
            poolTable.setPasteEnabled(false);
            poolTable.setDeleteEnabled(false);
        }
    }

    /**
     * Only the reset choice (column 2) and the final stage (column 8) are editable. The gage is
     * picked in the pool table and copied here by refreshReleaseRow.
     */
    private void setupReleaseSelection() {
        // set which columns can be edited
        if (forecast.isSaveEnabled()) {
            releaseTable.setCellSelectionEnabled(true);
            EditableTableModel model = (EditableTableModel) releaseTable.getModel();
            model.setColumnEditable(false, 0);
            model.setColumnEditable(false, 1);
            model.setColumnEditable(true, 2);
            model.setColumnEditable(false, 3);
            model.setColumnEditable(false, 4);
            model.setColumnEditable(false, 5);
            model.setColumnEditable(false, 6);
            model.setColumnEditable(false, 7);
            model.setColumnEditable(true, 8);

            releaseTable.setInsertEnabled(false);
            releaseTable.setPasteEnabled(false);
            releaseTable.setDeleteEnabled(false);

            // Each row's final stage cell is then opened or locked according to its reset value.
            for (int index = 0; index < model.getRowCount(); index++) {
                refreshResetRow(index);
            }
        }
        else {
            releaseTable.setCellSelectionEnabled(true);
            EditableTableModel model = (EditableTableModel) releaseTable.getModel();
            for (int col = 0; col < model.getColumnCount(); col++) {
                model.setColumnEditable(false, col);
            }

            releaseTable.setInsertEnabled(false);
            releaseTable.setPasteEnabled(false);
            releaseTable.setDeleteEnabled(false);
        }
    }

    /**
     * Reads the gage choice from column 1 of the pool table. As the cast shows, the cell must hold
     * a String.
     */
    final void refreshGageRow(int row) {
        EditableTableModel model = (EditableTableModel) poolTable.getModel();
        if (((String) model.getValueAt(row, 1)).equals(Messages.getString("Forecast_Reservoirs_NoGages"))) {
            // if the gage is NONE then lock the min, max and default cells
            model.setCellEditable(false, row, 3);
            model.setCellEditable(false, row, 4);
            model.setCellEditable(false, row, 5);
        }
        else {
            // the cells stay editable whether or not observed data exists
            String rname = (String) model.getValueAt(row, 0);
            // The element is found by the reservoir name in column 0 and used without a null
            // check, so that name must be one the forecast knows.
            GageForecast ele = forecast.findReservoirElement(rname);
            double stage = ele.getStageGageValue(forecast.getStartTime());
            if (stage == -Float.MAX_VALUE) {
                model.setCellEditable(true, row, 3);
                model.setCellEditable(true, row, 4);
                model.setCellEditable(true, row, 5);
            }
            else {
                model.setCellEditable(true, row, 3);
                model.setCellEditable(true, row, 4);
                model.setCellEditable(true, row, 5);
            }
        }

        poolTable.repaint();
    }

    /**
     * A Yes reset opens the final stage cell in column 8 and anything else locks it. A forecast
     * final stage can therefore only be typed for reservoirs that are reset at the forecast time.
     */
    final void refreshResetRow(int row) {
        EditableTableModel model = (EditableTableModel) releaseTable.getModel();
        if (((String) model.getValueAt(row, 2)).equals(Messages.getString("Forecast_Reservoirs_ColResetYes"))) {
            model.setCellEditable(true, row, 8);
        }
        else {
            model.setCellEditable(false, row, 8);
        }

        releaseTable.repaint();
    }

    /**
     * Names and gage text are drawn leading-aligned and numbers trailing-aligned. Every renderer
     * shows modified cells, and every header uses MultiLineHeaderRenderer so the unit suffix gets
     * its own line.
     */
    private void installPoolEditors() {
        TableColumnModel cmodel = poolTable.getColumnModel();

        // col 1

        TableColumn col = cmodel.getColumn(0);
        TextCellRenderer cell = new TextCellRenderer();
        cell.setHorizontalAlignment(SwingConstants.LEADING);
        cell.setShowModified(true);
        col.setCellRenderer(cell);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField reservoirEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(reservoirEditor));

        // col 2

        col = cmodel.getColumn(1);
        TextCellRenderer gageRenderer = new TextCellRenderer();
        gageRenderer.setHorizontalAlignment(SwingConstants.LEADING);
        gageRenderer.setShowModified(true);
        col.setCellRenderer(gageRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        // The gage editor is a combo over the list from createGageModel, so a gage can only be
        // chosen, not typed. Its first entry means no gage, which refreshGageRow and tableChanged
        // check for.
        TableComboBox gageCombo = new TableComboBox();
        gageCombo.setModel(createGageModel());
        col.setCellEditor(new ComponentCellEditor(gageCombo));

        // col 3

        col = cmodel.getColumn(2);
        TextCellRenderer observedRenderer = new TextCellRenderer();
        observedRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        observedRenderer.setShowModified(true);
        col.setCellRenderer(observedRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField observedEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(observedEditor));

        // col 4

        col = cmodel.getColumn(3);
        TextCellRenderer minRenderer = new TextCellRenderer();
        minRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        minRenderer.setShowModified(true);
        col.setCellRenderer(minRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField minEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(minEditor));

        // col 5

        col = cmodel.getColumn(4);
        TextCellRenderer maxRenderer = new TextCellRenderer();
        maxRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        maxRenderer.setShowModified(true);
        col.setCellRenderer(maxRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField maxEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(maxEditor));

        // col 6

        col = cmodel.getColumn(5);
        TextCellRenderer defaultRenderer = new TextCellRenderer();
        defaultRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        defaultRenderer.setShowModified(true);
        col.setCellRenderer(defaultRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField defaultEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(defaultEditor));

        // col 7

        col = cmodel.getColumn(6);
        TextCellRenderer estimatedRenderer = new TextCellRenderer();
        estimatedRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        estimatedRenderer.setShowModified(true);
        col.setCellRenderer(estimatedRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField estimatedEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(estimatedEditor));

        // col 8

        col = cmodel.getColumn(7);
        TextCellRenderer finalRenderer = new TextCellRenderer();
        finalRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        finalRenderer.setShowModified(true);
        col.setCellRenderer(finalRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField finalEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(finalEditor));
    }

    /**
     * Same renderer layout as installPoolEditors over nine columns. The gage column gets a plain
     * text editor, and setupReleaseSelection leaves that column read-only.
     */
    private void installReleaseEditors() {
        TableColumnModel cmodel = releaseTable.getColumnModel();

        // col 1

        TableColumn col = cmodel.getColumn(0);
        TextCellRenderer cell = new TextCellRenderer();
        cell.setHorizontalAlignment(SwingConstants.LEADING);
        cell.setShowModified(true);
        col.setCellRenderer(cell);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField reservoirEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(reservoirEditor));

        // col 2

        col = cmodel.getColumn(1);
        TextCellRenderer gageRenderer = new TextCellRenderer();
        gageRenderer.setHorizontalAlignment(SwingConstants.LEADING);
        gageRenderer.setShowModified(true);
        col.setCellRenderer(gageRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField gageEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(gageEditor));

        // col 3

        col = cmodel.getColumn(2);
        TextCellRenderer resetRenderer = new TextCellRenderer();
        resetRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        resetRenderer.setShowModified(true);
        col.setCellRenderer(resetRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        // Yes and No are the only reset choices. refreshResetRow and applyChanges test for the
        // exact Yes label text.
        TableComboBox resetCombo = new TableComboBox();
        Vector options = new Vector();
        options.add(Messages.getString("Forecast_Reservoirs_ColResetYes"));
        options.add(Messages.getString("Forecast_Reservoirs_ColResetNo"));
        resetCombo.setModel(new DefaultComboBoxModel(options));
        col.setCellEditor(new ComponentCellEditor(resetCombo));

        // col 4

        col = cmodel.getColumn(3);
        TextCellRenderer observedRenderer = new TextCellRenderer();
        observedRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        observedRenderer.setShowModified(true);
        col.setCellRenderer(observedRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField observedEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(observedEditor));

        // col 5

        col = cmodel.getColumn(4);
        TextCellRenderer minRenderer = new TextCellRenderer();
        minRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        minRenderer.setShowModified(true);
        col.setCellRenderer(minRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField minEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(minEditor));

        // col 6

        col = cmodel.getColumn(5);
        TextCellRenderer maxRenderer = new TextCellRenderer();
        maxRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        maxRenderer.setShowModified(true);
        col.setCellRenderer(maxRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField maxEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(maxEditor));

        // col 7

        col = cmodel.getColumn(6);
        TextCellRenderer defaultRenderer = new TextCellRenderer();
        defaultRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        defaultRenderer.setShowModified(true);
        col.setCellRenderer(defaultRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField defaultEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(defaultEditor));

        // col 8

        col = cmodel.getColumn(7);
        TextCellRenderer estimatedRenderer = new TextCellRenderer();
        estimatedRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        estimatedRenderer.setShowModified(true);
        col.setCellRenderer(estimatedRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField estimatedEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(estimatedEditor));

        // col 9

        col = cmodel.getColumn(8);
        TextCellRenderer finalRenderer = new TextCellRenderer();
        finalRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        finalRenderer.setShowModified(true);
        col.setCellRenderer(finalRenderer);
        col.setHeaderRenderer(new MultiLineHeaderRenderer());

        TableTextField finalEditor = new TableTextField();
        col.setCellEditor(new ComponentCellEditor(finalEditor));
    }

    /**
     * apply changes made to forecast.
     */
    protected void applyChanges() {
        // The selected label is matched back to an option, and a label matching none of the three
        // leaves the forecast's option unchanged. The combo must have a selection, since compareTo
        // is called on it.
        String option1 = (String) missingDataCombo.getSelectedItem();
        if (option1.compareTo(Messages.getString("Forecast_Reservoirs_DataMissingLast")) == 0) {
            forecast.setReservoirReleaseOption(ReservoirReleaseForecastOption.MISSING_TO_LAST_VALID);
        }
        else if (option1.compareTo(Messages.getString("Forecast_Reservoirs_DataMissingZero")) == 0) {
            forecast.setReservoirReleaseOption(ReservoirReleaseForecastOption.MISSING_TO_ZERO);
        }
        else if (option1.compareTo(Messages.getString("Forecast_Reservoirs_DataAllZero")) == 0) {
            forecast.setReservoirReleaseOption(ReservoirReleaseForecastOption.NO_DISCHARGE);
        }

        // Queues the ReleaseOptionMessage with the option just set above.
        updateMissingDataOption(false);

        // the pool panel
        poolTable.finishEditing(true);
        EditableTableModel poolModel = (EditableTableModel) poolTable.getModel();
        int size = poolModel.getRowCount();
        // Records, per row, whether the gage or a stage limit was edited. The release loop below
        // reads the same flags by row index, which works because both tables list the reservoirs
        // in the same order.
        boolean[] editStage = new boolean[size];

        for (int row = 0; row < size; row++) {
            editStage[row] = false;
            String rname = (String) poolModel.getValueAt(row, 0);
            GageForecast agage = forecast.findReservoirElement(rname);
            String gname = (String) poolModel.getValueAt(row, 1);

            // Rows with no gage never set editStage, so with reset Yes their forecast final stage
            // is kept from column 8.
            if (gname.equals(Messages.getString("Forecast_Reservoirs_NoGages"))) {
                // no gage selected: clear the gage and its stage limits
                agage.setStageGageName("");
                agage.setMinimumStage("");
                agage.setMaximumStage("");
                agage.setDefaultStage("");
                // The start final stage is still taken from column 7, which may hold the estimate
                // that createPoolRows or refreshPoolRow showed as a fallback.
                agage.setStartFinalStage((String) poolModel.getValueAt(row, 7));
            }
            else {
                // A gage change alone is enough to mark the row. tableChanged has already stored
                // the new gage, and it is written again just below.
                if (poolModel.isCellModified(row, 1)) {
                    editStage[row] = true;
                }

                agage.setStageGageName(gname);

                if (poolModel.isCellModified(row, 3)) {
                    editStage[row] = true;
                }

                agage.setMinimumStage((String) poolModel.getValueAt(row, 3));

                if (poolModel.isCellModified(row, 4)) {
                    editStage[row] = true;
                }

                agage.setMaximumStage((String) poolModel.getValueAt(row, 4));

                if (poolModel.isCellModified(row, 5)) {
                    editStage[row] = true;
                }

                agage.setDefaultStage((String) poolModel.getValueAt(row, 5));

                // When the gage or any limit changed, the stored start final stage is replaced
                // with a new HecDouble instead of being read from column 7. Example: editing the
                // minimum from 100 to 90 sets editStage, so column 7's text is dropped, and with
                // reset Yes the forecast final stage is replaced too.
                if (editStage[row]) {
                    agage.setStartFinalStage(new HecDouble());
                }
                else {
                    agage.setStartFinalStage((String) poolModel.getValueAt(row, 7));
                }
            }

            // Rewrites the row from the element just updated, setting each cell's value and
            // setOriginalValue alike, and restores the row's cell locks through refreshGageRow.
            refreshPoolRow(row);
        }

        poolTable.repaint();

        // the release panel
        releaseTable.finishEditing(true);
        EditableTableModel releaseModel = (EditableTableModel) releaseTable.getModel();

        // Loops up to the pool table's row count, so the release table must have the same number
        // of rows.
        for (int i = 0; i < size; i++) {
            String name1 = (String) releaseModel.getValueAt(i, 0);
            GageForecast agage = forecast.findReservoirElement(name1);
            String opt1 = (String) releaseModel.getValueAt(i, 2);

            // Reset Yes keeps a typed forecast final stage unless this row's gage or limits
            // changed. Reset No always replaces it with a new HecDouble.
            if (opt1.equals(Messages.getString("Forecast_Reservoirs_ColResetYes"))) {
                agage.setResetAtForecast(true);

                if (editStage[i]) {
                    agage.setForecastFinalStage(new HecDouble());
                }
                else {
                    agage.setForecastFinalStage((String) releaseModel.getValueAt(i, 8));
                }
            }
            else {
                agage.setResetAtForecast(false);
                agage.setForecastFinalStage(new HecDouble());
            }

            // Rebuilds the row and reapplies the column 8 lock through refreshResetRow.
            refreshReleaseRow(i);
        }

        releaseTable.repaint();
    }

    /**
     * queues a table update on the event thread.
     */
    protected void refreshFromModel() {
        // The StageColumnRefresh task runs later on the event thread, so no table work happens
        // before this method returns.
        SwingUtilities.invokeLater(new StageColumnRefresh(this));
    }

    /**
     * queues a table update on the event thread.
     */
    protected void resetToDefaults() {
        // Same pattern with a DischargeColumnRefresh task; nothing changes before this method
        // returns.
        SwingUtilities.invokeLater(new DischargeColumnRefresh(this));
    }

    /**
     * queues an update for the forecast start time.
     */
    protected void onStartTimeChanged() {
        // A new HecTime is built from the start time now, before the task is queued, and handed to
        // RowValueRefresh.
        HecTime st = new HecTime(forecast.getStartTime());
        SwingUtilities.invokeLater(new RowValueRefresh(this, st));
    }

    /**
     * queues an update for the forecast time.
     */
    protected void onEndTimeChanged() {
        // Same pattern as onStartTimeChanged, using the forecast time and an EndTimeRefresh task.
        HecTime st = new HecTime(forecast.getForecastTime());
        SwingUtilities.invokeLater(new EndTimeRefresh(this, st));
    }

    /**
     * Rewrites every cell of one pool row from its reservoir element and passes the same text to
     * setOriginalValue, so the written text becomes the cell's baseline. It ends by reapplying
     * cell locks and clearing updating whatever its earlier state was, so it must not run while
     * initLayout is still building.
     */
    protected void refreshPoolRow(int index) {
        EditableTableModel model = (EditableTableModel) poolTable.getModel();
        String rname = (String) model.getValueAt(index, 0);

        // lock down the listener until the element
        // is updated
        updating.set(true);

        GageForecast agage = forecast.findReservoirElement(rname);
        // A non-empty gage name selects the full refresh. An empty name takes the no-gage branch
        // below.
        if (agage.getStageGageName().length() > 0) {
            model.setValueAt(agage.getStageGageName(), index, 1);
            model.setOriginalValue(agage.getStageGageName(), index, 1);

            // Applies the same observed, limit, estimate and final fallback rules as
            // createPoolRows, read at the start time.
            double obsAtStart = agage.getStageGageValue(forecast.getStartTime());
            if (obsAtStart != -Float.MAX_VALUE) {
                int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                FormattedValue elvText = new FormattedValue();
                elvText.setRoundedValue(obsAtStart, lengthUnits);
                model.setValueAt(elvText.toString(), index, 2);
                model.setOriginalValue(elvText.toString(), index, 2);
            }
            else {
                model.setValueAt("", index, 2);
                model.setOriginalValue("", index, 2);
            }

            if (agage.getMinimumStage().isDefined()) {
                model.setValueAt(agage.getMinimumStage().toString(), index, 3);
                model.setOriginalValue(agage.getMinimumStage().toString(), index, 3);
            }
            else {
                model.setValueAt("", index, 3);
                model.setOriginalValue("", index, 3);
            }

            if (agage.getMaximumStage().isDefined()) {
                model.setValueAt(agage.getMaximumStage().toString(), index, 4);
                model.setOriginalValue(agage.getMaximumStage().toString(), index, 4);
            }
            else {
                model.setValueAt("", index, 4);
                model.setOriginalValue("", index, 4);
            }

            if (agage.getDefaultStage().isDefined()) {
                model.setValueAt(agage.getDefaultStage().toString(), index, 5);
                model.setOriginalValue(agage.getDefaultStage().toString(), index, 5);
            }
            else {
                model.setValueAt("", index, 5);
                model.setOriginalValue("", index, 5);
            }

            HecDouble elevation = agage.getStartEstimatedStage();
            if (elevation.isDefined()) {
                int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                FormattedValue elvText = new FormattedValue();
                elvText.setRoundedValue(elevation.value(), lengthUnits);
                model.setValueAt(elvText.toString(), index, 6);
                model.setOriginalValue(elvText.toString(), index, 6);
            }
            else {
                model.setValueAt("", index, 6);
                model.setOriginalValue("", index, 6);
            }

            if (agage.getStartFinalStage().isDefined()) {
                model.setValueAt(agage.getStartFinalStage().toString(), index, 7);
                model.setOriginalValue(agage.getStartFinalStage().toString(), index, 7);
            }
            else {
                if (elevation.isDefined()) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(elevation.value(), lengthUnits);
                    model.setValueAt(elvText.toString(), index, 7);
                    model.setOriginalValue(elvText.toString(), index, 7);
                }
                else {
                    model.setValueAt("", index, 7);
                    model.setOriginalValue("", index, 7);
                }
            }
        }
        else {
            // updating is set during this write, so putting the no-gage label into column 1 does
            // not re-enter tableChanged.
            model.setValueAt(Messages.getString("Forecast_Reservoirs_NoGages"), index, 1);
            model.setOriginalValue(Messages.getString("Forecast_Reservoirs_NoGages"), index, 1);
            model.setValueAt("", index, 2);
            model.setOriginalValue("", index, 2);
            model.setValueAt("", index, 3);
            model.setOriginalValue("", index, 3);
            model.setValueAt("", index, 4);
            model.setOriginalValue("", index, 4);
            model.setValueAt("", index, 5);
            model.setOriginalValue("", index, 5);

            // In this branch the estimate is shown with HecDouble's own text rather than through
            // FormattedValue, the same as in createPoolRows.
            if (agage.getStartEstimatedStage().isDefined()) {
                model.setValueAt(agage.getStartEstimatedStage().toString(), index, 6);
                model.setOriginalValue(agage.getStartEstimatedStage().toString(), index, 6);
            }
            else {
                model.setValueAt("", index, 6);
                model.setOriginalValue("", index, 6);
            }

            if (agage.getStartFinalStage().isDefined()) {
                model.setValueAt(agage.getStartFinalStage().toString(), index, 7);
                model.setOriginalValue(agage.getStartFinalStage().toString(), index, 7);
            }
            else {
                if (agage.getStartEstimatedStage().isDefined()) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(agage.getStartEstimatedStage().value(), lengthUnits);
                    model.setValueAt(elvText.toString(), index, 7);
                    model.setOriginalValue(elvText.toString(), index, 7);
                }
                else {
                    model.setValueAt("", index, 7);
                    model.setOriginalValue("", index, 7);
                }
            }
        }

        refreshGageRow(index);
        updating.set(false);
    }

    /**
     * Release counterpart of refreshPoolRow. Here column 7 shows the estimate whenever it is
     * defined, with or without reset. Column 8 shows a value only when reset is Yes, preferring
     * the stored forecast final stage and falling back to the estimate.
     */
    protected void refreshReleaseRow(int index) {
        EditableTableModel model = ((EditableTableModel) releaseTable.getModel());
        String rname = (String) model.getValueAt(index, 0);

        updating.set(true);

        GageForecast agage = forecast.findReservoirElement(rname);
        if (agage.getStageGageName().length() > 0) {
            model.setValueAt(agage.getStageGageName(), index, 1);
            model.setOriginalValue(agage.getStageGageName(), index, 1);

            if (agage.isResetAtForecast()) {
                model.setValueAt(Messages.getString("Forecast_Reservoirs_ColResetYes"), index, 2);
                model.setOriginalValue(Messages.getString("Forecast_Reservoirs_ColResetYes"), index, 2);
            }
            else {
                model.setValueAt(Messages.getString("Forecast_Reservoirs_ColResetNo"), index, 2);
                model.setOriginalValue(Messages.getString("Forecast_Reservoirs_ColResetNo"), index, 2);
            }

            // Observed stage is read at the forecast time.
            double obsAtEnd = agage.getStageGageValue(forecast.getForecastTime());
            if (obsAtEnd != -Float.MAX_VALUE) {
                int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                FormattedValue elvText = new FormattedValue();
                elvText.setRoundedValue(obsAtEnd, lengthUnits);
                model.setValueAt(elvText.toString(), index, 3);
                model.setOriginalValue(elvText.toString(), index, 3);
            }
            else {
                model.setValueAt("", index, 3);
                model.setOriginalValue("", index, 3);
            }

            if (agage.getMinimumStage().isDefined()) {
                model.setValueAt(agage.getMinimumStage().toString(), index, 4);
                model.setOriginalValue(agage.getMinimumStage().toString(), index, 4);
            }
            else {
                model.setValueAt("", index, 4);
                model.setOriginalValue("", index, 4);
            }

            if (agage.getMaximumStage().isDefined()) {
                model.setValueAt(agage.getMaximumStage().toString(), index, 5);
                model.setOriginalValue(agage.getMaximumStage().toString(), index, 5);
            }
            else {
                model.setValueAt("", index, 5);
                model.setOriginalValue("", index, 5);
            }

            if (agage.getDefaultStage().isDefined()) {
                model.setValueAt(agage.getDefaultStage().toString(), index, 6);
                model.setOriginalValue(agage.getDefaultStage().toString(), index, 6);
            }
            else {
                model.setValueAt("", index, 6);
                model.setOriginalValue("", index, 6);
            }

            HecDouble elevation = agage.getForecastEstimatedStage();
            if (elevation.isDefined()) {
                int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                FormattedValue elvText = new FormattedValue();
                elvText.setRoundedValue(elevation.value(), lengthUnits);
                model.setValueAt(elvText.toString(), index, 7);
                model.setOriginalValue(elvText.toString(), index, 7);
            }
            else {
                model.setValueAt("", index, 7);
                model.setOriginalValue("", index, 7);
            }

            // Example: reset Yes, final undefined and estimate defined gives the estimate in both
            // columns 7 and 8. Reset No gives the estimate in 7 and a blank 8.
            if (agage.isResetAtForecast() && agage.getForecastFinalStage().isDefined()) {
                model.setValueAt(agage.getForecastFinalStage().toString(), index, 8);
                model.setOriginalValue(agage.getForecastFinalStage().toString(), index, 8);
            }
            else {
                if (agage.isResetAtForecast() && elevation.isDefined()) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(elevation.value(), lengthUnits);
                    model.setValueAt(elvText.toString(), index, 8);
                    model.setOriginalValue(elvText.toString(), index, 8);
                }
                else {
                    model.setValueAt("", index, 8);
                    model.setOriginalValue("", index, 8);
                }
            }
        }
        else {
            // Without a gage, columns 3 to 6 are blank, but the estimate and final columns follow
            // the same rules as the gaged branch.
            model.setValueAt(Messages.getString("Forecast_Reservoirs_NoGages"), index, 1);
            model.setOriginalValue(Messages.getString("Forecast_Reservoirs_NoGages"), index, 1);

            if (agage.isResetAtForecast()) {
                model.setValueAt(Messages.getString("Forecast_Reservoirs_ColResetYes"), index, 2);
                model.setOriginalValue(Messages.getString("Forecast_Reservoirs_ColResetYes"), index, 2);
            }
            else {
                model.setValueAt(Messages.getString("Forecast_Reservoirs_ColResetNo"), index, 2);
                model.setOriginalValue(Messages.getString("Forecast_Reservoirs_ColResetNo"), index, 2);
            }

            model.setValueAt("", index, 3);
            model.setOriginalValue("", index, 3);
            model.setValueAt("", index, 4);
            model.setOriginalValue("", index, 4);
            model.setValueAt("", index, 5);
            model.setOriginalValue("", index, 5);
            model.setValueAt("", index, 6);
            model.setOriginalValue("", index, 6);

            HecDouble elevation = agage.getForecastEstimatedStage();
            if (elevation.isDefined()) {
                int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                FormattedValue elvText = new FormattedValue();
                elvText.setRoundedValue(elevation.value(), lengthUnits);
                model.setValueAt(elvText.toString(), index, 7);
                model.setOriginalValue(elvText.toString(), index, 7);
            }
            else {
                model.setValueAt("", index, 7);
                model.setOriginalValue("", index, 7);
            }

            if (agage.isResetAtForecast() && agage.getForecastFinalStage().isDefined()) {
                model.setValueAt(agage.getForecastFinalStage().toString(), index, 8);
                model.setOriginalValue(agage.getForecastFinalStage().toString(), index, 8);
            }
            else {
                if (agage.isResetAtForecast() && elevation.isDefined()) {
                    int lengthUnits = ApplicationSettings.getInstance().getUnitSystem();
                    FormattedValue elvText = new FormattedValue();
                    elvText.setRoundedValue(elevation.value(), lengthUnits);
                    model.setValueAt(elvText.toString(), index, 8);
                    model.setOriginalValue(elvText.toString(), index, 8);
                }
                else {
                    model.setValueAt("", index, 8);
                    model.setOriginalValue("", index, 8);
                }
            }
        }

        // Reapplies the column 8 lock before updating is cleared.
        refreshResetRow(index);
        updating.set(false);
    }

    /**
     * an option within the panel has changed.
     */
    @Override
    public void tableChanged(TableModelEvent event) {
        // gage column edited: clear the estimates and refresh both tables' rows
        if (event.getType() == TableModelEvent.UPDATE) {
            // Only updates to column 1 count. Whole-row or whole-table events carry
            // TableModelEvent.ALL_COLUMNS and are skipped.
            if (event.getColumn() == 1) {
                // Writes made by refreshPoolRow and refreshReleaseRow, and any made before
                // initLayout finishes, fire while updating is true and stop here.
                if (updating.get()) {
                    return;
                }

                EditableTableModel model = (EditableTableModel) poolTable.getModel();
                // Only the first row of the event is handled. With paste, insert and delete off, a
                // gage edit changes a single cell.
                String rname = (String) model.getValueAt(event.getFirstRow(), 0);
                GageForecast agage = forecast.findReservoirElement(rname);

                String gname = (String) model.getValueAt(event.getFirstRow(), 1);

                // The gage is stored on the element at once, without waiting for applyChanges, and
                // both final stages are replaced with new HecDouble objects in either branch.
                // Example: choosing a gage in row 2 stores its name, resets both final stages,
                // then rewrites row 2 of each table from the element.
                if (gname.compareTo(Messages.getString("Forecast_Reservoirs_NoGages")) == 0) {
                    agage.setStageGageName("");
                    agage.setStartFinalStage(new HecDouble());
                    agage.setForecastFinalStage(new HecDouble());
                }
                else {
                    agage.setStageGageName(gname);
                    agage.setStartFinalStage(new HecDouble());
                    agage.setForecastFinalStage(new HecDouble());
                }

                // The same row index is used for the release table, which lists the reservoirs in
                // the same order.
                refreshPoolRow(event.getFirstRow());
                refreshReleaseRow(event.getFirstRow());
            }
        }
    }
}
