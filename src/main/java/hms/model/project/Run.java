/*
 * Keeps one simulation run's settings as the names of its basin model, meteorologic model and
 * control specification, and reads and writes them as a "Run:" block of the project file. Those
 * names are looked up in the project only when needed. Results come from a writer created on first
 * request. compute hands the run to a ProjectComputation, and the application's results manager
 * decides whether a compute is due.
 */
package hms.model.project;

import hec.heclib.util.HecTime;
import com.ixnebex.model.Computable;
import com.ixnebex.model.Manager;
import hms.compute.ResultsManager;
import hms.compute.RunResultsWriter;
import hms.model.data.ApplicationSettings;
import hms.model.Project;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.PrintWriter;
import java.util.List;

/**
 * A simulation run: the basin model, meteorologic model and control specification it computes.
 */
public class Run implements ComputableComponent, Computable, Manager
{
    private final Project project;
    private final String name;
    private String description = "";
    private String basinName = "";
    private String metName = "";
    private String controlName = "";
    private String lastComputeTime = "";
    private RunResultsWriter results;

    public Run(Project project, String name)
    {
        this.project = project;
        this.name = name;
    }

    /**
     * Keys match case-insensitively and unknown keys are skipped. A later duplicate overwrites an
     * earlier one, and a missing key leaves its field unchanged.
     */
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

    /**
     * Writes the same keys that read accepts, so a run survives a write and read; lastComputeTime
     * is not saved.
     */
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

    public ComputeType getComputeType()
    {
        return ComputeType.RUN;
    }

    /**
     * The F part of the run's series in the data store.
     */
    public String getComputeName()
    {
        // Upper-cases the name, so run "Storm1" gives "RUN:STORM1".
        return "RUN:" + name.toUpperCase();
    }

    /**
     * The run's control specification, or null.
     */
    public TimeWindow getTimeWindow()
    {
        // Case-insensitive linear search in which the first match wins; an unmatched name yields
        // null.
        for (TimeWindow window : project.getControlList())
        {
            if (window.getName().equalsIgnoreCase(controlName))
            {
                return window;
            }
        }
        return null;
    }

    /**
     * The stored results of the run, read from its results file on first use.
     */
    public synchronized RunResultsWriter getResults()
    {
        // Synchronized so that callers arriving at the same time share one writer.
        if (results == null)
        {
            results = new RunResultsWriter(this);
        }
        return results;
    }

    public boolean isComputed()
    {
        // True once a compute has set the time, even if the writer holds no results; otherwise
        // falls back on the stored results.
        return lastComputeTime.length() > 0 || getResults().hasResults();
    }

    public boolean isResultAvailable()
    {
        return getResults().hasResults();
    }

    /**
     * When the run was last computed successfully, as text; "" before.
     */
    public String getLastComputeTime()
    {
        return lastComputeTime;
    }

    public void setLastComputeTime(HecTime time)
    {
        lastComputeTime = StringUtil.fromHecTime(time);
    }

    /**
     * Its basin and meteorologic models are in the project.
     */
    public boolean isComputable()
    {
        // Only the basin and meteorologic names are looked up; the control name is not checked.
        return project.getBasinProxy(basinName) != null && project.getMetProxy(metName) != null;
    }

    /**
     * It has no results, or an element changed after its compute.
     */
    public boolean needToCompute()
    {
        ResultsManager resultsManager = ApplicationSettings.getResultsManager();
        // With no results manager configured, every run counts as needing a compute.
        return resultsManager == null || !resultsManager.getRunComputeManager().isAvailable(name);
    }

    public boolean compute()
    {
        // Each call builds a new computation and returns its result as is.
        return new ProjectComputation(project, this).compute();
    }

    public String toString()
    {
        return name;
    }
}
