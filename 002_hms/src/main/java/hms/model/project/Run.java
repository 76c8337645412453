package hms.model.project;

import hec.heclib.util.HecTime;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

/**
 * A simulation run: the basin model, meteorologic model and control specification it computes.
 */
public class Run
{
    private final String name;
    private String description = "";
    private String basinName = "";
    private String metName = "";
    private String controlName = "";
    private final HecTime lastComputeTime = new HecTime(10);

    public Run(String name)
    {
        this.name = name;
    }

    void read(List<ParameterRecord> records)
    {
        for (ParameterRecord record : records)
        {
            if (record.name.equalsIgnoreCase("Description")) description = record.value;
            else if (record.name.equalsIgnoreCase("Basin")) basinName = record.value;
            else if (record.name.equalsIgnoreCase("Precip")) metName = record.value;
            else if (record.name.equalsIgnoreCase("Control")) controlName = record.value;
        }
    }

    void write(PrintWriter out)
    {
        out.println("Run: " + name);
        out.println("     Description: " + description);
        out.println("     Basin: " + basinName);
        out.println("     Precip: " + metName);
        out.println("     Control: " + controlName);
        out.println("End:");
        out.println();
    }

    public String getName()
    {
        return name;
    }

    public String getBasinName()
    {
        return basinName;
    }

    public String getMetName()
    {
        return metName;
    }

    public String getControlName()
    {
        return controlName;
    }

    /**
     * When the run was last computed successfully; undefined before.
     */
    public HecTime getLastComputeTime()
    {
        return new HecTime(lastComputeTime);
    }

    public void setLastComputeTime(HecTime time)
    {
        lastComputeTime.set(time);
    }

    public String toString()
    {
        return name;
    }
}
