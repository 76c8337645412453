package hms.model.met;

import hec.heclib.util.HecTime;

import hms.model.data.DataChangeEvent;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A method of a meteorologic model at work in a run: it belongs to the run it was made for,
 * computes a value each step, counts the errors of its parameters and tells its observers about
 * its changes.
 */
public abstract class MetMethod
{
    private final MetRun parent;
    private final int index;
    private boolean enabled = true;
    private boolean notificationsEnabled = true;
    private boolean changed;
    /** The observers told about changes; lock it to change or copy it. */
    protected final List observers = new ArrayList();

    public MetMethod(MetRun parent, int index)
    {
        this.parent = parent;
        this.index = index;
        if (parent != null)
        {
            // This runs before the subclass constructor, so the run already holds a method that is
            // not fully built.
            parent.getChildren().add(this);
        }
    }

    /**
     * A copy of another method for the given run; observers are not copied.
     */
    public MetMethod(MetMethod other, MetRun parent)
    {
        // Only the index and enabled are taken over; notifications start on and changed starts
        // false.
        this(parent, other.index);
        enabled = other.enabled;
    }

    /**
     * The run the method computes for.
     */
    public MetRun getParent()
    {
        return parent;
    }

    /**
     * The name of the element the method computes for.
     */
    public String getName()
    {
        return parent == null ? "" : parent.getName();
    }

    public abstract MetType getElementType();

    /**
     * Sets the decimal places of the method's values.
     */
    public void setPrecision(int precision)
    {
    }

    /**
     * Reports the errors of the method's parameters; returns their number.
     */
    public abstract int countErrors();

    /**
     * Writes the method's parameters; returns 0 when written.
     */
    public abstract int write(PrintWriter out);

    /**
     * Computes the whole window at once; returns 0 when done, below 0 on failure.
     */
    public abstract int compute();

    /**
     * Computes the value of one step; returns 0 when done.
     */
    public abstract int computeStep(int subIndex, HecTime time, int intervalMinutes);

    /**
     * True when the method's results can be scaled by a factor.
     */
    public boolean supportsScaling()
    {
        return false;
    }

    public void setScaleFactor(double factor)
    {
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * 0 when the method can compute.
     */
    public int getStatus()
    {
        // -1 when the method belongs to no run.
        return parent == null ? -1 : 0;
    }

    /**
     * Off while parameters are read, so reading does not count as a change.
     */
    public void setNotificationsEnabled(boolean enabled)
    {
        notificationsEnabled = enabled;
    }

    /**
     * Notes that the method's parameters changed since it was read.
     */
    protected void markChanged()
    {
        if (notificationsEnabled)
        {
            // Nothing in this class clears it, so once set it stays true.
            changed = true;
        }
    }

    public boolean isChanged()
    {
        return changed;
    }

    void addObserver(MetObserver observer)
    {
        synchronized (observers)
        {
            observers.add(observer);
        }
    }

    public List getObservers()
    {
        // The live list is returned; callers must lock it while they iterate.
        return observers;
    }

    /**
     * The data the method reads (gages, patterns) are added to the event.
     */
    public void addDataReferences(DataChangeEvent event)
    {
    }

    /**
     * The data the method reads have changed.
     */
    public void onDataChanged()
    {
        markChanged();
    }

    /**
     * Releases the observers and leaves the run.
     */
    public void dispose()
    {
        synchronized (observers)
        {
            observers.clear();
        }
        if (parent != null)
        {
            // Observers are cleared first, so no observer is told anything while the method leaves
            // the run.
            parent.getChildren().remove(this);
        }
    }
}
