/*
 * Marks every element of a Monte Carlo run's basin model as not current, with one listener
 * notification per element. MonteCarloRunManager submits this task instead of the currency check
 * when the run is unavailable or has no results. call delegates to markUnavailable.
 */
package hms.compute;

import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;
import hms.model.montecarlo.MonteCarloRun;
import hms.model.project.ComponentType;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class MonteCarloUnavailableTask implements Callable
{
    private MonteCarloRun run;
    private BasinProxy basin;

    final MonteCarloRunManager owner;

    public MonteCarloUnavailableTask(MonteCarloRunManager manager, MonteCarloRun run,
    		BasinProxy basin)
    {
		this.owner = manager;
    	this.run = run;
    	this.basin = basin;
    }

    /**
     * Cycles through elements marking them as out of Currency.
     */
    public Integer markUnavailable()
        throws Exception
    {
    	// This is declared outside the try so the finally can tell whether the model was read, and
    	// the basin is released only in that case.
    	BasinModel basinModel = null;
    	try
    	{
	    	// A closed manager or a missing proxy returns 0 without notifying anyone. Because
	    	// basinModel is still null, the basin is not released either.
	    	if (owner.isClosed() || (basin == null))
	    		return new Integer(0);

	        basinModel = this.basin.getModel();
	
	        List elements = basinModel.getElements(ComponentType.UNSPECIFIED);
	        Iterator it = elements.iterator();
	        while (it.hasNext())
	        {
	            BasinElementBase component = (BasinElementBase)it.next();
	
	            if (ApplicationSettings.isDebug())
	            {
	                System.out.println("Unavailable for Monte Carlo: " + run.getName() +
	                        "  Element: " + component.getName());
	            }
	            owner.notifyListenersFor(run, "", component.getName(), false);
	        }
            return new Integer(0);
    	}
    	catch(Throwable e)
    	{
            // Errors are reported only while the manager is open, and the task then returns -1.
            if (!owner.isClosed())
                ErrorProcessor.notifyError(e);
    	}
    	finally
    	{
    		// The finally block runs on every path; the basin is released only once it was read.
    		if (basinModel != null)
    			basin.release();
    	}

        return new Integer(-1);
    }

    /*** Implementation of Callable */
    @Override
    public Object call()
        throws Exception
    {
        return(markUnavailable());
    }
}
