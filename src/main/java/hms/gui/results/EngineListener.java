/*
 * Closes the graph's host whenever the project manager reports a project change, until it is
 * detached.
 */
package hms.gui.results;

import hms.model.Project;
import hms.model.ProjectManager;
import hms.model.ProjectManagerListener;

/**
 * Closes the graph when its project is closed or another is opened.
 */
class EngineListener extends ProjectManagerListener {
    private UncertaintyGraphPanel panel;

    EngineListener(UncertaintyGraphPanel owner, ProjectManager engine, UncertaintyGraphPanel panel) {
        super(engine);
        this.panel = panel;
    }

    void detach() {
        clear();
        panel = null;
    }

    public void onProjectChanged(Project project) {
        // The field is read once, so a concurrent detach cannot null it between the test and the
        // call.
        UncertaintyGraphPanel shown = panel;
        if (shown != null) {
            shown.closeHost();
        }
    }
}
