/*
 * Checks on a worker thread whether each element of a Monte Carlo run's basin model is still
 * current against the run's results. It reports each verdict to the listeners of the owning
 * MonteCarloRunManager. That manager submits the task only when the run is available and has
 * results, and call just delegates to checkCurrency. Both proxies are released in the finally that
 * follows reading their models.
 */
package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;
import hms.model.met.MetModel;
import hms.model.met.MetProxy;
import hms.model.montecarlo.MonteCarloRun;
import hms.model.project.ComponentType;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class MonteCarloCurrentTask implements Callable
{
    private MonteCarloRun run;
    private BasinProxy basin;
    private MetProxy met;

    final MonteCarloRunManager owner;

    public MonteCarloCurrentTask(MonteCarloRunManager manager, MonteCarloRun run,
    		BasinProxy basin, MetProxy met)
    {
		this.owner = manager;
    	this.run = run;
    	this.basin = basin;
    	this.met = met;
    }

    /**
     * Cycles through elements checking for out of currency.
     */
    public Integer checkCurrency()
        throws Exception
    {
    	try
    	{
	    	// A closed manager or a missing proxy ends the task with 0, sends no notifications and
	    	// releases neither proxy.
	    	if (owner.isClosed() || (basin == null) || (met == null))
	    		return new Integer(0);

	    	// Compute times come from the run's FRA results, found through the manager by run
	    	// name.
	    	AbstractFraResults results = owner.getResults(run.getName());
	
	        BasinModel basinModel = this.basin.getModel();
	        MetModel metElements = met.getModel();

        	try
	    	{
                List elements = basinModel.getElements(ComponentType.UNSPECIFIED);
                Iterator it = elements.iterator();
                while (it.hasNext())
                {
                	BasinElementBase element = (BasinElementBase)it.next();

                    HecTime resultsTime = results.getComputeTime(element.getName());
                    // This is the element's modification time as the basin model reports it, and a
                    // met edit time below may raise it.
                    HecTime componentTime = element.getModifiedTime(resultsTime, true);

                    // if the component is a subbasin then
                    // its met's time counts as well
                    if (element.getComponentType().equals(ComponentType.SUB_BASIN))
                    {
                        HecTime metTime = metElements.getEditTime(element.getName());
                        if ((metTime != null) && metTime.isDefined())
                        {
                            // Only a later met edit replaces the element time. With results at
                            // 10:00, an element edit at 09:00 and a met edit at 11:00, the time
                            // becomes 11:00 and the element is reported not current.
                            if (metTime.greaterThan(componentTime))
                                componentTime.set(metTime);
                        }
                    }

                    // A time equal to the results time counts as current, so only a strictly later
                    // edit flags the element.
                    if (componentTime.greaterThan(resultsTime))
                    {
                        if (ApplicationSettings.isDebug())
                        {
                            System.out.println("Not Current for Monte Carlo: " + run.getName() +
                                    "  Element: " + element.getName());
                        }
                        owner.notifyListenersFor(run, "", element.getName(), false);
                    }
                    else
                    {
                        if (ApplicationSettings.isDebug())
                            System.out.println("Are Current for Monte Carlo: " + run.getName() +
                                    "  Element: " + element.getName());
                        owner.notifyListenersFor(run, "", element.getName(), true);
                    }
                }
                return new Integer(0);
	        }
	        finally
	        {
	        	// This runs whether the loop finishes or throws, so each proxy is released once
	        	// after its model was read.
	        	this.basin.release();
	        	met.release();
	        }
    	}
    	catch(Throwable e)
    	{
            // Failures are reported only while the manager is open, so errors raised during
            // shutdown pass silently. The task then returns -1.
            if (!owner.isClosed())
                ErrorProcessor.notifyError(e);
    	}

       return new Integer(-1);
    }

    /*** Implementation of Callable */
    @Override
    public Object call()
        throws Exception
    {
        return(checkCurrency());
    }
}
