package hms.gui.forecast;

import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastEventListener;

/**
 * Shows the observed flows and estimates of the initial baseflow panel again when its forecast
 * changes, until cleared.
 */
class DataLoader extends ForecastEventListener {
    /**
     * Only the first panel argument is kept; it is what onForecastChanged refreshes.
     */
    DataLoader(InitialBaseflowPanel panel, InitialBaseflowPanel owner, Forecast forecast) {
        super(forecast);
        this.panel = panel;
    }

    public void onForecastChanged(String oldForecastName, String newForecastName) {
        // The null check covers events that arrive after clear has dropped the panel.
        if (panel != null) {
            panel.updateTimeLater();
        }
    }

    @Override
    public void clear() {
        super.clear();
        panel = null;
    }

    /** The panel shown again; null once cleared. */
    private InitialBaseflowPanel panel;
}
