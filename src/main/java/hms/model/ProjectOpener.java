package hms.model;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.Hms;
import hms.Localizer;
import hms.Version;
import hms.gui.InputDialog;
import hms.model.data.ApplicationSettings;
import hms.model.project.KnownProject;
import hms.util.ParameterRecord;
import hms.util.StringUtil;
import hms.util.Tasks;
import hms.util.loading.DataLoadTask;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.swing.WindowUtilities;

/**
 * Opens a project file after checking its version against the running program, then starts the
 * data load, prompting first for any missing parameters.
 */
public class ProjectOpener
{

    public ProjectOpener ()
    {

    }

    /**
     * Open a project.
     *
     * @param componentOwner Component that will own windows created by this method.
     * @param projectManager Used in opening project.
     * @param path Path to project to open.
     * @return true if the project was successfully opened, false if not.
     */
    public boolean openProject(Window componentOwner,
                        ProjectManager projectManager,
                        String path)
    {
        boolean opened = false;

        if(path.length() > 0)
        {
            if(confirmVersion(componentOwner, path))
            {
                opened = true;
                // does not wait for the data to finish loading
                loadProject(projectManager, path, false);
            }
        }

        return opened;
    }

    /**
     * Open a project.
     *
     * @param projectManager Used in opening project.
     * @param path Path to project to open.
     * @param batchMode used to determine if files loaded in batch mode (true) or invoked (false)
     * @return true if the project was successfully opened, false if not.
     */
    public boolean openProject(Window componentOwner,
                        ProjectManager projectManager,
                        String path,
                        boolean batchMode)
    {
        boolean opened = false;

        if(path.length() > 0)
        {
            if(confirmVersion(componentOwner, path))
            {
               opened = loadProject(projectManager, path, batchMode);
            }
        }

        return opened;
    }

    /**
     * Returns true only when loading may proceed: the versions match, or the user agreed to
     * convert an older or unversioned project. A newer project is always refused.
     */
    private boolean confirmVersion(Window componentOwner,
                                   String path)
    {
        boolean confirmed = false;

        // An unreadable or missing file yields an empty version and so takes the unknown-version
        // path below.
        String projectVersion = readVersion(new File(path));

        // The argument 2 is passed as it stands; compareVersions reads only the first two
        // dot-separated parts of either string.
        String hmsVersion = Version.getVersion(2);

        if(projectVersion.length() == 0)
        {
            // unknown project version, ask to convert
            Object[] arguments = {hmsVersion};
            String message = MessageFormat.format(Localizer.getString("ProjectOpener_UnknownVersion"), arguments);
            Object[] buttons = new Object[]{
                Localizer.getString("ProjectOpener_ConvertButton"),
                Localizer.getString("ProjectOpener_CancelButton")};
            JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, buttons, buttons[1]);
            JDialog dialog = jop.createDialog(componentOwner, Localizer.getString("ProjectOpener_ConvertProjectTitle"));
            WindowUtilities.toFront(dialog);
            dialog.setVisible(true);

            // The value is identity-compared with the button object; closing the dialog leaves a
            // different value, which counts as a decline.
            confirmed = (jop.getValue() == buttons[0]);

            if(!confirmed)
            {
                // conversion declined
                ErrorProcessor.notifyError(16001, new Object[]{}, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
            }
        }
        else
        {
            // older or equal version projects are convertible
            int versionDifference = compareVersions(projectVersion, hmsVersion);

            if(versionDifference < 0)
            {
                // older version, ask to convert
                Object[] arguments = {projectVersion, hmsVersion};
                String message = MessageFormat.format(Localizer.getString("ProjectOpener_OlderVersion"), arguments);
                Object[] buttons = new Object[]{
                    Localizer.getString("ProjectOpener_ConvertButton"),
                    Localizer.getString("ProjectOpener_CancelButton")};
                JOptionPane jop = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, buttons, buttons[1]);
                JDialog dialog = jop.createDialog(componentOwner, Localizer.getString("ProjectOpener_ConvertProjectTitle"));
                WindowUtilities.toFront(dialog);
                dialog.setVisible(true);

                confirmed = (jop.getValue() == buttons[0]);

                if(!confirmed)
                {
                    // conversion declined
                    ErrorProcessor.notifyError(16001, new Object[]{}, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
                }
            }
            else if(versionDifference == 0)
            {
                // just convert if same version
                confirmed = true;
            }
            else if(versionDifference > 0)
            {
                // newer version, assume open fails

                Object[] arguments = {projectVersion, hmsVersion};
                String message = MessageFormat.format(Localizer.getString("ProjectOpener_NewerVersion"), arguments);
                JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog(componentOwner, Localizer.getString("ProjectOpener_IncompatibleProjectTitle"));
                WindowUtilities.toFront(dialog);
                dialog.setVisible(true);

                confirmed = false;

                ErrorProcessor.notifyError(16002,
                    new Object[]{projectVersion, hmsVersion}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            }
        }

        return confirmed;
    }

    /**
     * A project already in the manager's list keeps its registered name; otherwise the file's base
     * name is used. Either name keys the missing-parameter lookup. Returns false when a batch load
     * did not complete.
     */
    private boolean loadProject(ProjectManager projectManager, String path, boolean batchMode)
    {
        boolean loaded = true;
        List existingProjects = projectManager.projectList();

        HashSet missingParameters = new HashSet();
        String projectName = "";
        boolean projectExists = false;

        for(Iterator i = existingProjects.iterator(); i.hasNext();)
        {
            KnownProject project = (KnownProject) i.next();
            // Paths are matched by exact string, so two spellings of the same file are treated as
            // different projects.
            if(project.getPath().compareTo(path) == 0)
            {
                projectName = project.getName();
                projectExists = true;

                missingParameters = ApplicationSettings.getMissingParameters(projectName, StringUtil.directoryOf(path));
                break;
            }
        }

        if(!projectExists)
        {
            projectName = StringUtil.baseName(path);
            missingParameters = ApplicationSettings.getMissingParameters(projectName, StringUtil.directoryOf(path));
        }

        if(missingParameters.size() < 1)
        {
            File selected = new File(path);
            HashMap parameters = new HashMap();
            DataLoadTask task = new DataLoadTask(selected, parameters);
            Future f = Tasks.submit(task);
            // Batch callers block until loading ends; interactive callers return at once while the
            // task runs.
            if(batchMode)
            {
                try
                {
                        loaded = Boolean.TRUE.equals(f.get());
                }
                catch (InterruptedException e)
                {
                        // loading did not complete
                        loaded = false;
                        Thread.currentThread().interrupt();
                }
                catch (ExecutionException e2)
                {
                        // loading did not complete
                        loaded = false;
                        ErrorProcessor.notifyError(e2.getCause());
                }
            }
        }
        else
        {
            // in batch mode, prompt for each missing parameter and wait for the data to load
            if(batchMode)
            {
                HashMap parameters = new HashMap();
                final String finalProjName = projectName;
                for(Iterator k = missingParameters.iterator(); k.hasNext();)
                {
                    String parameterText = (String) k.next();
                    InputDialog dialog = new InputDialog(Hms.hmsFrame(), finalProjName, parameterText);
                    dialog.display(true);
                    String value = dialog.getValue();
                    // An empty reply leaves the parameter out of the map, and loading still
                    // proceeds without it.
                    if(value.length() > 0)
                    {
                        parameters.put(parameterText, value);
                    }

                }
                // all parameters collected, now load
                File selected = new File(path);
                DataLoadTask task = new DataLoadTask(selected, parameters);
                Future f = Tasks.submit(task);
                try
                {
                    loaded = Boolean.TRUE.equals(f.get());
                }
                catch (InterruptedException e)
                {
                        // loading did not complete
                        loaded = false;
                        Thread.currentThread().interrupt();
                }
                catch (ExecutionException e2)
                {
                        // loading did not complete
                        loaded = false;
                        ErrorProcessor.notifyError(e2.getCause());
                }
            }
            else // otherwise prompt later on the event thread without waiting
            {
                // Prompting is deferred to the event thread so this call returns without waiting
                // on dialogs or loading.
                SwingUtilities.invokeLater(new ProjectLoadTask(this, missingParameters, Hms.hmsFrame(), projectName, new File(path)));
            }
        }
        return loaded;
    }

    /**
     * Returns the value of the first record named "Version", matched ignoring case, or "" when the
     * file is missing or has no such record.
     */
    private String readVersion(File project)
    {
        String version = "";

        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new FileReader(project));
            List records = new ArrayList();
            int lines = StringUtil.readRecords(in, records, false, false);
            if(lines > 0)
            {
                for(Iterator i = records.iterator(); i.hasNext();)
                {
                    ParameterRecord pr = (ParameterRecord) i.next();
                    if(pr.name.equalsIgnoreCase("Version"))
                    {
                        version = pr.value;
                        break;
                    }
                }
            }
        }
        catch(FileNotFoundException e)
        {
            // no error reporting for when the project does not exist
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(IOException e)
                {
                }
            }
        }

        return version;
    }

    /**
     * Compares project versions by their first two dot-separated parts.
     * Expects versions to be of the general form "X.Y.Z" where X, Y, and Z are whole numbers.
     * Returns less than 0 when <code>version1</code> should be ordered before <code>version2</code>.
     * Returns 0 when the two versions are equivalent.
     * Returns greater than 0 when <code>version1</code> should be ordered after <code>version2</code>.
     */
    private static int compareVersions(String version1, String version2)
    {
        // A version without a second part, such as "3", compares as "3.0".
        String[] split1 = version1.split("\\."); // "." is a regex character, must escape
        String[] split2 = version2.split("\\.");

        String left = split1[0];
        String right = split2[0];

        // pad versions with spaces so they can be compared alphabetically
        while(left.length() < right.length())
        {
            // Left-padding makes string order match numeric order for digit strings, e.g. "9" vs
            // "10" becomes " 9" vs "10", which sorts before.
            left = " " + left;
        }
        while(right.length() < left.length())
        {
            right = " " + right;
        }

        // try for a complete difference first
        int c = left.compareTo(right);

        if(c == 0)
        {
            // try again - compare next set of digits
            left = split1.length > 1 ? split1[1] : "0";
            right = split2.length > 1 ? split2[1] : "0";

            // pad versions with spaces so they can be compared alphabetically
            while(left.length() < right.length())
            {
                left = " " + left;
            }
            while(right.length() < left.length())
            {
                right = " " + right;
            }

            // Parts after the second are ignored, so "4.1.2" and "4.1.9" compare equal.
            c = left.compareTo(right);
        }

        return c;
    }
}
