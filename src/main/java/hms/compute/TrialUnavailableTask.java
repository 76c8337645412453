/*
 * Reports every element listed by an optimizer trial's alternative as not current to the
 * TrialManager's listeners. TrialManager submits it when the trial is unavailable or has no
 * results, and call delegates to markUnavailable.
 */
package hms.compute;

import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;
import hms.model.project.optimizer.OptimizerTrial;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class TrialUnavailableTask implements Callable
{
    private OptimizerTrial trial;
    private BasinProxy basin;

    final TrialManager owner;

    public TrialUnavailableTask(TrialManager manager, OptimizerTrial trial,
    		BasinProxy basin)
    {
		this.owner = manager;
        this.trial = trial;
        this.basin = basin;
    }

    /**
     * Cycles through elements marking them as out of currency.
     */
    public Integer markUnavailable()
        throws Exception
    {
    	// This stays null until the model is read, which tells the finally whether the basin must
    	// be released.
    	BasinModel basinModel = null;
    	try
    	{
	    	// Returns 0 with no notifications when the manager is closed or the proxy is missing.
	    	if (owner.isClosed() || (basin == null))
	    		return new Integer(0);

            basinModel = this.basin.getModel();

            // for all basins active in the cropped scenario
            List basinRecords = trial.getAlternative(true).getElements();
            Iterator it = basinRecords.iterator();
            while (it.hasNext())
            {
            	BasinElementBase origElement = (BasinElementBase)it.next();
            	// The name sent to listeners comes from the basin model's element of the same
            	// name, not from the alternative's copy.
            	BasinElementBase element = basinModel.getElement(origElement.getName());
	            if (ApplicationSettings.isDebug())
	            {
	                    System.out.println("Unavailable for Trial: " + trial.getName() +
	                            "  Element: " + element.getName());
	            }
	            owner.notifyListenersFor(trial, "", element.getName(), false);
	        }
            return new Integer(0);
    	}
    	catch(Throwable e)
    	{
            // Failures are reported only while the manager is open, and the task then returns -1.
            if (!owner.isClosed())
                ErrorProcessor.notifyError(e);
    	}
    	finally
    	{
    		// release the basin view, also when the loop throws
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
