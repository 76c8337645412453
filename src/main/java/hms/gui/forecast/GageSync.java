package hms.gui.forecast;

import hms.model.data.ApplicationSettings;

/**
 * Ties the initial baseflow panel to the program's data settings, whose flow gages its gage
 * column offers, until detached.
 */
class GageSync {
    GageSync(InitialBaseflowPanel panel, InitialBaseflowPanel owner, ApplicationSettings settings) {
        this.panel = panel;
    }

    /**
     * The panel no longer follows the settings.
     */
    void detach() {
        // After detach, this object no longer refers to the panel.
        panel = null;
    }

    /** The panel whose gage column follows the settings; null once detached. */
    private InitialBaseflowPanel panel;
}
