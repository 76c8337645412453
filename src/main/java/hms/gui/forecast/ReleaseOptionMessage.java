/*
 * Shows a reservoir release forecast option in the missing-data combo by adding the option's
 * localized text and then selecting it. Three options are handled; any other option leaves the
 * combo unchanged.
 */
package hms.gui.forecast;

import hms.Localizer;
import hms.model.forecast.ReservoirReleaseForecastOption;

class ReleaseOptionMessage implements Runnable {
    
    final ReservoirForecastPanel panel;
    
    private final ReservoirReleaseForecastOption option;
    

    ReleaseOptionMessage( ReservoirForecastPanel panel, ReservoirReleaseForecastOption option ) {
        this.panel = panel;
        this.option = option;
    }

    public void run( ) {
        
        // option must be non-null, since equals is called on it. Adding before selecting makes the
        // selected text one of the combo's entries.
        if( option.equals( ReservoirReleaseForecastOption.MISSING_TO_LAST_VALID ) ) {
            panel.missingDataCombo.addOption(Localizer.getString( "Forecast_Reservoirs_DataMissingLast" ));
            panel.missingDataCombo.setSelectedItem(Localizer.getString( "Forecast_Reservoirs_DataMissingLast" ));
        } else if( option.equals( ReservoirReleaseForecastOption.MISSING_TO_ZERO ) ) {
            panel.missingDataCombo.addOption(Localizer.getString( "Forecast_Reservoirs_DataMissingZero" ));
            panel.missingDataCombo.setSelectedItem(Localizer.getString( "Forecast_Reservoirs_DataMissingZero" ));
        } else if( option.equals( ReservoirReleaseForecastOption.NO_DISCHARGE ) ) {
            panel.missingDataCombo.addOption(Localizer.getString( "Forecast_Reservoirs_DataAllZero" ));
            panel.missingDataCombo.setSelectedItem(Localizer.getString( "Forecast_Reservoirs_DataAllZero" ));
        }
    }
}
