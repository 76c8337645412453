package hms.gui.results;

import hms.model.Project;
import hms.model.ProjectManager;

/**
 * Clears the results view when the project changes. Calls made after release
 * are ignored.
 */
class ResultsProjectListener extends hms.model.ProjectManagerListener {
    final ResultsView outer;

    public ResultsProjectListener(ResultsView outer, ProjectManager a_manager, ResultsView a_view) {
        super(a_manager);
        this.outer = outer;
		view = a_view;
    }

    @Override
    public void clear() {
        // After release, project changes no longer clear the view, because the null view makes the
        // handler below throw and be ignored.
        super.clear(); view = null;
	}

    @Override
    public void onProjectChanged(Project a_proj) {
        try {
            // Any project change, including to the same project, clears all shown results.
            view.clear();
        } catch (java.lang.NullPointerException e) {}
	}

    private ResultsView view;
}
