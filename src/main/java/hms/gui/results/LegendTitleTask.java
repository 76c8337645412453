/*
 * Sets a new legend title on the panel's plot on the event dispatch thread, then lays out and
 * repaints the plot.
 */
package hms.gui.results;

import javax.swing.border.TitledBorder;

class LegendTitleTask implements Runnable {
    LegendTitleTask(UncertaintyGraphPanel uncertaintygraphpanel,
                    String titleString) {
        super();
        this.panel = uncertaintygraphpanel;
        this.legendTitle = titleString;
    }

    /**
     * Fixed when the task is built, so the title reflects the results state at the time the task
     * was queued, not when it runs.
     */
    private final String legendTitle;
    final UncertaintyGraphPanel panel;

    public void run() {
        // If the plot or its legend panel is null, the exception is swallowed and the title stays
        // as it was.
        try {
            ((TitledBorder) panel.plot.getLegendPanel().getBorder()).setTitle(legendTitle);
            panel.plot.revalidate();
            panel.plot.paintGfx();
        }
        catch (NullPointerException npe) {
        }
    }
}
