package hms.model.basin;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;

import java.io.File;
import java.io.IOException;

/**
 * Handle of a basin model of the project. The model is read from its file on the first getModel;
 * each getModel is balanced by a release, and an unchanged model no one holds is let go.
 */
public class BasinProxy
{
    private final String name;
    private final String description;
    private final File file;
    private BasinModel model;
    private int users;

    public BasinProxy(String name, String description, File file)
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

    /**
     * The basin model, read on first use; an unreadable file gives an empty model and an error.
     */
    public synchronized BasinModel getModel()
    {
        if (model == null)
        {
            model = new BasinModel(name);
            if (!model.read(file))
            {
                ErrorProcessor.notifyError(16010, new Object[]{name, file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            }
        }
        users++;
        return model;
    }

    /**
     * A new model read from the basin file, apart from the shared one, for a compute that changes
     * its parameters; null when the file cannot be read.
     */
    public BasinModel readCopy()
    {
        BasinModel copy = new BasinModel(name);
        return copy.read(file) ? copy : null;
    }

    public synchronized void release()
    {
        if (users > 0)
        {
            users--;
        }
        if (users == 0 && model != null && !model.isModified())
        {
            model = null;
        }
    }

    /**
     * The loaded model has changed and must be written by the next save.
     */
    public synchronized void markModified()
    {
        if (model != null)
        {
            model.markModified();
        }
    }

    /**
     * Writes the model if it has changed; false when writing failed.
     */
    public synchronized boolean save()
    {
        if (model == null || !model.isModified())
        {
            return true;
        }
        try
        {
            model.write(file);
            return true;
        }
        catch (IOException e)
        {
            ErrorProcessor.notifyError(16011, new Object[]{name, file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            return false;
        }
    }

    public String toString()
    {
        return name;
    }
}
