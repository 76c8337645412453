package hms.model.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The progress of a compute, told to its listeners.
 */
public class ComputeProgress
{
    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();

    void addListener(ProgressListener listener)
    {
        listeners.add(listener);
    }

    void removeListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }
}
