package hms.model;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;

import java.io.File;

/**
 * Handle of a model of the project kept in a file of its own. The model is read from its file on
 * the first getModel; each getModel is balanced by a release, and an unchanged model no one holds
 * is let go.
 */
public abstract class ModelProxy<M>
{
    private final String name;
    private final String description;
    protected final File file;
    /** The loaded model, or null. */
    protected M model;
    /**
     * Count of getModel calls not yet balanced by release; never below zero.
     */
    private int users;

    protected ModelProxy(String name, String description, File file)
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

    /** A new, empty model of this name. */
    protected abstract M create();

    /** Reads the file into the model; false when it cannot be read. */
    protected abstract boolean read(M model);

    protected abstract boolean isModified(M model);

    /**
     * The model, read on first use; an unreadable file gives an empty model and an error.
     */
    public synchronized M getModel()
    {
        if (model == null)
        {
            model = create();
            // The empty model is kept after a failed read, so later calls do not retry and all see
            // the same model.
            if (!read(model))
            {
                ErrorProcessor.notifyError(16010, new Object[]{name, file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            }
        }
        users++;
        return model;
    }

    public synchronized void release()
    {
        // An extra release is ignored rather than driving the count negative.
        if (users > 0)
        {
            users--;
        }
        // A modified model stays loaded even with no users, so its changes are kept and the next
        // getModel returns it without rereading.
        if (users == 0 && model != null && !isModified(model))
        {
            model = null;
        }
    }

    public String toString()
    {
        return name;
    }
}
