package hms.gui.forecast;

import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastEventListener;

/**
 * Shows the observed stages of the reservoir forecast panel again when its forecast changes.
 */
class ForecastModelListener extends ForecastEventListener {
    private ReservoirForecastPanel panel;

    ForecastModelListener(ReservoirForecastPanel panel, ReservoirForecastPanel owner, Forecast forecast) {
        super(forecast);
        this.panel = panel;
    }

    public void onForecastChanged(String oldForecastName, String newForecastName) {
        panel.onStartTimeChanged();
        panel.onEndTimeChanged();
    }

    /**
     * Clears the base listener, then drops the panel reference, so the panel is no longer reached
     * through this listener.
     */
    void detach() {
        clear();
        panel = null;
    }
}
