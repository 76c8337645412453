/*
 * Counts a compute's steps and reports them to listeners as a rising whole percent: start resets
 * the count and notifies them, step reports only when the percent grows, and setComplete reports
 * the outcome. Steps count toward a percent only after setTotalSteps sets a positive total.
 */
package hms.model.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Progress of a compute: steps done of the total, told to the listeners as a percent.
 */
public class ComputeProgress
{
    /**
     * Copy-on-write, so a listener may register or unregister while the others are being notified.
     */
    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();
    private ProjectComputation computation;
    private int totalSteps;
    private int stepsDone;
    private int percent;

    void addListener(ProgressListener listener)
    {
        listeners.add(listener);
    }

    void removeListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    public void setComputation(ProjectComputation computation)
    {
        this.computation = computation;
    }

    public void setTotalSteps(int totalSteps)
    {
        this.totalSteps = totalSteps;
    }

    public void start()
    {
        stepsDone = 0;
        percent = 0;
        for (ProgressListener listener : listeners)
        {
            listener.onComputeStart();
        }
    }

    /**
     * One more step is done; listeners hear of each whole percent reached.
     */
    public void step()
    {
        stepsDone++;
        // Integer division truncates: with 3 total steps, the first step gives 33 and the third
        // gives 100. A zero total stays at 0, and the cap holds any extra steps at 100.
        int now = totalSteps > 0 ? Math.min(100, stepsDone * 100 / totalSteps) : 0;
        if (now > percent)
        {
            percent = now;
            for (ProgressListener listener : listeners)
            {
                listener.onComputeProgress(percent);
            }
        }
    }

    public void setComplete(boolean success)
    {
        for (ProgressListener listener : listeners)
        {
            listener.onComputeEnd(success);
        }
    }
}
