package hms.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A selected index that watchers follow: each change is told to them.
 */
public class IndexModel
{
    /**
     * Copy-on-write lets a watcher add or remove watchers while it is being told of a change,
     * without a ConcurrentModificationException.
     */
    private final List<IndexModelWatcher> watchers = new CopyOnWriteArrayList<IndexModelWatcher>();

    void addWatcher(IndexModelWatcher watcher)
    {
        watchers.add(watcher);
    }

    void removeWatcher(IndexModelWatcher watcher)
    {
        watchers.remove(watcher);
    }

    public void setIndex(int newIndex)
    {
        // The index is not stored, so a watcher added later does not hear earlier changes.
        for (IndexModelWatcher watcher : watchers)
        {
            watcher.onIndexChanged(newIndex);
        }
    }
}
