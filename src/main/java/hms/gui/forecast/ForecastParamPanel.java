/*
 * Edits the zone adjustments of one computation method. The constructor takes the forecast's
 * adjustments of that method in order, builds a four-column table with the zone and parameter
 * columns read-only and a combo box for the kind, fills it through reset, and registers with the
 * dialog so that the dialog's Apply reaches actionPerformed. Row i always stands for element i of
 * adjustments, so the list and the table rows must stay the same length and order.
 */
package hms.gui.forecast;

import hec.heclib.util.HecDouble;

import hms.Localizer;
import hms.gui.components.table.ComponentCellEditor;
import hms.gui.components.table.EditableTable;
import hms.gui.components.table.EditableTableModel;
import hms.gui.components.table.TableComboBox;
import hms.model.ComputationMethod;
import hms.model.NumericMethodParameter;
import hms.model.forecast.AdjustmentType;
import hms.model.forecast.Forecast;
import hms.model.forecast.ZoneAdjustment;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The zone adjustments of a forecast of the parameters of one method: a row per adjustment with
 * its zone, parameter, kind (value, factor or increment) and value. Apply stores the kinds and
 * values in the adjustments; Reset shows them again.
 */
class ForecastParamPanel extends JPanel implements ActionListener {
    /**
     * The adjustments shown, in row order; release empties it, after which reset and Apply touch
     * no row.
     */
    private final List<ZoneAdjustment> adjustments = new ArrayList<ZoneAdjustment>();
    private final EditableTable table;

    ForecastParamPanel(ForecastParamDialog observer, Forecast forecast, ComputationMethod method) {
        for (ZoneAdjustment adjustment : forecast.getZoneAdjustments()) {
            // Methods are compared by identity, not with equals.
            if (adjustment.getParameter().getMethod() == method) {
                adjustments.add(adjustment);
            }
        }
        String[] columns = {Localizer.getString("ForeParam_ColZone"), Localizer.getString("ForeParam_ColParameter"),
            Localizer.getString("ForeParam_ColAdjustment"), Localizer.getString("ForeParam_ColValue")};
        // The row count is fixed here; the cells stay empty until reset fills them.
        EditableTableModel model = new EditableTableModel(new Object[adjustments.size()][4], columns);
        model.setColumnEditable(false, 0);
        model.setColumnEditable(false, 1);
        table = new EditableTable(model);
        TableComboBox types = new TableComboBox();
        types.setModel(new DefaultComboBoxModel(AdjustmentType.values()));
        // The combo box offers every AdjustmentType, so column 2 holds AdjustmentType objects,
        // which actionPerformed casts back.
        table.getColumnModel().getColumn(2).setCellEditor(new ComponentCellEditor(types));
        reset();
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        observer.addObserver(this);
    }

    /**
     * Shows each adjustment as the forecast holds it.
     */
    void reset() {
        EditableTableModel model = (EditableTableModel) table.getModel();
        for (int row = 0; row < adjustments.size(); row++) {
            ZoneAdjustment adjustment = adjustments.get(row);
            Object[] cells = {adjustment.getZoneName(), adjustment.getParameter().getParameterType().getDisplayString(false),
                adjustment.getAdjustmentType(), adjustment.getValue().toString()};
            for (int column = 0; column < cells.length; column++) {
                model.setValueAt(cells[column], row, column);
                // Each original is set to the value shown, so a freshly reset row reads as
                // unmodified.
                model.setOriginalValue(cells[column], row, column);
            }
        }
    }

    /**
     * Apply: each adjustment takes the kind and value of its row, then the rows show them.
     */
    public void actionPerformed(ActionEvent e) {
        // Commits the edit under way; without this, the text still in the editor would not yet be
        // in the model when the rows are read.
        table.finishEditing(true);
        EditableTableModel model = (EditableTableModel) table.getModel();
        for (int row = 0; row < adjustments.size(); row++) {
            ZoneAdjustment adjustment = adjustments.get(row);
            adjustment.setAdjustmentType((AdjustmentType) model.getValueAt(row, 2));
            // The kind is stored whatever happens; the value is stored only if its text parses to
            // a defined number, otherwise the adjustment keeps its old value.
            HecDouble value = NumericMethodParameter.parseHecDouble(String.valueOf(model.getValueAt(row, 3)));
            if (value.isDefined()) {
                adjustment.setValueFromDouble(value);
            }
        }
        // Showing the stored adjustments again also turns any unparseable value back into the
        // value held.
        reset();
    }

    /**
     * The height the rows take.
     */
    int getContentHeight() {
        // The table's own preferred height, which does not include its header.
        return table.getPreferredSize().height;
    }

    void release() {
        adjustments.clear();
    }
}
