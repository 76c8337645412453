package hms.model;

/**
 * The engine: holds the open project.
 */
public class ProjectManager
{
    private Project project;

    public Project project()
    {
        return project;
    }

    /**
     * Closes the open project before the program ends.
     */
    public void close()
    {
        project = null;
    }
}
