package hms.model.project;

import hec.heclib.util.HecTime;

/**
 * Hears a compute source. Constructing a watcher registers it; release unregisters it.
 */
public abstract class ComputeWatcher
{
    private ComputeSource source;

    public ComputeWatcher(ComputeSource source)
    {
        this.source = source;
        // Registration runs in the constructor, so a null source makes construction fail.
        source.addWatcher(this);
    }

    public void release()
    {
        // The source is cleared after removal, so later calls to release do nothing.
        if (source != null)
        {
            source.removeWatcher(this);
            source = null;
        }
    }

    public abstract void onTimeChanged(HecTime time);

    public abstract void onRefresh();

    public abstract void onTimeUndefined(HecTime time);

    /**
     * A compute's settings changed; structural changes alter what results there are.
     */
    public abstract void onSettingChanged(ProjectComputation computation, boolean structural);
}
