package hms.model;

/**
 * Hears the index of an IndexModel change. Constructing a watcher registers it; release
 * unregisters it.
 */
public abstract class IndexModelWatcher
{
    private IndexModel model;

    public IndexModelWatcher(IndexModel model)
    {
        this.model = model;
        model.addWatcher(this);
    }

    public void release()
    {
        // Clearing the model makes a second release do nothing.
        if (model != null)
        {
            model.removeWatcher(this);
            model = null;
        }
    }

    public abstract void onIndexChanged(int index);
}
