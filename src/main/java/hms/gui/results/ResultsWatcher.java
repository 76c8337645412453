package hms.gui.results;

import hec.heclib.util.HecTime;
import hms.model.project.ProjectComputation;

/**
 * Keeps the results view up to date with compute notifications. Calls made
 * after release are ignored.
 */
class ResultsWatcher extends hms.model.project.ComputeWatcher {
    final ResultsView outer;

    public ResultsWatcher(ResultsView outer, hms.model.project.ComputeSource a_source, ResultsView a_view) {
        super(a_source);
        this.outer = outer;
		view = a_view;
    }

    @Override
    public void release() {
        // Clearing the view after the base release makes every later callback hit a null view,
        // which the handlers below swallow.
        super.release(); view = null;
	}

    @Override
    public void onTimeChanged(HecTime a_time) {
        // A NullPointerException here means the watcher was released; any other exception still
        // propagates.
        try {
            view.refresh();
        } catch (java.lang.NullPointerException e) {}
	}

    @Override
    public void onRefresh() {
        try {
            view.refresh();
        } catch (java.lang.NullPointerException e) {}
	}

    @Override
    public void onTimeUndefined(HecTime a_time) {
        try {
            // Only an absent or undefined time clears the view; a defined time leaves it as it is.
            if ((null == a_time) || (!a_time.isDefined())) {
                view.clear();
			}
        } catch (NullPointerException e) {}
	}

    /**
     * Reloads the view on structural changes, otherwise refreshes it.
     *
     * @param a_comp
     * @param a_structural
     */
    @Override
    public void onSettingChanged(ProjectComputation a_comp, boolean a_structural) {
        try {
            // A structural change reloads everything, while any other setting change only
            // refreshes.
            if (a_structural) {
                view.reloadAll();
			} else {
                view.refresh();
			}
        } catch (java.lang.NullPointerException e) {}
	}

    private ResultsView view;
}
