package hms.model;

/**
 * Told when the project manager opens, creates or closes a project. Constructing a listener
 * registers it; clear unregisters it.
 */
public abstract class ProjectManagerListener
{
    private ProjectManager manager;

    public ProjectManagerListener(ProjectManager manager)
    {
        this.manager = manager;
        manager.addListener(this);
    }

    public void clear()
    {
        // Clearing twice does nothing more: the manager is dropped after the first call, so later
        // calls skip the removal.
        if (manager != null)
        {
            manager.removeListener(this);
            manager = null;
        }
    }

    /**
     * The project now open, or null once it is closed.
     */
    public abstract void onProjectChanged(Project project);
}
