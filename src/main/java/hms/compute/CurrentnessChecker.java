/*
 * Runs in the background for one run, comparing each basin element's last edit time with the time
 * the run last computed that element, and sends the manager's listeners one current or not-current
 * notice per element. Sub-basin elements also count edits made to the met model for that element
 * name. The basin and met proxies arrive already obtained and are released once the element loop
 * ends, even if it throws. The result is 0 after a finished or skipped check and -1 after any
 * throwable.
 */
package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorProcessor;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComponentType;
import hms.model.project.Run;

import java.util.List;
import java.util.concurrent.Callable;

class CurrentnessChecker implements Callable {
  private Run run;
  private hms.model.basin.BasinProxy basin;
  private hms.model.met.MetProxy met;
  final RunComputeManager manager;

  public CurrentnessChecker(RunComputeManager o, Run r, hms.model.basin.BasinProxy b, hms.model.met.MetProxy m) {
    this.manager = o;
    this.run = r;
    this.basin = b;
    this.met = m;
  }

  /** Read each basin element to see when it was last changed and then read
      the Run to see if it has been computed since that date. */
  public Integer checkCurrentness() throws Exception {
    try {
      // A disposed manager, or a run whose basin or met proxy could not be supplied, gives 0
      // without any notification.
      if (manager.isClosed() || (basin == null) || (met == null)) {
        return new Integer(0);
      }

      AbstractFraResults results = manager.getRunCompute(run.getName());

      hms.model.basin.BasinModel basinModel = basin.getModel();
      hms.model.met.MetModel metModel = met.getModel();
      try {
        List l = basinModel.getElements(ComponentType.UNSPECIFIED);
        for (int i = 0; i<l.size(); i++) {
          hms.model.basin.BasinElementBase el=(hms.model.basin.BasinElementBase) l.get(i);

          HecTime computeTime = results.getComputeTime(el.getName());
          //get edit time
          HecTime editTime = el.getModifiedTime(computeTime, true);
          // Only sub-basins take the met model's edit time into account; every other element type
          // is judged by its own edit time alone.
          if (el.getComponentType().equals(ComponentType.SUB_BASIN)) {
            //Reset edit time to the met model time, if later than element edit time.
            HecTime metTime = metModel.getEditTime(el.getName());
            if ( (metTime != null) && metTime.isDefined()) {
              if (metTime.greaterThan(editTime)) {
                // The edit time is moved forward in place. For example, an element edited at 10:00
                // with met edits at 12:00 and a compute at 11:00 ends with an edit time of 12:00,
                // so the element is marked not current.
                editTime.set(metTime);
              }
            }
          }

          //Check if the compute was done after the last edit
          if (editTime.greaterThan(computeTime)) {
            if (ApplicationSettings.isDebug()) {
              System.out.println("Not Current for Run: " + run.getName() +
                               "  Element: " + el.getName());
            }
            manager.notifyListenersFor(run, "", el.getName(), false);
          }
          else {
            if (ApplicationSettings.isDebug()) {
              System.out.println("Are Current for Run: " + run.getName() +
                                 "  Element: " + el.getName());
            }
            manager.notifyListenersFor(run, "", el.getName(), true);
          }
        }
      }
      finally {
        // Both proxies are released in the finally, after the loop ends or fails.
        basin.release();
        met.release();
      }

      return new Integer(0);
    }
    catch (Throwable t) {
      // Errors raised after the manager was disposed are dropped rather than reported.
      if (!manager.isClosed()) {
        ErrorProcessor.notifyError(t);
      }
      return new Integer( -1);
    }
  }

  /**
   * Tasks.submit runs the check through this method.
   */
  @Override public Object call() throws Exception {
    return checkCurrentness();
  }
}
