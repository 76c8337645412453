package hms.model.met;

import java.io.File;

/**
 * Handle of a meteorologic model of the project: its name and file.
 */
public class MetProxy
{
    private final String name;
    private final String description;
    private final File file;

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

    public String toString()
    {
        return name;
    }
}
