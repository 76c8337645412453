package hms.model.project.analysis;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.compute.DepthAreaAnalysis;
import hms.model.Project;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.DataCatalog;
import hms.model.project.ComputableComponent;
import hms.model.project.ComputeTaskBase;
import hms.model.project.ComputeType;
import hms.model.project.Run;
import hms.model.project.TimeWindow;
import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A depth-area analysis of the project file: the run whose basin model, meteorologic model and
 * control it computes, and its analysis points. Each point is computed on its own over the
 * elements that drain to it, and its results are stored per point and element.
 */
public class DepthAreaDefinition implements ComputableComponent
{
    private final Project project;
    private final String name;
    private String runName = "";
    private final List<DepthAreaPoint> points = new ArrayList<DepthAreaPoint>();
    private final HecTime computeTime = new HecTime(10);
    private DepthAreaAnalysis results;

    /**
     * The analysis of a "Depth Area Analysis:" block: "Run: <run>" and one "Analysis Point:
     * <element>" per point.
     */
    public DepthAreaDefinition(Project project, String name, List<ParameterRecord> records)
    {
        this.project = project;
        this.name = name;
        for (ParameterRecord record : records)
        {
            // A later "Run" record overrides an earlier one. Each "AnalysisPoint" record adds a
            // point, duplicates included.
            if (record.name.equalsIgnoreCase("Run"))
            {
                runName = record.value;
            }
            else if (record.name.equalsIgnoreCase("AnalysisPoint"))
            {
                points.add(new DepthAreaPoint(this, record.value));
            }
        }
    }

    public String getName()
    {
        return name;
    }

    public ComputeType getComputeType()
    {
        return ComputeType.DEPTH_AREA;
    }

    public String getRunName()
    {
        return runName;
    }

    /**
     * The run named, or null.
     */
    public Run getRun()
    {
        return project.getRunManager().getRun(runName);
    }

    /**
     * The basin model of the run, or "".
     */
    public String getBasinName()
    {
        Run run = getRun();
        return run == null ? "" : run.getBasinName();
    }

    /**
     * The caller owns the proxy and must release it.
     */
    BasinProxy getBasinProxy()
    {
        return project.getBasinProxy(getBasinName());
    }

    public List getPoints()
    {
        return new ArrayList<DepthAreaPoint>(points);
    }

    /**
     * The point of that name, or null.
     */
    public DepthAreaPoint getPoint(String pointName)
    {
        for (DepthAreaPoint point : points)
        {
            if (DataCatalog.getNameComparator().equals(point.getName(), pointName))
            {
                return point;
            }
        }
        return null;
    }

    /**
     * Its run can be computed and each point is an element of the run's basin model.
     */
    public boolean isValid()
    {
        Run run = getRun();
        // An analysis with no points is never valid.
        if (run == null || !run.isComputable() || points.isEmpty())
        {
            return false;
        }
        BasinProxy proxy = getBasinProxy();
        BasinModel model = proxy.getModel();
        try
        {
            for (DepthAreaPoint point : points)
            {
                if (model.getElement(point.getName()) == null)
                {
                    return false;
                }
            }
            return true;
        }
        finally
        {
            // The proxy is released on every path, including the early false return.
            proxy.release();
        }
    }

    /**
     * The stored results, read from "DAA_<name>.results" on first use.
     */
    public synchronized DepthAreaAnalysis getResults()
    {
        if (results == null)
        {
            // Synchronized, so threads asking at the same time share one results object.
            results = new DepthAreaAnalysis(this);
        }
        return results;
    }

    public boolean isComputed()
    {
        // True after a compute in this session, or when the results file already holds results.
        return computeTime.isDefined() || getResults().hasResults();
    }

    public boolean isResultAvailable()
    {
        return getResults().hasResults();
    }

    /**
     * When the analysis was last computed; from its results when it has not been computed since
     * the project opened.
     */
    public HecTime getComputeTime()
    {
        if (!computeTime.isDefined())
        {
            // The time comes from the stored execution time, read from the results file.
            return hms.util.StringUtil.toHecTime(getResults().getExecutionTime());
        }
        // Returns a copy, so callers cannot change the stored time.
        return new HecTime(computeTime);
    }

    /**
     * The start of the run's control window, or an undefined time.
     */
    public HecTime getStartTime()
    {
        TimeWindow window = getRun() == null ? null : getRun().getTimeWindow();
        // Undefined when the run or its control specification is missing.
        return window == null ? new HecTime(10) : window.getStartTime();
    }

    public HecTime getEndTime()
    {
        TimeWindow window = getRun() == null ? null : getRun().getTimeWindow();
        return window == null ? new HecTime(10) : window.getEndTime();
    }

    /**
     * Computes the storm of each point in turn, storing its results per element; stops at the
     * first point that fails. The results file is written when all points are computed.
     */
    public boolean compute()
    {
        // Checked before computeStarted, so a missing run never reaches computeEnded.
        if (getRun() == null)
        {
            ErrorProcessor.notifyError(14751, new Object[]{runName, name}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            return false;
        }
        // Every point gets the same compute time, so the stored results of all points carry one
        // time.
        HecTime now = new HecTime(10);
        now.setCurrent();
        ComputeTaskBase.computeStarted(this, now);
        try
        {
            for (DepthAreaPoint point : points)
            {
                DepthAreaComputation computation = new DepthAreaComputation(project, this, point);
                computation.setComputeTime(now);
                if (!computation.compute())
                {
                    // Earlier points have already updated the in-memory results, but the results
                    // file is not written and computeTime is left as it was.
                    return false;
                }
            }
            // With no points, the loop does nothing, and the analysis is still marked computed and
            // saved.
            computeTime.set(now);
            getResults().save();
            return true;
        }
        finally
        {
            // Runs on every path past computeStarted, including a failed point.
            ComputeTaskBase.computeEnded(this);
        }
    }

    public String toString()
    {
        return name;
    }
}
