package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinProxy;
import hms.model.data.DataCatalog;
import hms.model.met.MetProxy;
import hms.model.project.ComponentType;
import hms.model.project.ComputableComponent;
import hms.model.project.optimizer.OptimizerAlternative;
import hms.model.project.optimizer.OptimizerTrial;
import hms.model.project.optimizer.OptimizerTrialManager;
import hms.util.Tasks;

import java.util.Iterator;
import java.util.List;

/**
 Creates and manages the computation thread for a particular Trial.
 It has a <code>project</code> context that it uses to aquire the Trial to be executed.
 */
public class TrialManager extends ComputeManager
{
    /** listener for Trials being added or removed */
    private TrialListener listener;

    /**
     Constructs a new ComputeManager for the Trials in a particular project.
     @param project the Project to compute Trials.
     */
    public TrialManager(Project project)
    {
        super(project);

        // The listener is created before the existing trials are added; trials added afterwards
        // come in through the listener.
        listener = new TrialListener(this, getOptimizerManager(), this);

        // add the Trials to take care of.
        Iterator it = getOptimizerManager().getTrials().iterator();
        while (it.hasNext())
        {
            OptimizerTrial trial = (OptimizerTrial)it.next();
            // One task is registered for each trial that already exists in the project.
            addTask(trial);
        }
    }

    /**
     Disposes the ComputeManager and releases all related resources.
     */
    @Override
    public void dispose()
    {
        super.dispose();

        // The listener is null after this call, so dispose must run only once.
        listener.dispose();
        listener = null;
    }

    /**
     * Returns names of the elements in the trial.
     * Currency of the elements is not checked when performing this operation.
     * @param checkCurrency if <code>true</code> an empty array is returned when the trial is not available.
     * If time windows or currency need to be checked we <b>strongly</b> recomend you use {@link #getElementTime}
     * or {@link #isCurrent}.
     * @return the element names, or an empty array.
     */
    public String[] getElementNames(String trialName, boolean checkCurrency)
    {
        // if the project does not contain the trial return an empty array
        OptimizerTrial trial = findTrial(trialName);

        // extractOptimizer accepts a null trial, so it can run before the null test on the trial.
        final OptimizerAlternative run = extractOptimizer(trial);
        if ((trial == null) || (run == null))
        {
            Object[] args = new Object[]{trialName};
            // For a missing trial or alternative, a warning with the trial name goes to the
            // display list and an empty array is returned.
            ErrorProcessor.notifyError(13402, args, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
            return new String[0];
        }

        // An unavailable trial gives an empty array only when checkCurrency is set.
        if (checkCurrency && !trial.isAvailable())
            return new String[0];

        // Names follow the order of the latest alternative's element list; three elements give an
        // array of length 3.
        List componentList = run.getElements();
        int n = componentList.size();

        String[] elements = new String[n];
        for (int i = 0; i < n; ++i)
        {
            BasinElementBase be = (BasinElementBase)componentList.get(i);
            elements[i] = be.getName();
        }
        return elements;
    }

    /**
     * Returns a compute result if it can be found for the specified parameter.
     * If the requested series is not available, <code>null</code> is returned.
     * @param trialName the Trial whose result will be sought.
     * @param elementName the name of the model element who's result will be sought.
     * @param checkCurrency if <code>false</code> then currency will <b>not</b> be verifyed by checking times.
     * If time windows or currency need to be checked we <b>strongly</b> recomend you use {@link #getElementTime}
     * or {@link #isCurrent}
     * @return a compute result or <code>null</code> if it is unavailable.
     */
    @Override
    public ComputeResult findElement(String trialName, String elementName, boolean checkCurrency)
    {
        // Checks run in this order: trial exists, trial available, results compute current,
        // element result exists, element result current. All the currency steps apply only when
        // checkCurrency is set.
        ComputeResult result = null;

        // if the project does not contain the trial return null
        OptimizerTrial trial = findTrial(trialName);
        // getOptimizerRecord looks the trial up again by name.
        final OptimizerAlternative run = getOptimizerRecord(trialName);
        if ((trial == null) || (run == null))
        {
            ErrorProcessor.notifyError(13402, new Object[]{trialName}, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
            return null;
        }

        // if we are supposed to be checking currency and the trials are not current return null
        if (checkCurrency && !trial.isAvailable())
        {
            return null;
        }

        // return the result object for the specific factory
        TrialFraResults results = trial.getTrialResults();

        // check to make sure results are current if checkCurrency is true
        // otherwise it doesn't matter if they are current or not just return what we find
        if (checkCurrency && !results.hasResults())
        {
            return null;
        }
        // A missing element result is reported as an error with the element and trial names, even
        // when checkCurrency is false.
        result = results.getResult(elementName);

        // ensure the element got created
        if (result == null)
        {
            ErrorProcessor.notifyError(13400, new Object[]{elementName, trialName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            return null;
        }

        // result must be current if checkCurrency is true
        // otherwise we should return this result
        if  (checkCurrency && !result.isCurrent())
        {
            return null;
        }
        return result;
    }

    /**
     * Returns the result of the element, checking its currency.
     */
    @Override
    public ComputeResult getElement(String trialName, String seriesName)
    {
        // Always checks currency.
        return findElement(trialName, seriesName, true);
    }

    /**
     * Returns the component type of the element's result, or <code>null</code> if it is unavailable.
     */
    public ComponentType getComponentType(String trialName, String seriesName, boolean checkCurrency)
    {
    	// A null result, meaning not found or not current, gives a null type.
    	ComputeResult result = findElement(trialName, seriesName, checkCurrency);

    	if (result != null)
    		return result.getComponentType();

    	return null;
    }

    /**
     Returns the manager for Trials.
     @return the manager for Trials.
     */
    private OptimizerTrialManager getOptimizerManager()
    {
    	return project.basinOptimizerManager();
    }

    /**
     Returns the Trial associated with the trial name.
     @param trialName the name of the Trial to return.
     @return the Trial.
     */
    public OptimizerTrial findTrial(String trialName)
    {
        return getOptimizerManager().getTrial(trialName);
    }

    /**
     Returns the Run associated with the trial name.
     @param trialName the name of the Trial to return.
     @return the <code>OptimizerAlternative</code> representing the basin/met model and scenario that make up the
     Trial.
     */
    public OptimizerAlternative getOptimizerRecord(String trialName)
    {
        return extractOptimizer(findTrial(trialName));
    }

    /**
     Returns the OptimizerAlternative associated with the Optimizer Trial.
     @param trial the Trial who's OptimizerAlternative to extract.
     @return the <code>OptimizerAlternative</code> for the latest execution of the <code>Optimizer Trial</code>.
     */
    private OptimizerAlternative extractOptimizer(OptimizerTrial trial)
    {
        // A null trial gives null, so callers can test the trial and its alternative together.
        return (trial == null ? null : trial.getAlternative(true));
    }

    /**
     * Not supported for trials.
     */
    @Override
    public ComputeResult findElementChecked(String trialName, String componentName, boolean checkCurrency)
    {
        throw new UnsupportedOperationException();
    }

	public HecTime getElementTime(String trialName, String elementName)
    {
    	// This time is returned unchanged if the trial is missing, has no results, or does not
    	// contain the element.
    	HecTime time = new HecTime(10);

        OptimizerTrial trial = findTrial(trialName);
        if ((trial == null) || !trial.hasResults())
                return time;

        // Once hasResults passes, the latest alternative is used without a null check.
        List componentList = trial.getAlternative(true).getElements();

        // if any components match then we have a valid time
        boolean found = false;
        Iterator iter = componentList.iterator();
        while (iter.hasNext())
        {
            BasinElementBase be = (BasinElementBase)iter.next();
            // Names are matched with the catalog's comparator rather than String.equals.
            if (DataCatalog.getNameComparator().equals(be.getName(), elementName))
            {
                found = true;
                break;
            }
        }
        if (found)
            time = getResults(trialName).getComputeTime(elementName);
        return time;
    }

	public boolean isCurrent(String trialName, String elementName)
	{
        OptimizerTrial trial = findTrial(trialName);
        if ((trial == null) || !trial.hasResults())
                return false;

        List componentList = trial.getAlternative(true).getElements();

        // if any components match then we have a valid time
        boolean found = false;
        Iterator iter = componentList.iterator();
        while (iter.hasNext())
        {
            BasinElementBase be = (BasinElementBase)iter.next();
            if (DataCatalog.getNameComparator().equals(be.getName(), elementName))
            {
                found = true;
                break;
            }
        }
        if (!found)
            return false;

        BasinProxy bmc = project.getBasinProxy(trial.getBasinModelName());

        // The element must also exist by name in the trial's basin model.
        BasinElementBase basinElement = bmc.getModel().getElement(elementName);

        HecTime resultsTime = (getResults(trialName)).getComputeTime(elementName);
		HecTime componentTime = basinElement.getModifiedTime(resultsTime, true);
        bmc.release();

        // Equal times count as current.
        if (resultsTime.greaterThanEqualTo(componentTime))
            return true;

		return false;
	}

    /**
     * Returns the results of the trial.
     */
    public AbstractFraResults getResults(String runName)
    {
        OptimizerTrial run = findTrial(runName);

        // The trial must exist: the result of findTrial is used without a null check.
        return run.getTrialResults();
    }

    /**
     Creates a new execution thread for the indicated trial.
     @see ComputeManager#onTime(ComputableComponent, HecTime)
     */
    @Override
    protected void onTime(ComputableComponent pe, HecTime currentTime)
    {
        super.onTime(pe, currentTime);

        OptimizerTrial run = (OptimizerTrial)pe;

        // No task is submitted unless the project lists both the basin and the met models.
        if (project.isBasinInList(run.getBasinModelName()) &&
                project.isMetInList(run.getMetModelName()))
        {
            final BasinProxy bp = project.getBasinProxy(run.getBasinModelName());
            final MetProxy mp = project.getMetProxy(run.getMetModelName());

            // An available trial with results gets a time check per element. Any other trial has
            // all its elements reported not current.
            if (run.isAvailable() && run.hasResults())
                Tasks.submit(new TrialCurrentTask(this, run, bp, mp));
            else
                Tasks.submit(new TrialUnavailableTask(this, run, bp));
        }
    }

    /**
     * Creates a new execution thread for the indicated trial.
     * @see ComputeManager#onStart(ComputableComponent, HecTime)
     */
    @Override
    protected void onStart(ComputableComponent pe, HecTime currentTime)
    {
        // Uses the same dispatch as onTime.
        super.onStart(pe, currentTime);

        OptimizerTrial run = (OptimizerTrial)pe;

        if (project.isBasinInList(run.getBasinModelName()) &&
                project.isMetInList(run.getMetModelName()))
        {
            final BasinProxy bp = project.getBasinProxy(run.getBasinModelName());
            final MetProxy mp = project.getMetProxy(run.getMetModelName());

            if (run.isAvailable() && run.hasResults())
                Tasks.submit(new TrialCurrentTask(this, run, bp, mp));
            else
                Tasks.submit(new TrialUnavailableTask(this, run, bp));
        }
    }

    /**
     * Creates a new execution thread for the indicated trial.
     * @see ComputeManager#runTaskUpdate(ComputableComponent)
     */
    @Override
    protected void runTaskUpdate(ComputableComponent pe)
    {
        // Uses the same dispatch as onTime.
        super.runTaskUpdate(pe);

        OptimizerTrial run = (OptimizerTrial)pe;

        if (project.isBasinInList(run.getBasinModelName()) &&
                project.isMetInList(run.getMetModelName()))
        {
            final BasinProxy bp = project.getBasinProxy(run.getBasinModelName());
            final MetProxy mp = project.getMetProxy(run.getMetModelName());

            if (run.isAvailable() && run.hasResults())
                Tasks.submit(new TrialCurrentTask(this, run, bp, mp));
            else
                Tasks.submit(new TrialUnavailableTask(this, run, bp));
        }
    }
}
