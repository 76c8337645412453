package hms.model.project;

/**
 * A project the program knows of: its name and the path of its project file.
 */
public class KnownProject
{
    private final String name;
    private final String path;

    /**
     * Name and path are kept exactly as given, with no check.
     */
    public KnownProject(String name, String path)
    {
        this.name = name;
        this.path = path;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }
}
