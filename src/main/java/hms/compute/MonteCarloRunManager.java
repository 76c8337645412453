package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinProxy;
import hms.model.met.MetProxy;
import hms.model.montecarlo.MonteCarloManager;
import hms.model.montecarlo.MonteCarloRun;
import hms.model.project.ComponentType;
import hms.model.project.ComputableComponent;
import hms.util.Tasks;

import java.util.Iterator;
import java.util.List;

/**
 Creates and manages the computation thread for a particular Monte Carlo Run.
 It has a <code>project</code> context that it uses to aquire the Monte Carlo run to be executed.
 */
public class MonteCarloRunManager extends ComputeManager
{
    /** listener for Monte Carlo Runs being added or removed */
    private MonteCarloListener listener;

    /**
     Constructs a new ComputeManager for the Monte Carlo runs in a particular project.
     @param project the Project to compute Monte Carlo runs.
     */
    public MonteCarloRunManager(Project project)
    {
        super(project);

        // The listener is created before the existing runs are added; runs added afterwards reach
        // addTask through runAdded. This manager is passed as both owner and manager.
        listener = new MonteCarloListener(this, getMonteCarloManager(), this);

        // add the Monte Carlo Runs to take care of.
        Iterator it = getMonteCarloManager().getMonteCarloRuns().iterator();
        while (it.hasNext())
        {
            MonteCarloRun mc = (MonteCarloRun)it.next();
            // One task is registered for each run that already exists in the project.
            addTask(mc);
        }
    }

    /**
     Disposes the ComputeManager and releases all related resources.
     */
    @Override
    public void dispose()
    {
        // The listener is disposed and cleared after the base dispose. A second call would find
        // listener null, so dispose must run only once.
        super.dispose();

        listener.dispose();
        listener = null;
    }

    /**
     Returns the manager for Monte Carlo Runs.
     @return the manager for Monte Carlo Runs.
     */
    private MonteCarloManager getMonteCarloManager()
    {
        return project.getMonteCarloManager();
    }

    /**
     Returns the Monte Carlo Run associated with the run name.
     @param runName the name of the Monte Carlo Run to return.
     @return the Monte Carlo Run.
     */
    public MonteCarloRun findMonteCarlo(String runName)
    {
        return getMonteCarloManager().getMonteCarloRun(runName);
    }

    /**
     Returns the Monte Carlo run associated with the Monte Carlo name, if and only if that
     Monte Carlo run currently exists and is contained in this <code>project</code>.
     @param runName the name of the Monte Carlo to return.
     @param checkCurrency if <code>false</code> then currency will <b>not</b> be verifyed by checking times.
     @return A {@link MonteCarloRunHandle} or <code>null</code> if the Monte Carlo Run could not be found.
     */
    public MonteCarloRunHandle openMonteCarlo(String runName, boolean checkCurrency)
    {
        MonteCarloRun mc = findMonteCarlo(runName);

        // For an unknown run name, a warning with the name as its argument goes to the display
        // list and null is returned.
        if (mc == null)
        {
            ErrorProcessor.notifyError(15950, new Object[]{runName}, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
            return null;
        }

        // With checkCurrency false, a handle is returned even for an unavailable run.
        if (checkCurrency && !mc.isAvailable())
            return null;

        return new MonteCarloRunHandle(mc);
    }

    /**
     * Returns the series of an element of the Monte Carlo run, or <code>null</code> if the run is unavailable.
     */
    public SeriesSource getElementSeries(String runName, String elementName, boolean checkCurrency)
    {
        MonteCarloRunHandle mc = openMonteCarlo(runName, checkCurrency);

        if (mc == null)
            return null;

        // checkCurrency is passed on, so the handle applies the same currency rule to the element
        // series.
        return mc.getSeries(elementName, checkCurrency);
    }

    /**
     * Not supported for Monte Carlo runs.
     */
    @Override
    public ComputeResult findElement(String runName, String elementName, boolean checkCurrency)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported for Monte Carlo runs.
     */
    @Override
    public ComputeResult findElementChecked(String runName, String elementName, boolean checkCurrency)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the results of the Monte Carlo run.
     */
    public AbstractFraResults getResults(String runName)
    {
        // The run must exist: the result of findMonteCarlo is used without a null check.
        MonteCarloRun mc = findMonteCarlo(runName);

        return mc.getFraResults();
    }

    /**
     * Returns true if all of the series in the Monte Carlo are current.
     * @param runName the name of the Monte Carlo to check for currency.
     * @return <code>true</code> if the Monte Carlo is current.
     */
    public boolean isCurrent(String runName)
    {
        // The run stays current unless some basin element was modified after the results time. A
        // run with no elements counts as current.
        boolean current = true;

        MonteCarloRun run = findMonteCarlo(runName);

        // A missing run, or a run without results, is never current.
        if ((run == null) || !run.hasResults())
            return false;

        BasinProxy basin = project.getBasinProxy(run.getBasinName());

        List components = basin.getModel().getElements(ComponentType.UNSPECIFIED);

        HecTime resultTime = run.getResultsTime();

        Iterator it = components.iterator();
        while (it.hasNext())
        {
            BasinElementBase component = (BasinElementBase)it.next();

            HecTime componentTime = component.getModifiedTime(resultTime, true);

            // Only a component time strictly later than the results time marks the run stale;
            // equal times count as current.
            if (resultTime.lessThan(componentTime))
            {
                current = false;
                break;
            }
        }
        // Reached after a full loop or after the break, so the proxy is released on both paths.
        basin.release();

        return current;
    }

    /**
     Creates a new execution thread for the indicated Monte Carlo.
     @see ComputeManager#onTime(ComputableComponent, HecTime)
     */
    @Override
    protected void onTime(ComputableComponent pe, HecTime currentTime)
    {
        super.onTime(pe, currentTime);

        // The element must be a MonteCarloRun, or the cast throws ClassCastException.
        MonteCarloRun run = (MonteCarloRun)pe;

        // No task is submitted unless the project lists both the basin and the met by these names.
        if (project.isBasinInList(run.getBasinName()) &&
                project.isMetInList(run.getMetName()))
        {
            final BasinProxy bp = project.getBasinProxy(run.getBasinName());
            final MetProxy mp = project.getMetProxy(run.getMetName());

            // An available run with results gets a time check per element. Any other run has all
            // its elements reported not current.
            if (run.isAvailable() && run.hasResults())
                Tasks.submit(new MonteCarloCurrentTask(this, run, bp, mp));
            else
                Tasks.submit(new MonteCarloUnavailableTask(this, run, bp));
        }
    }

    /**
     Creates a new execution thread for the indicated Monte Carlo.
     @see ComputeManager#onStart(ComputableComponent, HecTime)
     */
    @Override
    protected void onStart(ComputableComponent pe, HecTime currentTime)
    {
        // Uses the same dispatch as onTime.
        super.onStart(pe, currentTime);

        MonteCarloRun run = (MonteCarloRun)pe;

        if (project.isBasinInList(run.getBasinName()) &&
                project.isMetInList(run.getMetName()))
        {
            final BasinProxy bp = project.getBasinProxy(run.getBasinName());
            final MetProxy mp = project.getMetProxy(run.getMetName());

            if (run.isAvailable() && run.hasResults())
                Tasks.submit(new MonteCarloCurrentTask(this, run, bp, mp));
            else
                Tasks.submit(new MonteCarloUnavailableTask(this, run, bp));
        }
    }

    /**
     Creates a new execution thread for the indicated Monte Carlo.
     @see ComputeManager#runTaskUpdate(ComputableComponent)
     */
    @Override
    protected void runTaskUpdate(ComputableComponent pe)
    {
        // Uses the same dispatch as onTime.
        super.runTaskUpdate(pe);

        MonteCarloRun run = (MonteCarloRun)pe;

        if (project.isBasinInList(run.getBasinName()) &&
                project.isMetInList(run.getMetName()))
        {
            final BasinProxy bp = project.getBasinProxy(run.getBasinName());
            final MetProxy mp = project.getMetProxy(run.getMetName());

            if (run.isAvailable() && run.hasResults())
                Tasks.submit(new MonteCarloCurrentTask(this, run, bp, mp));
            else
                Tasks.submit(new MonteCarloUnavailableTask(this, run, bp));
        }
    }
}
