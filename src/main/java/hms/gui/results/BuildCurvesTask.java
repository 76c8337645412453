package hms.gui.results;

class BuildCurvesTask implements Runnable {
    final UncertaintyGraphPanel panel;

    BuildCurvesTask(UncertaintyGraphPanel uncertaintygraphpanel) {
        super();
        panel = uncertaintygraphpanel;
    }

    /**
     * Builds the curves on the event dispatch thread; the new plot replaces the one shown.
     */
    public void run() {
        panel.buildCurves();
    }
}
