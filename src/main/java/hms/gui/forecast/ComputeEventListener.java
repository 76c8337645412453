/*
 * Hears project compute events and queues a ForecastComputeCheck on the Swing event thread for
 * each one. That check closes the dialog unless the compute is a forecast with this dialog's name.
 * detach drops the dialog reference.
 */
package hms.gui.forecast;

import hms.model.data.ComputeEventListenerBase;
import hms.model.project.ComputeRecord;

import javax.swing.SwingUtilities;

class ComputeEventListener extends ComputeEventListenerBase {
    
    ReservoirForecastDialog dialogRef;
    final ReservoirForecastDialog dialog;
    
    
    public ComputeEventListener( ReservoirForecastDialog dialog, ReservoirForecastDialog dialogRef) {
        super( );
        this.dialog = dialog;
        this.dialogRef = dialogRef;
    }
    
    @Override
    public void detach( ) {
        super.detach( );
        // A check that is already queued then finds dialogRef null; the NullPointerException it
        // catches turns the close into a no-op.
        dialogRef = null;
    }
    
    @Override
    public void onProjectEvent( ComputeRecord compute, Class sender ) {
        // Deferred so that the check, and any close it triggers, runs on the event thread rather
        // than on the thread that fired the event.
        SwingUtilities.invokeLater( new ForecastComputeCheck( this, compute ) );
    }
}
