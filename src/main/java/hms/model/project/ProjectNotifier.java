package hms.model.project;

/**
 * Tells its adapters the names of the project's components that change.
 */
public interface ProjectNotifier
{
    /**
     * An adapter added here hears of each component that changes until it is removed again.
     */
    void addAdapter(ProjectAdapter adapter);

    void removeAdapter(ProjectAdapter adapter);
}
