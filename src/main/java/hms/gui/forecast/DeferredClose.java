package hms.gui.forecast;

/**
 * Closes the dialog without the apply prompt, so unapplied edits are lost.
 */
class DeferredClose implements Runnable {
    
    final ProjectCloseListener projectListener;
    
    DeferredClose( ProjectCloseListener projectListener ) {
        this.projectListener = projectListener;
    }
    
    public void run( ) {
        try {
            // Reads the reference when run, so a listener cleared in between is handled by the
            // catch.
            projectListener.dialogRef.close( false );
        } catch( NullPointerException npe ) {
            // Dialog has disappeared somehow, ignore so we don't recurse into
            // a loop of failures
        }
    }
}
