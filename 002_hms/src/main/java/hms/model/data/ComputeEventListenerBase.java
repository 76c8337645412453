package hms.model.data;

import hms.model.project.ComputeRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears of each compute done, from its making until it is cleared.
 */
public abstract class ComputeEventListenerBase
{
    private static final List<ComputeEventListenerBase> listeners = new CopyOnWriteArrayList<ComputeEventListenerBase>();

    public ComputeEventListenerBase()
    {
        listeners.add(this);
    }

    public void clear()
    {
        listeners.remove(this);
    }

    /**
     * A compute was done; sender is the class that tells of it.
     */
    public abstract void onComputeEvent(ComputeRecord compute, Class sender);

    static void fire(ComputeRecord compute, Class sender)
    {
        for (ComputeEventListenerBase listener : listeners)
        {
            listener.onComputeEvent(compute, sender);
        }
    }
}
