/*
 * Rebuilds a graph panel from scratch on the event dispatch thread: it clears its children,
 * creates the plot again, then lays out and repaints.
 */
package hms.gui.results;

class RebuildPanelTask implements Runnable {
    final UncertaintyGraphPanel panel;

    RebuildPanelTask(UncertaintyGraphPanel uncertaintygraphpanel) {
        super();
        panel = uncertaintygraphpanel;
    }

    public void run() {
        panel.removeAll();
        panel.initPlot();
        panel.invalidate();
        panel.validate();
        panel.repaint();
    }
}
