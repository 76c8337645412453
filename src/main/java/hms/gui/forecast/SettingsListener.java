package hms.gui.forecast;

import hms.model.data.ApplicationSettings;

/**
 * Ties the reservoir forecast panel to the program's data settings, whose stage gages its gage
 * column offers, until detached.
 */
class SettingsListener {
    private ReservoirForecastPanel panel;
    private ApplicationSettings settings;

    SettingsListener(ReservoirForecastPanel panel, ReservoirForecastPanel owner, ApplicationSettings settings) {
        this.panel = panel;
        this.settings = settings;
    }

    void detach() {
        panel = null;
        settings = null;
    }
}
