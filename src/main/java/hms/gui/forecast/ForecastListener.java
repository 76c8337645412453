/*
 * Reacts to changes in the forecast by asking the dialog to rebuild its title from the current
 * forecast name. clear drops the dialog reference, so that events arriving after close do nothing.
 */
package hms.gui.forecast;

import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastEventListener;

class ForecastListener extends ForecastEventListener {
    
    final ReservoirForecastDialog dialog;
    
    private ReservoirForecastDialog dialogRef;
    
    public ForecastListener( ReservoirForecastDialog dialog, ReservoirForecastDialog dialogRef, Forecast forecast ) {
        super( forecast );
        this.dialog = dialog;
        this.dialogRef = dialogRef;
    }
    
    @Override
    public void clear( ) {
        super.clear( );
        dialogRef = null;
    }
    
    @Override
    public void onForecastChanged( String oldForecastName, String newForecastName ) {
        try {
            // Both name arguments are ignored; updateTitle reads the name from the panel. After
            // clear, the caught NullPointerException turns this call into a no-op.
            dialogRef.updateTitle( );
        } catch( NullPointerException npe ) {
            // do nothing, dialog has closed
        }
    }
}
