package hms.model.met;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;

import java.io.File;

/**
 * Handle of a meteorologic model of the project; the model is read from its file on first use.
 * Each getModel is balanced by a release.
 */
public class MetProxy
{
    private final String name;
    private final String description;
    private final File file;
    private MetModel model;
    private int users;

    public MetProxy(String name, String description, File file)
    {
        this.name = name;
        this.description = description;
        this.file = file;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public synchronized MetModel getModel()
    {
        if (model == null)
        {
            model = new MetModel(name);
            if (!model.read(file))
            {
                ErrorProcessor.notifyError(16010, new Object[]{name, file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            }
        }
        users++;
        return model;
    }

    public synchronized void release()
    {
        if (users > 0 && --users == 0 && !model.isModified())
        {
            model = null;
        }
    }

    /**
     * Writes the model if it has changed; false when writing failed.
     */
    public synchronized boolean save()
    {
        return model == null || !model.isModified() || model.write(file);
    }

    public String toString()
    {
        return name;
    }
}
