package hms.gui.forecast;

import hms.model.data.DataCatalog;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;

/**
 * Keeps the dialog open only when the compute is a forecast with the same name as the dialog's
 * forecast; a null record or any other compute closes it without prompting.
 */
class ForecastComputeCheck implements Runnable {
    
    final ComputeEventListener computeListener;
    
    private final ComputeRecord compute;

    ForecastComputeCheck( ComputeEventListener computeListener, ComputeRecord compute ) {
        this.computeListener = computeListener;
        this.compute = compute;
    }

    public void run( ) {
        try {
            if( compute == null ) {

                // no compute record, close the dialog
                computeListener.dialogRef.close( false );
                return;

            } else if( compute.getComputeType( ).equals( ComputeType.FORECAST ) ) {

                // get the name of the forecast in the current compute and evaluate
                // whether the compute has the same name as this dialog's model
                String forecastName = compute.getName( );
                // Names are compared with the catalog comparator, so matching follows its rules
                // rather than plain string equality.
                if( DataCatalog.getNameComparator( ).compare( forecastName,
                        computeListener.dialog.model.getForecastName( ) ) == 0 ) {
                    // same forecast as this dialog, keep it open

                } else {

                    // a different forecast, close the dialog
                    computeListener.dialogRef.close( false );
                }
            } else {

                // Non-forecast computes also close the dialog.
                computeListener.dialogRef.close( false );
            }
        } catch( NullPointerException npe ) {
            // Dialog has disappeared somehow, ignore so we don't recurse into
            // a loop of failures
        }
    }
}
