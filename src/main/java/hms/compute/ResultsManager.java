package hms.compute;

import hec.heclib.util.HecTime;

import hms.model.Project;
import hms.model.ProjectManager;
import hms.model.ProjectManagerListener;
import hms.model.project.ComputableComponent;
import hms.model.project.ComputeSource;
import hms.model.project.ComputeTaskBase;

/**
 * Holds the compute managers of the open project: made when a project opens, disposed when it
 * closes; on opening, the currency of all results is checked. It tells its watchers (the results
 * view) of every change in results.
 */
public class ResultsManager extends ComputeSource implements ResultsListener
{
    private volatile RunComputeManager runs;
    private volatile ForecastComputeManager forecasts;
    private volatile MonteCarloRunManager monteCarlo;
    private volatile AnalysisController analyses;
    private volatile TrialManager trials;
    private final ProjectManagerListener projectListener;

    public ResultsManager(ProjectManager projectManager)
    {
        projectListener = new ProjectManagerListener(projectManager)
        {
            public void onProjectChanged(Project project)
            {
                // Every project change, including a close that passes null, replaces all managers.
                open(project);
            }
        };
        // The project may already be open or may be null; open handles both.
        open(projectManager.project());
    }

    private void open(Project project)
    {
        RunComputeManager opened;
        // Fired before the lock is taken, so watchers stop showing times for the old project
        // first.
        fireTimeUndefined(null);
        synchronized (this)
        {
            // All old managers are disposed and replaced under one lock, so getters never see a
            // mix of projects.
            if (runs != null)
            {
                runs.dispose();
            }
            openForecasts(project);
            openMonteCarlo(project);
            if (analyses != null)
            {
                analyses.dispose();
            }
            openTrials(project);
            runs = project == null ? null : new RunComputeManager(project);
            // Captured under the lock so listeners are attached to this open's run manager even if
            // another open follows.
            opened = runs;
            analyses = project == null ? null : new AnalysisController(project);
        }
        if (opened != null)
        {
            // Listeners are attached outside the lock. When the project is null, every manager is
            // null and nothing is attached.
            opened.addListener(this);
            monteCarlo.addListener(this);
            analyses.addListener(this);
            trials.addListener(this);
            // A currency check of every task starts from the present time.
            HecTime now = new HecTime(10);
            now.setCurrent();
            ComputeTaskBase.timeChanged(now);
        }
    }

    /**
     * The manager of the open project's runs, or null.
     */
    public RunComputeManager getRunComputeManager()
    {
        return runs;
    }

    private void openForecasts(Project project)
    {
        if (forecasts != null)
        {
            forecasts.dispose();
        }
        forecasts = project == null ? null : new ForecastComputeManager(project);
        if (forecasts != null)
        {
            // Forecasts get their listener here; the other managers get theirs after the lock is
            // released.
            forecasts.addListener(this);
        }
    }

    /**
     * The manager of the open project's optimization trials follows the project.
     */
    private void openTrials(Project project)
    {
        // The new trial manager is in place before the old one is disposed.
        TrialManager closed = trials;
        trials = project == null ? null : new TrialManager(project);
        if (closed != null)
        {
            closed.dispose();
        }
    }

    /**
     * The manager of the open project's uncertainty analyses follows the project.
     */
    private void openMonteCarlo(Project project)
    {
        if (monteCarlo != null)
        {
            monteCarlo.dispose();
        }
        monteCarlo = project == null ? null : new MonteCarloRunManager(project);
    }

    /**
     * The manager of the open project's uncertainty analyses, or null.
     */
    public MonteCarloRunManager getMonteCarloRunManager()
    {
        return monteCarlo;
    }

    /**
     * The manager of the open project's depth-area analyses, or null.
     */
    public AnalysisController getAnalysisController()
    {
        return analyses;
    }

    public void resultsChanged(ComputableComponent component, boolean current)
    {
        // Current results move watchers to the present time; stale ones only refresh the view.
        if (current)
        {
            HecTime now = new HecTime(10);
            now.setCurrent();
            fireTimeChanged(now);
        }
        else
        {
            fireRefresh();
        }
    }

    public void elementResultsChanged(ComputableComponent component, String context, String element, boolean current)
    {
        fireRefresh();
    }

    /**
     * A result was invalidated.
     */
    void resultInvalidated(ComputeResult result)
    {
        fireRefresh();
    }

    /**
     * The run manager that this listens to is disposed.
     */
    public void dispose()
    {
        // Only the run manager is dropped; the other managers stay until the next open.
        runs = null;
    }
}
