/*
 * Sets the given icon on the dialog's apply button; applyButton must already be assigned, which
 * ButtonInitializer does.
 */
package hms.gui.forecast;

import javax.swing.Icon;

class IconUpdater implements Runnable {
    final ReservoirForecastDialog dialog;
    
    private final Icon icon;

    IconUpdater( ReservoirForecastDialog dialog  ,Icon icon ) {
        this.dialog = dialog;
        this.icon = icon;
    }

    public void run( ) {
        dialog.applyButton.setIcon( icon );
    }
}
