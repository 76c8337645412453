/*
 * Passes compute notifications on to the uncertainty graph. The time-changed, refresh and
 * time-undefined events each ask the panel to update its legend later, and a setting change is
 * ignored. After detach, events reach no panel.
 */
package hms.gui.results;

import hec.heclib.util.HecTime;

import hms.model.project.ComputeSource;
import hms.model.project.ComputeWatcher;
import hms.model.project.ProjectComputation;

/**
 * Follows the currency of the results: when results become current or stale, the graph's legend
 * and dimming follow.
 */
class DataLoaderListener extends ComputeWatcher {
    private UncertaintyGraphPanel panel;

    DataLoaderListener(UncertaintyGraphPanel owner, ComputeSource source, UncertaintyGraphPanel panel) {
        super(source);
        this.panel = panel;
    }

    void detach() {
        // The watcher is released before the panel is dropped.
        release();
        panel = null;
    }

    private void update() {
        // The field is read once, so a detach that nulls it between the test and the call cannot
        // make this call fail.
        UncertaintyGraphPanel shown = panel;
        if (shown != null) {
            shown.updateLegendLater();
        }
    }

    public void onTimeChanged(HecTime time) {
        update();
    }

    public void onRefresh() {
        update();
    }

    public void onTimeUndefined(HecTime time) {
        update();
    }

    public void onSettingChanged(ProjectComputation computation, boolean changed) {
    }
}
