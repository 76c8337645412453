package hms.model.project;

import hms.model.Project;
import hms.model.data.DataCatalog;
import hms.util.ParameterRecord;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The simulation runs of a project. Listeners hear of each run added (the new value of a "run"
 * event) or removed (its old value).
 */
public class RunManager
{
    private final Project project;
    private final List<Run> runs = new ArrayList<Run>();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    public RunManager(Project project)
    {
        this.project = project;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        listeners.removePropertyChangeListener(listener);
    }

    /**
     * Adds the run that a "Run:" block of the project file describes.
     */
    public void readRun(String name, List<ParameterRecord> records)
    {
        // The run is listed before the event fires, so listeners already find it through getRuns
        // and getRun. The old value is null, so the event always fires.
        Run run = new Run(project, name);
        run.read(records);
        runs.add(run);
        listeners.firePropertyChange("run", null, run);
    }

    public void write(PrintWriter out)
    {
        // Runs are written in the order they were read.
        for (Run run : runs)
        {
            run.write(out);
        }
    }

    public List<Run> getRuns()
    {
        // A copy: changing the returned list leaves the manager's runs alone.
        return new ArrayList<Run>(runs);
    }

    /**
     * The run of that name, or null.
     */
    public Run getRun(String name)
    {
        // Names are compared with the catalog's name comparator. The first match wins.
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
