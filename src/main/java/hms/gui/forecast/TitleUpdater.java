/*
 * Sets the dialog's title to the text given at construction; updateTitle queues it so the change
 * runs on the event thread.
 */
package hms.gui.forecast;

class TitleUpdater implements Runnable {
    final ReservoirForecastDialog dialog;
    
    private final String title;

    TitleUpdater( ReservoirForecastDialog dialog, String title ) {
        this.dialog = dialog;
        this.title = title;
    }

    public void run( ) {
        dialog.setTitle( title );
    }
}
