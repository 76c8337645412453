package hms.model.project;

import hec.heclib.util.HecTime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the computes of one computable component: its start, its end, and changes in time that
 * may make its results stale. Constructing a task subscribes it; dispose unsubscribes it.
 */
public abstract class ComputeTaskBase
{
    /**
     * Static and shared by every task: a task that is never disposed stays reachable and keeps
     * hearing every time change.
     */
    private static final List<ComputeTaskBase> tasks = new CopyOnWriteArrayList<ComputeTaskBase>();

    protected ComputableComponent element;

    public ComputeTaskBase(ComputableComponent element)
    {
        this.element = element;
        // Registration happens here, so every subclass instance is followed from construction
        // until dispose.
        tasks.add(this);
    }

    public void dispose()
    {
        tasks.remove(this);
    }

    public ComputeType getComputeType()
    {
        return element.getComputeType();
    }

    /**
     * The name of the component followed.
     */
    public String getKey()
    {
        return element.getName();
    }

    public abstract void onStart(HecTime current);

    public abstract void onEnd();

    public abstract void onTime(HecTime current);

    public abstract void onComponentTime(ComputeOptions options, HecTime current);

    /**
     * The component's compute begins.
     */
    public static void computeStarted(ComputableComponent component, HecTime current)
    {
        for (ComputeTaskBase task : tasks)
        {
            // Identity, not equals: a task hears only of the very object it was built with.
            if (task.element == component)
            {
                task.onStart(current);
            }
        }
    }

    /**
     * The component's compute has ended.
     */
    public static void computeEnded(ComputableComponent component)
    {
        for (ComputeTaskBase task : tasks)
        {
            if (task.element == component)
            {
                task.onEnd();
            }
        }
    }

    /**
     * Something the computes depend on changed at the time given.
     */
    public static void timeChanged(HecTime current)
    {
        for (ComputeTaskBase task : tasks)
        {
            // Every task hears a time change, whatever component it follows.
            task.onTime(current);
        }
    }
}
