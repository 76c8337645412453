package hms.gui.results;

import hec.heclib.util.HecTime;

import hms.model.montecarlo.MonteCarloRun;
import hms.model.project.ComputeOptions;
import hms.model.project.ComputeTaskBase;

/**
 * Follows the computes of the analysis a graph shows: once one ends, the graph is built again.
 */
class ModelListener extends ComputeTaskBase {
    private UncertaintyGraphPanel panel;

    ModelListener(UncertaintyGraphPanel owner, MonteCarloRun model, UncertaintyGraphPanel panel) {
        super(model);
        this.panel = panel;
    }

    void detach() {
        dispose();
        panel = null;
    }

    public void onStart(HecTime current) {
    }

    /**
     * Only the end of a compute matters; start and per-step notifications are ignored. The rebuild
     * is queued on the event thread.
     */
    public void onEnd() {
        UncertaintyGraphPanel shown = panel;
        if (shown != null) {
            shown.rebuildLater();
        }
    }

    public void onTime(HecTime current) {
    }

    public void onComponentTime(ComputeOptions options, HecTime current) {
    }
}
