package hms.model.project;

/**
 * A project the program knows of: its name and the path of its project file.
 */
public class Project2
{
    private final String name;
    private final String path;

    public Project2(String name, String path)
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
