package hms.model.project;

/**
 * Names a compute of the project: its kind and the name of the computed item.
 */
public class ComputeRecord
{
    private final ComputeType computeType;
    private final String name;
    private final TimeWindow timeWindow;
    /**
     * Set only by the four-argument constructor; null otherwise.
     */
    private ComputeOptions computeOptions;

    public ComputeRecord(ComputeType computeType, String name)
    {
        // A record without a window fails validateTimeWindow in ProjectComputation.
        this(computeType, name, null);
    }

    /**
     * A compute over the window of a control specification.
     */
    public ComputeRecord(ComputeType computeType, String name, TimeWindow timeWindow)
    {
        this.computeType = computeType;
        this.name = name;
        this.timeWindow = timeWindow;
    }

    public TimeWindow getTimeWindow()
    {
        return timeWindow;
    }

    public ComputeType getComputeType()
    {
        return computeType;
    }

    public String getName()
    {
        return name;
    }

    /**
     * A compute over a window with the options it was asked with.
     */
    public ComputeRecord(ComputeType computeType, String name, TimeWindow timeWindow, ComputeOptions computeOptions)
    {
        this(computeType, name, timeWindow);
        this.computeOptions = computeOptions;
    }

    public ComputeOptions getComputeOptions()
    {
        return computeOptions;
    }

    /**
     * The grid set whose data the compute reads; "" for the project's own data.
     */
    public String getGridSetName()
    {
        return "";
    }

    /**
     * The computed item as its kind and name, "<kind>/<name>".
     */
    public String getPath()
    {
        // The kind is the enum constant name, so a run named Storm gives "RUN/Storm", not a
        // display label.
        return computeType + "/" + name;
    }
}
