/*
 * Asks, one InputDialog at a time, for a value for each name in missingParameters, and keeps each
 * non-empty answer under that name. It then hands the file and the collected answers to a
 * DataLoadTask submitted through Tasks.
 */
package hms.model;

import hms.gui.InputDialog;
import hms.util.Tasks;
import hms.util.loading.DataLoadTask;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * On the event thread: asks for the value of each missing parameter of a project, then starts
 * loading it without waiting.
 */
class ProjectLoadTask implements Runnable
{
    private final ProjectOpener opener;
    private final HashSet missingParameters;
    private final Frame owner;
    private final String projectName;
    private final File file;

    ProjectLoadTask(ProjectOpener opener, HashSet missingParameters, Frame owner, String projectName, File file)
    {
        this.opener = opener;
        this.missingParameters = missingParameters;
        this.owner = owner;
        this.projectName = projectName;
        this.file = file;
    }

    public void run()
    {
        HashMap parameters = new HashMap();
        for (Object parameter : missingParameters)
        {
            // Each element of the raw set is cast to String, so any other element type throws
            // ClassCastException here.
            InputDialog dialog = new InputDialog(owner, projectName, (String) parameter);
            dialog.display(true);
            // A blank answer is left out of the map entirely, not stored as an empty string.
            if (dialog.getValue().length() > 0)
            {
                parameters.put(parameter, dialog.getValue());
            }
        }
        Tasks.submit(new DataLoadTask(file, parameters));
    }
}
