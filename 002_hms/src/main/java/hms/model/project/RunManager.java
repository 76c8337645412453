package hms.model.project;

import hms.model.data.DataCatalog;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The simulation runs of a project.
 */
public class RunManager
{
    private final List<Run> runs = new ArrayList<Run>();

    /**
     * Adds the run that a "Run:" block of the project file describes.
     */
    public void readRun(String name, List<ParameterRecord> records)
    {
        Run run = new Run(name);
        run.read(records);
        runs.add(run);
    }

    public void write(PrintWriter out)
    {
        for (Run run : runs)
        {
            run.write(out);
        }
    }

    public List<Run> getRuns()
    {
        return new ArrayList<Run>(runs);
    }

    /**
     * The run of that name, or null.
     */
    public Run getRun(String name)
    {
        for (Run run : runs)
        {
            if (DataCatalog.getNameComparator().equals(run.getName(), name))
            {
                return run;
            }
        }
        return null;
    }
}
