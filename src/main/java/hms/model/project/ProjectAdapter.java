package hms.model.project;

/**
 * Hears the names of changed components of a project. Constructing an adapter registers it;
 * dispose unregisters it.
 */
public abstract class ProjectAdapter
{
    private ProjectNotifier notifier;

    public ProjectAdapter(ProjectNotifier notifier)
    {
        this.notifier = notifier;
        // A null notifier fails here, before the adapter is registered anywhere.
        notifier.addAdapter(this);
    }

    public void dispose()
    {
        // Cleared after removal, so dispose may be called again without effect.
        if (notifier != null)
        {
            notifier.removeAdapter(this);
            notifier = null;
        }
    }

    /**
     * The component of that name changed.
     */
    public abstract void handleMatch(String pattern);
}
