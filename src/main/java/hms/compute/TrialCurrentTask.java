/*
 * Checks on a worker thread whether each element of an optimizer trial is still current against
 * the trial's results, and tells the TrialManager's listeners. TrialManager submits it only when
 * the trial is available and has results, and call delegates to checkCurrency. Unlike the Monte
 * Carlo check, it covers only the elements listed by the trial's alternative, not the whole basin
 * model. It returns 0 on success or an early exit, and -1 after an error.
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
import hms.model.project.ComponentType;
import hms.model.project.optimizer.OptimizerTrial;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class TrialCurrentTask implements Callable
{
    private OptimizerTrial trial;
    private BasinProxy basin;
    private MetProxy met;

    final TrialManager owner;

    public TrialCurrentTask(TrialManager manager, OptimizerTrial trial,
            BasinProxy basin, MetProxy met)
    {
        this.owner = manager;
        this.trial = trial;
        this.basin = basin;
        this.met = met;
    }

    /**
     * Cycles through elements checking for their currency.
     */
    public Integer checkCurrency()
            throws Exception
    {
        try
        {
            // A closed manager or a missing proxy returns 0 with no notifications and no release.
            if (owner.isClosed() || (basin == null) || (met == null))
                return new Integer(0);

            // Compute times are read from the trial's results, found through the manager by trial
            // name.
            AbstractFraResults results = owner.getResults(trial.getName());

            BasinModel basinModel = this.basin.getModel();
            MetModel metElements = met.getModel();

            try
            {
                // for all basins active in the cropped scenario
                List basinRecords = trial.getAlternative(true).getElements();
                Iterator it = basinRecords.iterator();
                while (it.hasNext())
                {
                    final BasinElementBase origComponent = (BasinElementBase)it.next();
                    // The alternative's element supplies only its name. Component type and
                    // modification time come from the element of the same name in the basin model
                    // read through the proxy.
                    final BasinElementBase component = basinModel.getElement(origComponent.getName());

                    HecTime resultsTime = results.getComputeTime(component.getName());
                    HecTime componentTime = component.getModifiedTime(resultsTime, true);

                    // if the component is a subbasin then
                    // its met's time counts as well
                    if (component.getComponentType().equals(ComponentType.SUB_BASIN))
                    {
                        HecTime metTime = metElements.getEditTime(component.getName());
                        if ((metTime != null) && metTime.isDefined())
                        {
                            // A later met edit wins. With results at 08:00, an element edit at
                            // 07:00 and a met edit at 09:00, the time becomes 09:00 and the
                            // element is reported not current.
                            if (metTime.greaterThan(componentTime))
                                componentTime.set(metTime);
                        }
                    }

                    // Equal times count as current, so only a strictly later edit marks the
                    // element out of date.
                    if (componentTime.greaterThan(resultsTime))
                    {
                        if (ApplicationSettings.isDebug())
                        {
                            System.out.println("Not Current for Trial: " + trial.getName() +
                                    "  Element: " + component.getName());
                        }
                        owner.notifyListenersFor(trial, "", component.getName(), false);
                    }
                    else
                    {
                        if (ApplicationSettings.isDebug())
                            System.out.println("Are Current for Trial: " + trial.getName() +
                                    "  Element: " + component.getName());
                        owner.notifyListenersFor(trial, "", component.getName(), true);
                    }
                }
                return new Integer(0);
            }
            finally
            {
                // release the basin and met views
                basin.release();
                met.release();
            }
        }
        catch(Throwable e)
        {
            // Errors during shutdown are not reported, and either way the task returns -1.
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
