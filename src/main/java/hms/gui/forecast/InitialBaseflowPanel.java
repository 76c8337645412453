/*
 * Builds and runs a Swing table for viewing and editing the initial baseflow of one forecast, with
 * one row per subbasin of the zone picked in a combo box and nine fixed columns: subbasin, gage,
 * observed flow at the forecast start, min, max, default, ratio, estimated and final flow. The
 * constructor only stores the forecast and its helpers, so buildUi() must run before any method
 * that touches the combo or the table. Changing the zone goes through actionPerformed(), which can
 * save the old rows through saveTableToForecast() and then copies in new rows from buildRows().
 * Picking a gage goes through tableChanged(), which writes the gage to the forecast entry and
 * rebuilds the row with refreshRow(). The shared updating flag keeps the panel's own cell writes
 * from re-entering tableChanged().
 */
package hms.gui.forecast;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.Localizer;
import hms.FormattedValue;
import hms.gui.components.table.ComponentCellEditor;
import hms.gui.components.table.EditableTable;
import hms.gui.components.table.EditableTableModel;
import hms.gui.components.table.TableComboBox;
import hms.gui.components.table.MultiLineHeaderRenderer;
import hms.gui.components.table.TableTextField;
import hms.gui.components.table.TextCellRenderer;
import hms.model.forecast.ForecastZone;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataCatalog;
import hms.model.data.DataSource;
import hms.model.data.TimeSeriesGageType;
import hms.model.forecast.BaseflowEntry;
import hms.model.forecast.Forecast;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * User interface panel for editing a forecast's initial baseflow.
 */
public class InitialBaseflowPanel extends JPanel implements ActionListener, TableModelListener {

    /**
     * The forecast whose zones, start time and per-subbasin BaseflowEntry objects feed every row;
     * dispose() sets it to null, so nothing that reads it may run after that.
     */
    Forecast forecastModel;
    /**
     * Created in buildUi(); its selected item decides which zone buildRows() reads, and
     * actionPerformed() reacts to it through the "zone" action command.
     */
    JComboBox zoneCombo; 
    
    /**
     * Null until buildUi() runs; isModified() checks for that, the other table methods do not.
     */
    EditableTable table;
    /**
     * True while the panel itself writes cells, so tableChanged() ignores those writes; it starts
     * true so events fired while buildUi() assembles the table are ignored until the end of
     * buildUi() clears it.
     */
    private AtomicBoolean updating;
    
    /**
     * Built with this panel and the forecast in the constructor; dispose() clears it and drops the
     * reference.
     */
    private DataLoader dataLoader;
    /**
     * Built with this panel and the application settings instance; dispose() detaches it and drops
     * the reference.
     */
    private GageSync gageSync;

    

    /**
     * Constructor
     *
     * @param model
     */
    public InitialBaseflowPanel(Forecast model) {
        super();
        forecastModel = model;
        dataLoader = new DataLoader(this, this, model);
        gageSync = new GageSync(this, this, ApplicationSettings.getInstance());
        updating = new AtomicBoolean(true);
    }

    
    /**
     * Releases the helpers and the forecast; the null checks make a repeated call skip the
     * helpers, while the table and combo are left as they are.
     */
    public void dispose(){
        if (dataLoader != null) {
            dataLoader.clear();
            dataLoader = null;
        }
        if (gageSync != null) {
            gageSync.detach();
            gageSync = null;
        }
        forecastModel = null;
    }
    
    /**
     * Return the forecast name
     *
     * @return The forecast name
     */
    public String getForecastName() {
        // Also used as the title of the save prompt in actionPerformed(); it reads forecastModel,
        // so it cannot be used after dispose().
        return forecastModel.getName();
    }

    /**
     * Build the user interface
     *
     */
    public void buildUi() {

        // The steps run in a fixed order: the combo must hold its selection before buildRows()
        // reads it, the table must exist before renderers, editability and widths are applied, and
        // the updating flag is cleared only after all of that.
        JLabel zoneLabel = new JLabel(Localizer.getString("Forecast_InitialBaseflow_ZoneLabel"));
        zoneCombo = new JComboBox();
        DefaultComboBoxModel model = createZoneModel();
        zoneCombo.setModel(model);
        // With no zones the combo stays empty, its selection is null, and buildRows() returns
        // null.
        if (model.getSize() > 0) {
            zoneCombo.setSelectedIndex(0);
        }

        // The listener is added after the first selection is set, so that initial selection does
        // not run actionPerformed() and its save prompt against a table that does not exist yet.
        zoneCombo.setActionCommand("zone");
        zoneCombo.addActionListener(this);
        JPanel zonePanel = new JPanel();
        zonePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        zonePanel.add(zoneLabel);
        zonePanel.add(zoneCombo);
        zonePanel.setBorder(new EmptyBorder(5, 5, 0, 0));

        String[] names = createColumnNames();
        // Null when the forecast has no basin model name or no zone is selected.
        Object[][] data = buildRows((String) zoneCombo.getSelectedItem());

        EditableTableModel tableModel = new EditableTableModel(data, names);
        table = new EditableTable(tableModel);
        // Registered while updating is still true, so cell writes made before the end of buildUi()
        // do not act in tableChanged().
        tableModel.addTableModelListener(this);

        // Renderers, editors, editability and widths are all set by column index, so they depend
        // on the nine-column layout from createColumnNames().
        installRenderers();

        /* Sets editing state of the table */
        applyColumnEditability();

        configureColumns();

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel tablePanel = new JPanel();
        tablePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(scrollPane, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(zonePanel, BorderLayout.NORTH);
        add(tablePanel, BorderLayout.CENTER);

        // Okay to finish updates now...
        updating.set(false);
    }

    /**
     * Create combo box model containing the names of all gages that can provide
     * flow observations. Used to update the editor in the column that assigns
     * gages to subs.
     *
     * @return The model
     */
    final DefaultComboBoxModel createGageModel() {
         List<DataSource> gages = ApplicationSettings
                .getGagesOfType(TimeSeriesGageType.FLOW_GAGE);

        Vector<String> names = new Vector<String>();

        for (DataSource gage : gages)
            names.add(gage.getName());

        // Sorting happens before the no-gage entry is inserted, so that entry is always first; for
        // example gages "B" and "A" give the list no-gage text, "A", "B".
        Collections.sort(names);
        // This localized text is the marker for a row without a gage: buildRows(), refreshRow(),
        // updateRowEditable(), saveTableToForecast() and tableChanged() all compare column 1
        // against the same string.
        names.add(0, Localizer.getString("Forecast_InitialBaseflow_NoGages"));
        return new DefaultComboBoxModel<String>(names);

    }
    


    /**
     * Runs an UpdateRowTask for this panel on the event dispatch thread; the task constructor
     * receives basinName before baseflowName.
     */
    protected void updateRowLater(String baseflowName, String basinName) {
        SwingUtilities.invokeLater(new UpdateRowTask(this, basinName, baseflowName));
    }
    
    /**
     * Queues a RefreshTableTask for this panel on the event dispatch thread.
     */
    protected void refreshTableLater() {
        SwingUtilities.invokeLater(new RefreshTableTask(this));
    }
    
    
    /**
     * Create combo box model containing the sorted names of the zones of
     * the forecast. Used by the zone selection combo
     * box.
     *
     * @return The model
     */
    final DefaultComboBoxModel createZoneModel() {
        Vector<String> validNames = new Vector<String>();
        String basinName = forecastModel.getBasinName();

        // With no basin model name the combo model is empty, and buildRows() returns null for
        // the same case (and when there is no zone).
        if (basinName != null && basinName.length() > 0) {
            List<ForecastZone> subs = forecastModel.getZones();
            for (ForecastZone sub : subs) {
                validNames.add(sub.getName());
            }
            // Sorted with the catalog's name comparator, whereas the gage list uses plain String
            // order.
            Collections.sort(validNames, DataCatalog.getNameComparator());

        }

        return new DefaultComboBoxModel<String>(validNames);
    }

    /**
     * Create the string array holding names of the table's columns.
     *
     * @return The array holding column names
     */
    private String[] createColumnNames() {

        // The order set here fixes the column indexes 0 to 8 that buildRows(), refreshRow(),
        // saveTableToForecast(), the editability methods and the renderers all use.
        String names[] = new String[9];
        String units = "";
        
        // The unit suffix follows the unit system: English (1) gives "(CFS)", metric gives
        // "(M3/S)". The leading newline puts the unit on a second header line.
        if (ApplicationSettings.getInstance().getUnitSystem() == 1)
            units = "\n(CFS)";
        else
            units = "\n(M3/S)";

        
        names[0] = Localizer.getString("Forecast_InitialBaseflow_ColSubbasin");
        names[1] = Localizer.getString("Forecast_InitialBaseflow_ColGage");
        names[2] = Localizer.getString("Forecast_InitialBaseflow_ColObs") + units;
        names[3] = Localizer.getString("Forecast_InitialBaseflow_ColMin") + units;
        names[4] = Localizer.getString("Forecast_InitialBaseflow_ColMax") + units;
        names[5] = Localizer.getString("Forecast_InitialBaseflow_ColDefault") + units;
        names[6] = Localizer.getString("Forecast_InitialBaseflow_ColRatio");
        names[7] = Localizer.getString("Forecast_InitialBaseflow_ColEstimated") + units;
        names[8] = Localizer.getString("Forecast_InitialBaseflow_ColFinal") + units;

        return names;
    }

    /**
     * Create the 2D array of row data for the table from the zone selected in
     * the zone combo box.
     *
     * @param zoneName
     * @return The row data, or null if the forecast has no baseflow zone
     */
    private Object[][] buildRows(String zoneName) {

        List subs;
        Object data[][];

        String basinName = forecastModel.getBasinName();

        // Null means no rows; actionPerformed() treats it as zero rows and removes every existing
        // row.
        if (basinName == null || basinName.length() < 1 || zoneCombo.getSelectedItem() == null)
            return null;

        // One row is built for each subbasin of the selected zone, and its name goes into
        // column 0. It is later used as the key for getBaseflowAlternative().
        subs = forecastModel
                .getZone((String) zoneCombo.getSelectedItem()).getSubbasinNames();
        // Nine columns per row, matching createColumnNames(); a zone with no subbasins gives a
        // zero-length array rather than null.
        data = new Object[subs.size()][9];

        for (int i = 0; i < subs.size(); i++) {

            String rowBasinName = (String) subs.get(i);
            data[i][0] = rowBasinName;
            // Each subbasin name is expected to have a BaseflowEntry, and its gage name is read
            // directly, so neither may be null.
            BaseflowEntry row = forecastModel.getBaseflowAlternative(rowBasinName);

            // An empty gage name means no gage: the row shows the no-gage marker and leaves
            // columns 2 to 6 blank.
            if (row.getGageName().length()>0) {
                data[i][1] = row.getGageName();

                double obsValue = row.getObservedValue(forecastModel.getStartTime());
                // -Float.MAX_VALUE is the entry's marker for no observation at the forecast start
                // time; the float widens exactly to double, so the equality test matches it. A
                // real observation is rounded to the application precision before display.
                if (obsValue != -Float.MAX_VALUE) {
                    int precision = ApplicationSettings.getInstance().getPrecision();                
                    FormattedValue value = new FormattedValue();
                    value.setRoundedValue(obsValue, precision);
                    data[i][2] = value.toString();
                } else {
                    data[i][2] = "";
                }

                // Min, max, default and ratio are shown with their own toString() text, or blank
                // when undefined.
                if (row.getMinValue().isDefined()) {
                    data[i][3] = row.getMinValue().toString();
                } else {
                    data[i][3] = "";
                }
                
                if (row.getMaxValue().isDefined()) {
                    data[i][4] = row.getMaxValue().toString();
                } else {
                    data[i][4] = "";
                }
                
                if (row.getDefaultValue().isDefined()) {
                    data[i][5] = row.getDefaultValue().toString();
                } else {
                    data[i][5] = "";
                }
                
                if (row.getRatio().isDefined()) {
                    data[i][6] = row.getRatio().toString();
                } else {
                    data[i][6] = "";
                }
                
                // The estimate is shown rounded to the application precision.
                HecDouble estimatedValue = row.getEstimatedValue();
                if (estimatedValue.isDefined()) {
                    int precision = ApplicationSettings.getInstance().getPrecision();                
                    FormattedValue value = new FormattedValue();
                    value.setRoundedValue(estimatedValue.value(), precision);
                    data[i][7] = value.toString();
                } else {
                    data[i][7] = "";
                }
                
                // Final falls back to the estimate: with no final stored but an estimate present,
                // column 8 shows the same rounded text as column 7, so saving an untouched row
                // stores that estimate text as the final value.
                if (row.getFinalValue().isDefined()) {
                    data[i][8] = row.getFinalValue().toString();
                } else if (estimatedValue.isDefined()) {
                    int precision = ApplicationSettings.getInstance().getPrecision();                
                    FormattedValue value = new FormattedValue();
                    value.setRoundedValue(estimatedValue.value(), precision);
                    data[i][8] = value.toString();
                } else {
                    data[i][8] = "";
                }
                
            } else {
                data[i][1] = Localizer.getString("Forecast_InitialBaseflow_NoGages");
                data[i][2] = "";
                data[i][3] = "";
                data[i][4] = "";
                data[i][5] = "";
                data[i][6] = "";
                // In rows without a gage the estimate is shown with toString(), not rounded as in
                // the gage branch, and column 8 reuses that same text when no final is stored.
                if (row.getEstimatedValue().isDefined()) {
                    data[i][7] = row.getEstimatedValue().toString();
                } else {
                    data[i][7] = "";
                }
                if (row.getFinalValue().isDefined()) {
                    data[i][8] = row.getFinalValue().toString();
                } else if (row.getEstimatedValue().isDefined()) {
                    data[i][8] = row.getEstimatedValue().toString();
                } else {
                    data[i][8] = "";
                }
            }
        }

        return data;
    }

    
    /**
     * The table holds edits not yet applied to the forecast.
     */
    public boolean isModified() {
        // False before buildUi() creates the table.
        return table != null && ((EditableTableModel) table.getModel()).isModified();
    }

    /**
     * Perform validation of data in the parameter table
     * @return True if table data is valid.
     */
    public boolean validateTable() {
        // Any cell edit in progress is finished before the model's isValid() is read.
        table.finishEditing(true);
        EditableTableModel model = (EditableTableModel)table.getModel();
        
        if (model.isValid())
            return true;
        else
            return false;
    }
    
    
    /**
     * Configure the table columns.
     *
     */
    private void configureColumns() {

        table.setDisplayMode(0);
        table.setRowHeight(20);

        // Set up column attributes
        TableColumnModel columnModel = table.getColumnModel();

        // Set up subbasin column width
        TableColumn textColumn = columnModel.getColumn(0);
        // Preferred widths add up to 150 + 150 + 5 × 75 + 2 × 110 = 895 pixels, and every column
        // is capped at 200.
        int width = 150;
        textColumn.setMinWidth(50);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);

        // Set up gage name column width
        textColumn = columnModel.getColumn(1);
        width = 150;
        textColumn.setMinWidth(50);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);

        // Set up observed value column width
        textColumn = columnModel.getColumn(2);
        width = 75;
        textColumn.setMinWidth(30);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);

        // Set up min value column width
        textColumn = columnModel.getColumn(3);
        width = 75;
        textColumn.setMinWidth(30);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);

        // Set up max value column width
        textColumn = columnModel.getColumn(4);
        width = 75;
        textColumn.setMinWidth(30);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);

        
        // Set up default value column width
        textColumn = columnModel.getColumn(5);
        width = 75;
        textColumn.setMinWidth(30);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);
        
        // Set up ratio value column width
        textColumn = columnModel.getColumn(6);
        width = 75;
        textColumn.setMinWidth(30);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);
        
        // Set up estimated value column width
        textColumn = columnModel.getColumn(7);
        width = 110;
        textColumn.setMinWidth(50);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);
        
        // Set up final value column width
        textColumn = columnModel.getColumn(8);
        width = 110;
        textColumn.setMinWidth(50);
        textColumn.setPreferredWidth(width);
        textColumn.setMaxWidth(200);
        
        
        // With auto-resize off the columns keep these widths, and the scroll pane shows its
        // horizontal bar when the view is narrower than their sum.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Single interval selection for table
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    /**
     * Sets the editable state of cells in this table as required based on the
     * model's editable state.
     */
    private void applyColumnEditability() {

        // When the forecast can be saved, only the gage, min, max, default, ratio and final
        // columns are editable, while subbasin, observed and estimated stay read-only; otherwise
        // every column is read-only. In both modes sorting, moving and resizing columns are turned
        // off.
        if (forecastModel.isSaveEnabled()) {

            table.setCellSelectionEnabled(true);
            EditableTableModel model = (EditableTableModel) table.getModel();

            model.setColumnEditable(false, 0);
            model.setColumnEditable(true, 1);
            model.setColumnEditable(false, 2);
            model.setColumnEditable(true, 3);
            model.setColumnEditable(true, 4);
            model.setColumnEditable(true, 5);
            model.setColumnEditable(true, 6);
            model.setColumnEditable(false, 7);
            model.setColumnEditable(true, 8);

            table.setSortable(false);
            table.setColumnMovable(false);
            table.setColumnResizable(false);
            
            // Per-row rules then adjust the parameter cells; this needs column 1 already filled,
            // which buildUi() ensures by building the model from buildRows() first.
            for (int i = 0; i < model.getRowCount(); i++) {                
                updateRowEditable(i);
            }
            

        } else {

            table.setCellSelectionEnabled(true);
            EditableTableModel model = (EditableTableModel) table.getModel();

            for (int i = 0; i < model.getColumnCount(); i++) {
                model.setColumnEditable(false, i);
            }
            table.setSortable(false);
            table.setColumnMovable(false);
            table.setColumnResizable(false);
        }
    }


    /**
     * Sets cells 3 to 6 of one row from its gage: locked when column 1 holds the no-gage marker,
     * editable when a gage is set. Other columns keep their column settings. Column 1 must hold a
     * String.
     */
    final void updateRowEditable(int row) {
        EditableTableModel model = (EditableTableModel) table.getModel();
        String gageName = (String)model.getValueAt(row,1);
        
        if (gageName.equals(Localizer.getString("Forecast_InitialBaseflow_NoGages")) ) {
            model.setCellEditable(false, row, 3);
            model.setCellEditable(false, row, 4);
            model.setCellEditable(false, row, 5);
            model.setCellEditable(false, row, 6);
        } else {
            String basinName = (String) model.getValueAt(row,0);
            BaseflowEntry baseflow = forecastModel.getBaseflowAlternative(basinName);
            
            if (baseflow.getObservedValue(forecastModel.getStartTime()) == -Float.MAX_VALUE) {
                model.setCellEditable(true, row, 3);
                model.setCellEditable(true, row, 4);
                model.setCellEditable(true, row, 5);
                model.setCellEditable(true, row, 6);
            } else {
                model.setCellEditable(true, row, 3);
                model.setCellEditable(true, row, 4);
                model.setCellEditable(true, row, 5);
                model.setCellEditable(true, row, 6);
            }
        }
        
        table.repaint();
    }

    
    /**
     * Install renderers and editors for the table.
     *
     */
    private void installRenderers() {

        // Every column gets a TextCellRenderer that marks modified cells and a
        // MultiLineHeaderRenderer for headers whose names can hold a line break; text columns
        // align leading, number columns trailing.
        TableColumnModel model = table.getColumnModel();
        TableColumn textColumn;
        TableTextField textEditor;

        // Subbasin column: left aligned cell renderer
        textColumn = model.getColumn(0);
        TextCellRenderer textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.LEADING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Subbasin column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Subbasin column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/

        // Gage column: left aligned cell renderer
        textColumn = model.getColumn(1);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.LEADING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Gage column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Gage column: use a combo box editor so user can select from
        // the list of flow gages
        TableComboBox gageModel = new TableComboBox();
        // The gage editor's choices are taken from createGageModel() once, here, with the no-gage
        // marker as the first choice.
        gageModel.setModel(createGageModel());

        textColumn.setCellEditor(new ComponentCellEditor(gageModel));

        /*-------------------------------------------------------------*/
        
        // Observed value column: right aligned cell renderer
        textColumn = model.getColumn(2);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Observed value column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Observed value column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/

        // Min value column: right aligned cell renderer
        textColumn = model.getColumn(3);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Min value column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Min value column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/

        // Max value column: right aligned cell renderer
        textColumn = model.getColumn(4);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Max value column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Max value column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/
        
        // Default value column: right aligned cell renderer
        textColumn = model.getColumn(5);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Default value column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Default value column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/
        
        // Ratio column: right aligned cell renderer
        textColumn = model.getColumn(6);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Ratio column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Ratio column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/
        
        // Estimated value column: right aligned cell renderer
        textColumn = model.getColumn(7);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Estimated value column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Estimated value column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/
        
        // Final value column: right aligned cell renderer
        textColumn = model.getColumn(8);
        textRenderer = new TextCellRenderer();
        textRenderer.setHorizontalAlignment(SwingConstants.TRAILING);
        textRenderer.setShowModified(true);
        textColumn.setCellRenderer(textRenderer);

        // Final value column header
        textColumn.setHeaderRenderer(new MultiLineHeaderRenderer());

        /*-------------------------------------------------------------*/

        // Final value column: text editor
        textEditor = new TableTextField();
        textColumn.setCellEditor(new ComponentCellEditor(textEditor));

        /*-------------------------------------------------------------*/

    }
    
    
    /**
     * Read the data from the table and place it in the forecast model.
     *
     */
    protected void saveTableToForecast() {

        // Writes every visible row back into its forecast entry, keyed by the subbasin name in
        // column 0, and then refreshRow() reloads the row from that entry.
        table.finishEditing(true);

        EditableTableModel tableModel = (EditableTableModel) table.getModel();
        int rowCount = tableModel.getRowCount();

        // Each row is matched to its entry by name, so a subbasin name appearing twice would write
        // the same entry twice, with the later row's values winning.
        for (int row = 0; row < rowCount; row++) {

            String basinName = (String) tableModel.getValueAt(row,0);
            BaseflowEntry model = forecastModel.getBaseflowAlternative(basinName);
            
            String gageName = (String) tableModel.getValueAt(row, 1);
            // A row without a gage clears the gage and the min, max, default and ratio texts, but
            // still stores whatever column 8 holds as the final value.
            if (gageName.equals(Localizer.getString("Forecast_InitialBaseflow_NoGages"))) {
                model.setGageName("");
                model.setMinValue("");
                model.setMaxValue("");
                model.setDefaultValue("");
                model.setRatioText("");
                String finalValue = (String)tableModel.getValueAt(row, 8);                
                model.setFinalValue(finalValue);

            } else {
                // Any changed gage or parameter cell invalidates the estimated value
                boolean flaggedEstimatedForRecalc = false;
                // The modified checks must run before refreshRow(), which resets the row's
                // original values to the stored state.
                if (tableModel.isCellModified(row,1))
                    flaggedEstimatedForRecalc = true;
                model.setGageName(gageName);
                
                if (tableModel.isCellModified(row,3))
                    flaggedEstimatedForRecalc = true;
                String minValue = (String) tableModel.getValueAt(row, 3);
                model.setMinValue(minValue);
                
                if (tableModel.isCellModified(row,4))
                    flaggedEstimatedForRecalc = true;
                String maxValue = (String) tableModel.getValueAt(row, 4);
                model.setMaxValue(maxValue);

                if (tableModel.isCellModified(row,5))
                    flaggedEstimatedForRecalc = true;
                String defaultValue = (String) tableModel.getValueAt(row, 5);
                model.setDefaultValue(defaultValue);
                
                if (tableModel.isCellModified(row,6))
                    flaggedEstimatedForRecalc = true;
                String ratioValue = (String) tableModel.getValueAt(row, 6);
                model.setRatioText(ratioValue);
                
                // When a gage or parameter cell changed, the estimate is reset to an undefined
                // HecDouble and column 8 is not stored. Example: setting min to 5 and final to 40
                // in one row stores min 5, clears the estimate and keeps the entry's old final,
                // which refreshRow() then shows.
                if (flaggedEstimatedForRecalc) {
                    HecDouble estimatedValue = new HecDouble();
                    model.setEstimatedValue(estimatedValue);
                } else {
                    String finalValue = (String)tableModel.getValueAt(row, 8);                
                    model.setFinalValue(finalValue);
                }
            }
            
            // Runs inside the loop, so each row is reread right after it is saved; refreshRow()
            // also reapplies the row's editability.
            refreshRow(row);
            
        }

        table.repaint();
    }

    
    /** 
     * Schedules a reload task on the event dispatch thread. 
     */
    protected void reloadLater() {
        // Queues a ReloadTask for this panel on the event dispatch thread.
        SwingUtilities.invokeLater(new ReloadTask(this));
    }

    /** 
     * Schedules a task with the forecast start time on the event dispatch thread. 
     */
    protected void updateTimeLater() {
        // The HecTime is built from the start time at the moment this method runs, not when the
        // queued task runs.
        HecTime time = new HecTime(forecastModel.getStartTime());
        SwingUtilities.invokeLater(new UpdateTimeTask(this, time));
    }

    
    /**
     * Rewrites columns 1 to 8 of one row from its forecast entry, setting each cell's original
     * value to the same text, so the row starts again from the stored state; the display rules
     * match buildRows().
     */
    protected void refreshRow(int row) {
    
        EditableTableModel tableModel = (EditableTableModel) table.getModel();
        String basinName = (String) tableModel.getValueAt(row, 0);
        
        // Raised so the column-1 write below is ignored by tableChanged(); it is cleared at the
        // end whatever its earlier value, so a caller that needs it kept true must set it again.
        updating.set(true);
        
        BaseflowEntry model = forecastModel.getBaseflowAlternative(basinName);
        
        if (model.getGageName().length()>0) {
            tableModel.setValueAt(model.getGageName(), row, 1);
            tableModel.setOriginalValue(model.getGageName(), row, 1);
            
            // Same marker test as buildRows(): with no observation at the start time column 2 is
            // blank.
            double obsValue = model.getObservedValue(forecastModel.getStartTime());
            if (obsValue != -Float.MAX_VALUE) {
                int precision = ApplicationSettings.getInstance().getPrecision();                                
                FormattedValue value = new FormattedValue();
                value.setRoundedValue(obsValue, precision);
                tableModel.setValueAt(value.toString(), row, 2);
                tableModel.setOriginalValue(value.toString(),row, 2);
            } else {
                tableModel.setValueAt("", row, 2);
                tableModel.setOriginalValue("", row, 2);
            }
            
            if (model.getMinValue().isDefined()) {
                tableModel.setValueAt(model.getMinValue().toString(), row, 3);
                tableModel.setOriginalValue(model.getMinValue().toString(), row, 3);               
            } else {
                tableModel.setValueAt("", row, 3);
                tableModel.setOriginalValue("", row, 3);
            }

            if (model.getMaxValue().isDefined()) {
                tableModel.setValueAt(model.getMaxValue().toString(), row, 4);
                tableModel.setOriginalValue(model.getMaxValue().toString(), row, 4);
            } else {
                tableModel.setValueAt("", row, 4);
                tableModel.setOriginalValue("", row, 4);
            }               
            
            if (model.getDefaultValue().isDefined()) {
                tableModel.setValueAt(model.getDefaultValue().toString(), row, 5);
                tableModel.setOriginalValue(model.getDefaultValue().toString(), row, 5);
            } else {
                tableModel.setValueAt("", row, 5);         
                tableModel.setOriginalValue("", row, 5);
            }               
            
            if (model.getRatio().isDefined()) {
                tableModel.setValueAt(model.getRatio().toString(), row, 6);
                tableModel.setOriginalValue(model.getRatio().toString(), row, 6);
            } else {
                tableModel.setValueAt("", row, 6);
                tableModel.setOriginalValue("", row, 6);
            }               
            
            HecDouble estimatedValue = model.getEstimatedValue();
            if (estimatedValue.isDefined()) {
                int precision = ApplicationSettings.getInstance().getPrecision();                
                FormattedValue value = new FormattedValue();
                value.setRoundedValue(estimatedValue.value(), precision);
                tableModel.setValueAt(value.toString(), row, 7);
                tableModel.setOriginalValue(value.toString(), row, 7);
            } else {
                tableModel.setValueAt("", row, 7);
                tableModel.setOriginalValue("", row, 7);
            }               
            
            if (model.getFinalValue().isDefined()) {
                tableModel.setValueAt(model.getFinalValue().toString(), row, 8);
                tableModel.setOriginalValue(model.getFinalValue().toString(), row, 8);
            } else if (estimatedValue.isDefined()) {
                int precision = ApplicationSettings.getInstance().getPrecision();                
                FormattedValue value = new FormattedValue();
                value.setRoundedValue(estimatedValue.value(), precision);
                tableModel.setValueAt(value.toString(), row, 8);
                tableModel.setOriginalValue(value.toString(), row, 8);
            } else {
                tableModel.setValueAt("", row, 8);
                tableModel.setOriginalValue("", row, 8);
            }     
            
        } else {
            tableModel.setValueAt(Localizer.getString("Forecast_InitialBaseflow_NoGages"), row, 1);
            tableModel.setOriginalValue(Localizer.getString("Forecast_InitialBaseflow_NoGages"), row, 1);
            tableModel.setValueAt("", row, 2);
            tableModel.setOriginalValue("", row, 2);

            tableModel.setValueAt("", row, 3);
            tableModel.setOriginalValue("", row, 3);
            tableModel.setValueAt("", row, 4);
            tableModel.setOriginalValue("", row, 4);
            tableModel.setValueAt("", row, 5);
            tableModel.setOriginalValue("", row, 5);
            tableModel.setValueAt("", row, 6);
            tableModel.setOriginalValue("", row, 6);
            if (model.getEstimatedValue().isDefined()) {
                tableModel.setValueAt(model.getEstimatedValue().toString(), row, 7);
                tableModel.setOriginalValue(model.getEstimatedValue().toString(), row, 7);
            } else {
                tableModel.setValueAt("", row, 7);
                tableModel.setOriginalValue("", row, 7);
            }
            if (model.getFinalValue().isDefined()) {
                tableModel.setValueAt(model.getFinalValue().toString(), row, 8);
                tableModel.setOriginalValue(model.getFinalValue().toString(), row, 8);
            } else if (model.getEstimatedValue().isDefined()) {
                int precision = ApplicationSettings.getInstance().getPrecision();
                FormattedValue value = new FormattedValue();
                value.setRoundedValue(model.getEstimatedValue().value(), precision);
                
                tableModel.setValueAt(value.toString(), row, 8);
                tableModel.setOriginalValue(value.toString(), row, 8);
            } else {
                tableModel.setValueAt("", row, 8);
                tableModel.setOriginalValue("", row, 8);
            }
            
        }
        
        // Editability depends on column 1, so it is set only after the gage cell has been
        // rewritten.
        updateRowEditable(row);
        
        updating.set(false);
        
    }
    

    /**
     * Handle selection events from the zone combo box: optionally save the
     * current table, then load the rows of the selected zone.
     */
    public void actionPerformed(ActionEvent event) {

        String command = event.getActionCommand();

        if (command.equals("zone")) {

            // By the time this event arrives, the combo already shows the new zone. The save still
            // reaches the old zone's entries, because saveTableToForecast() takes basin names from
            // column 0 of the rows still on screen. With no edits nothing is asked; if the table is
            // invalid or the user answers no, the old rows' edits are dropped when the rows are
            // replaced below.
            table.finishEditing(true);
            if (isModified() && validateTable()) {
                if (JOptionPane.showConfirmDialog(this,  
                        Localizer.getString("Forecast_initialBaseflow_Close_Warning"), 
                        getForecastName(), JOptionPane.YES_NO_OPTION, 
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    saveTableToForecast();
                }
            }

            // Keeps tableChanged() from treating the copied gage names as user choices.
            updating.set(true);


            Object[][] newRows = buildRows((String) zoneCombo.getSelectedItem());

            // A null result from buildRows() counts as zero rows, so every existing row is
            // removed.
            int newRowCount = 0;
            if (newRows!=null && newRows.length>0)
                newRowCount = newRows.length;
            
            // The row count is adjusted first so the copy below can address rows 0 to newRowCount
            // - 1; for example going from 12 rows to 8 removes 4.
            if (newRowCount > table.getRowCount()) {
                int difference = newRowCount - table.getRowCount();
                table.addRows(difference);
            } else if (newRowCount < table.getRowCount()) {
                int difference = table.getRowCount() - newRowCount;
                table.removeRows(difference);
            }
            
            // Copy the 2D array into the table
            EditableTableModel model = (EditableTableModel) table
                    .getModel();

            for (int i = 0; i < newRowCount; i++) {

                for (int j = 0; j < 9; j++) {
                    
                    // Copy data to table.
                    model.setOriginalValue(newRows[i][j], i, j);
                    model.setValueAt(newRows[i][j], i, j);                    
                }
                
                // Set row editable
                updateRowEditable(i);
            }

            table.repaint();
            
            // Okay to finish updates now...
            updating.set(false);
            

        }

    }
    
    
    
    
    /**
     * Handles table change events.
     * 
     * When the gage of a row is changed by the user, the row's gage is stored
     * in the model, its estimated value is cleared and the row is refreshed.
     */
    public void tableChanged(TableModelEvent modelEvent) {

        // Only UPDATE events on column 1 are handled here; edits to other columns reach the
        // forecast only through saveTableToForecast().
        if (modelEvent.getType()==TableModelEvent.UPDATE ) {
            

            if (modelEvent.getColumn()==1) {

                // If updating, return
                if (updating.get())
                    return;

                EditableTableModel dataModel = (EditableTableModel) table.getModel();

                // Only the event's first row is read, which fits a single cell edit made through
                // the gage combo.
                String basinName = (String) dataModel
                        .getValueAt(modelEvent.getFirstRow(), 0);
                BaseflowEntry model = forecastModel.getBaseflowAlternative(basinName);

                /* Update the rest of the row data */
                String gageName = (String) dataModel.getValueAt(modelEvent.getFirstRow(), 1);

                // Either way the gage choice goes to the forecast entry at once, not at save time,
                // and the estimate is reset to an undefined HecDouble; choosing the no-gage marker
                // stores an empty gage name.
                if (gageName.compareTo(Localizer.getString("Forecast_InitialBaseflow_NoGages"))==0) {
                    model.setGageName("");
                    HecDouble estimatedValue = new HecDouble();
                    model.setEstimatedValue(estimatedValue);
                } else {
                    model.setGageName(gageName);
                    
                    HecDouble estimatedValue = new HecDouble();
                    model.setEstimatedValue(estimatedValue);
                }
                
                // refreshRow() then reloads the whole row, sets its originals to the stored values
                // and locks or unlocks cells 3 to 6 to match the new gage.
                refreshRow(modelEvent.getFirstRow());

            }
            
        }
    }
    

}
