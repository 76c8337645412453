package hms.util.loading;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.Hms;
import hms.model.Project;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reads a project file with the values of its parameters and makes it the open project.
 */
public class DataLoadTask implements Callable<Boolean>
{
    private final File file;
    private final Map<String, String> parameters;

    public DataLoadTask(File file, Map parameters)
    {
        this.file = file;
        // The raw map is assigned unchecked; its keys and values must be Strings.
        this.parameters = parameters;
    }

    /**
     * True when the project was read and opened.
     */
    public Boolean call()
    {
        Project project = null;
        try
        {
            project = Project.read(file, parameters);
        }
        catch (RuntimeException e)
        {
            // A thrown failure is reported here and then falls through to the 16003 message, so
            // the user sees both.
            ErrorProcessor.notifyError(e);
        }
        if (project == null)
        {
            ErrorProcessor.notifyError(16003, new Object[]{file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            return false;
        }
        // The project is set before the 16004 note, which names it; the command client test
        // expects that note first.
        Hms.hmsEngine().setProject(project);
        ErrorProcessor.notifyError(16004, new Object[]{project.name()}, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
        return true;
    }
}
