package hms.gui.forecast;

/**
 * The initial baseflow of one subbasin changed: its row is shown again from the forecast; it runs
 * on the event thread.
 */
class UpdateRowTask implements Runnable {
    private final InitialBaseflowPanel panel;
    private final String subbasinName;

    UpdateRowTask(InitialBaseflowPanel panel, String subbasinName, String baseflowName) {
        this.panel = panel;
        this.subbasinName = subbasinName;
    }

    @Override
    public void run() {
        for (int row = 0; panel.table != null && row < panel.table.getRowCount(); row++) {
            if (subbasinName.equals(panel.table.getValueAt(row, 0))) {
                panel.refreshRow(row);
            }
        }
    }
}
