package hms.gui.forecast;

/**
 * Shows every row of the initial baseflow table again from the forecast, dropping the edits not
 * applied; it runs on the event thread.
 */
class ReloadTask implements Runnable {
    private final InitialBaseflowPanel panel;

    ReloadTask(InitialBaseflowPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // If either is missing the task does nothing, and any open edit stays open.
        if (panel.table == null || panel.forecastModel == null) {
            return;
        }
        // Ends any open edit before the rows are rewritten.
        panel.table.finishEditing(false);
        for (int row = 0; row < panel.table.getRowCount(); row++) {
            panel.refreshRow(row);
        }
    }
}
