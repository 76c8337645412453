/*
 * Fills three columns of the release table for one time. For each row it looks up the reservoir
 * forecast element named in column 0 and writes its stage at the given time and its estimated and
 * final forecast stages, as text rounded to the application precision, then repaints the table.
 */
package hms.gui.forecast;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.FormattedValue;
import hms.gui.components.table.EditableTableModel;
import hms.model.data.ApplicationSettings;
import hms.model.forecast.GageForecast;

/**
 * Writes the observed stage at the forecast time (column 3), the estimated forecast-time stage
 * (column 7) and the final forecast-time stage (column 8) of each row of the release table.
 */
class EndTimeRefresh implements Runnable {
    private final ReservoirForecastPanel panel;
    private final HecTime time;

    EndTimeRefresh(ReservoirForecastPanel panel, HecTime time) {
        this.panel = panel;
        this.time = time;
    }

    public void run() {
        EditableTableModel model = (EditableTableModel) panel.releaseTable.getModel();
        int precision = ApplicationSettings.getInstance().getPrecision();
        for (int i = 0; i < model.getRowCount(); i++) {
            GageForecast gf = panel.forecast.findReservoirElement((String) model.getValueAt(i, 0));
            double value = gf.getStageGageValue(time);
            // A stage of -Float.MAX_VALUE counts as no value and leaves the cell blank.
            model.setValueAt(value != -Float.MAX_VALUE ? new FormattedValue(value, precision).toString() : "", i, 3);
            HecDouble stage = gf.getForecastEstimatedStage();
            model.setValueAt(stage.isDefined() ? new FormattedValue(stage.value(), precision).toString() : "", i, 7);
            // When there is no final stage, column 8 copies column 7, so column 7 must be written
            // first; the final stage is written through its own toString, not rounded with
            // FormattedValue.
            model.setValueAt(gf.getForecastFinalStage().isDefined() ? gf.getForecastFinalStage().toString() : model.getValueAt(i, 7), i, 8);
        }
        panel.releaseTable.repaint();
    }
}
