package hms.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A selected index that watchers follow.
 */
public class IndexModel
{
    private final List<IndexModelWatcher> watchers = new CopyOnWriteArrayList<IndexModelWatcher>();
    private int index = -1;

    void addWatcher(IndexModelWatcher watcher)
    {
        watchers.add(watcher);
    }

    void removeWatcher(IndexModelWatcher watcher)
    {
        watchers.remove(watcher);
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int newIndex)
    {
        index = newIndex;
        for (IndexModelWatcher watcher : watchers)
        {
            watcher.onIndexChanged(newIndex);
        }
    }
}
