package hms.model.project;

import hec.heclib.util.HecTime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its watchers when the results of computes change.
 */
public class ComputeSource
{
    /**
     * Copy-on-write: a watcher may release itself inside a callback, and each fire walks the list
     * as it stood when the fire began.
     */
    private final List<ComputeWatcher> watchers = new CopyOnWriteArrayList<ComputeWatcher>();

    /**
     * Package-private because watchers add themselves from their constructor.
     */
    void addWatcher(ComputeWatcher watcher)
    {
        watchers.add(watcher);
    }

    void removeWatcher(ComputeWatcher watcher)
    {
        watchers.remove(watcher);
    }

    /**
     * Results now stand for the time given.
     */
    protected void fireTimeChanged(HecTime time)
    {
        for (ComputeWatcher watcher : watchers)
        {
            watcher.onTimeChanged(time);
        }
    }

    /**
     * Some results changed whether they are current.
     */
    protected void fireRefresh()
    {
        for (ComputeWatcher watcher : watchers)
        {
            watcher.onRefresh();
        }
    }

    /**
     * Results no longer stand for any time.
     */
    protected void fireTimeUndefined(HecTime time)
    {
        for (ComputeWatcher watcher : watchers)
        {
            watcher.onTimeUndefined(time);
        }
    }
}
