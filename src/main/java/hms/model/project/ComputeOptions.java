package hms.model.project;

import hec.heclib.util.HecTime;

/**
 * How a compute was asked for: its name and when.
 */
public class ComputeOptions
{
    private final String name;
    private final HecTime computeTime;

    public ComputeOptions(String name, HecTime computeTime)
    {
        this.name = name;
        // A new HecTime is built from the argument here and again on each get, instead of keeping
        // or handing out the caller's object.
        this.computeTime = new HecTime(computeTime);
    }

    public String getName()
    {
        return name;
    }

    public HecTime getComputeTime()
    {
        return new HecTime(computeTime);
    }

    /**
     * How the compute treats its data: "" for the default treatment.
     */
    public String getDataTreatment()
    {
        return "";
    }

    /**
     * The data-store file overridden data is read from when a grid set names none; "" for none.
     */
    public String getDefaultDssFile()
    {
        return "";
    }
}
