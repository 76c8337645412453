package hms.gui.forecast;

import hms.gui.components.table.ComponentCellEditor;

/**
 * The flow gages changed: the gage column offers the gages there are now and the rows are shown
 * again; it runs on the event thread.
 */
class RefreshTableTask implements Runnable {
    private final InitialBaseflowPanel panel;

    RefreshTableTask(InitialBaseflowPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The task may run after the table is gone; then it does nothing.
        if (panel.table == null) {
            return;
        }
        // Column 1 must hold a ComponentCellEditor, or this cast throws ClassCastException.
        ComponentCellEditor editor = (ComponentCellEditor) panel.table.getColumnModel().getColumn(1).getCellEditor();
        editor.getCombo().setModel(panel.createGageModel());
        // Run in place rather than queued, so the rows are redrawn before this task returns.
        new ReloadTask(panel).run();
    }
}
