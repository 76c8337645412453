package hms.gui.results;

class BuildCurvesTask implements Runnable {
    final UncertaintyGraphPanel panel;

    BuildCurvesTask(UncertaintyGraphPanel uncertaintygraphpanel) {
        super();
        panel = uncertaintygraphpanel;
    }

    /**
     * Builds the curves on the event dispatch thread without clearing existing panel content.
     */
    public void run() {
        panel.buildCurves();
    }
}
