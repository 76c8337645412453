/*
 * For a run without usable results, tells the manager's listeners that every element in the run's
 * basin is not current. The basin is read through the given proxy, which is released in the
 * finally only if its model was obtained. The result is 0 after a finished or skipped pass and -1
 * after any throwable, which is reported unless the manager is already closed.
 */
package hms.compute;

import hms.ErrorProcessor;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComponentType;
import hms.model.project.Run;

import java.util.List;
import java.util.concurrent.Callable;

class UnavailableMarker implements Callable {
  private Run run;
  private hms.model.basin.BasinProxy basin;
  final RunComputeManager manager;

  public UnavailableMarker(RunComputeManager o, Run r, hms.model.basin.BasinProxy b) {
    this.manager = o;
    this.run = r;
    this.basin = b;
  }

  public Integer markUnavailable() throws Exception {
    hms.model.basin.BasinModel basinModel = null;
    try {
      // This early return passes through the finally, which releases the basin only once it was
      // read.
      if (manager.isClosed() || (basin == null)) {
        return new Integer(0);
      }
      else {
        basinModel = basin.getModel();
        List l = basinModel.getElements(ComponentType.UNSPECIFIED);
        for (int i = 0; i<l.size(); i++) {
          hms.model.basin.BasinElementBase el=(hms.model.basin.BasinElementBase) l.get(i);
          if (ApplicationSettings.isDebug()) {
            System.out.println("Unavailable for Run: " + run.getName() +
                               "  Element: " + el.getName());
          }
          // Each basin element gets one not-current notice, keyed by its name, with the run as the
          // component.
          manager.notifyListenersFor(run, "", el.getName(), false);
        }
        return new Integer(0);
      }
    }
    catch (Throwable t) {
      if (!manager.isClosed()) {
        ErrorProcessor.notifyError(t);
      }
      return new Integer( -1);
    }
    finally {
      // basinModel stays null if getModel threw, so in that case the proxy is not released here.
      if (basinModel != null) {
        basin.release();
      }
    }
  }

  /**
   * Tasks.submit runs the marking through this method.
   */
  @Override public Object call() throws Exception {
    return markUnavailable();
  }
}
