package hms.model.data;

import hms.model.project.ComputeRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears of the computes of the project. Constructing a listener registers it; detach unregisters
 * it.
 */
public abstract class ComputeEventListenerBase
{
    /**
     * Copy-on-write: fire walks a snapshot, so a listener may detach, or a new one be built,
     * inside onProjectEvent without breaking the loop, and no lock is needed.
     */
    private static final List<ComputeEventListenerBase> listeners = new CopyOnWriteArrayList<ComputeEventListenerBase>();

    public ComputeEventListenerBase()
    {
        // The listener is registered before any subclass constructor runs, so it can be called
        // while its own fields are still unset.
        listeners.add(this);
    }

    public void detach()
    {
        listeners.remove(this);
    }

    /**
     * A compute of the record happened; eventClass is the kind of event.
     */
    public abstract void onProjectEvent(ComputeRecord computeRecord, Class eventClass);

    /**
     * Tells every listener of a compute done.
     */
    static void fire(ComputeRecord computeRecord, Class eventClass)
    {
        for (ComputeEventListenerBase listener : listeners)
        {
            listener.onProjectEvent(computeRecord, eventClass);
        }
    }
}
