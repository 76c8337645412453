package hms.model.met;

import hms.model.ModelProxy;

import java.io.File;

/**
 * Handle of a meteorologic model of the project.
 */
public class MetProxy extends ModelProxy<MetModel>
{
    public MetProxy(String name, String description, File file)
    {
        super(name, description, file);
    }

    protected MetModel create()
    {
        return new MetModel(getName());
    }

    protected boolean read(MetModel met)
    {
        return met.read(file);
    }

    protected boolean isModified(MetModel met)
    {
        return met.isModified();
    }

    /**
     * Writes the model if it has changed; false when writing failed.
     */
    public synchronized boolean save()
    {
        // Nothing is written when no model is loaded or the model is unchanged, and both cases
        // count as success.
        return model == null || !model.isModified() || model.write(file);
    }
}
