package hms.compute;

import hec.heclib.util.HecTime;

import hms.model.Project;
import hms.model.project.ComputableComponent;
import hms.model.project.ComputeOptions;
import hms.model.project.ComputeType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract class used as the base class of all managers of compute results.The managers coordinate the events relating to these results within the HMS application.
 * Instances of the class are associated with a particular project.
 */
public abstract class ComputeManager
{
  /** Flag for whether the manager has been disposed */
  private AtomicBoolean closed=new AtomicBoolean(false);
  protected Project project;
  /** the registered listeners */
  private List listeners;
  /** the compute tasks */
  protected List tasks;

  public ComputeManager(Project project) {
    this.project=project;
    listeners=new ArrayList();
    tasks=new ArrayList();
  }

  /**
   * Deallocate the memory of the object when no longer needed
   */
  public void dispose()
  {
    // Marked closed before teardown so tasks still running see the flag before listeners and tasks
    // become null.
    closed.set(true);

    project=null;

    if (listeners!=null) {
      // dispose of all listeners
      for (ResultsListener listener : (List<ResultsListener>)listeners) {
        // Each listener is disposed here, so a listener shared with another manager is disposed as
        // well.
        listener.dispose();
      }
      listeners.clear();
      listeners=null;
    }

    if (tasks!=null) {
      // dispose of all tasks
      for (ComputeTask task : (List<ComputeTask>)tasks) {
        task.dispose();
      }
      tasks.clear();
      tasks=null;
    }
  }

  /**
   * checks whether this is disposed
   * @return <code>true</code> if closed, otherwise the manager is still valid.
   */
  protected boolean isClosed() {
    return closed.get();
  }

  /**
   * adds a new computational task to the object
   * @param element The element of the object
   * @return No value is returned.
   */
  protected void addTask(ComputableComponent element)
  {
    // The manager is passed as both owner and manager, so task callbacks come back to this
    // instance.
    tasks.add(new ComputeTask(this, element, this));
  }

  /**
   * removes a computational task from the object
   * @param ct The compute type of the task
   * @param eleStr The key of the task
   * @return No value is returned.
   */
  protected void removeTask(ComputeType ct, String eleStr)
  {
    // Iterates over a copy because the matching task is removed from the live list inside the
    // loop; only the first match is removed.
    for (ComputeTask task : new ArrayList<ComputeTask>(tasks)) {
      // Keys are compared with the catalog name matcher rather than String.equals, so matching
      // follows its naming rules.
      if (task.getComputeType().equals(ct) && hms.model.data.DataCatalog.getNameComparator().equals(task.getKey(), eleStr)) {
        tasks.remove(task);
        task.dispose();
        task=null;
        break;
      }
    }
  }

  /**
   * Searches for the compute result of the requested element name, checks
   * if the compute result has been calculated and whether the results are current
   * and emits an error if incorrect results have been found.
   *
   * @param runName the run name
   * @param elementName the element name
   * @param checkStatus a 'univeral' checkStatus
   * @return the compute result or null if nothing was found
   */
  public abstract ComputeResult findElement(String runName, String elementName, boolean checkStatus);

  /**
   * Searches for the compute result of the requested element name, checks
   * if the compute result has been calculated and whether the results are current
   * and emits an error if incorrect results have been found.
   *
   * @param runName the run name
   * @param elementName the element name
   * @return the compute result or null if nothing was found
   */
  public ComputeResult getElement(String runName, String elementName) {
    return findElement(runName, elementName, true);
  }

  /**
   * Searches for the compute result of the requested element name, checks
   * whether the results are current and emits an error if outdated results have been found.
   *
   * @param runName the run name
   * @param elementName the element name
   * @param isDisplay Display indicator - typically takes the value <code>true</code>
   * @return the compute result or null if nothing was found
   */
  public abstract ComputeResult findElementChecked(String runName, String elementName, boolean isDisplay);

  /**
   * notifies all listeners of the results
   * @param element The element of the object
   * @param isCurrent Whether the results are current
   * @return No value is returned.
   */
  public synchronized void notifyListeners(ComputableComponent element, boolean isCurrent){
    // Notifies from a snapshot so listeners may add or remove themselves during the callback
    // without a concurrent modification error.
    for (ResultsListener listener : (List<ResultsListener>)copyListeners()) {
      listener.resultsChanged(element, isCurrent);
    }
  }

  /**
   * triggered when the compute of a object is about to start
   * @param element The element of the object
   * @param current The current object
   * @return No value is returned.
   */
  protected void onStart(ComputableComponent element, HecTime current) {
    // Results count as current only when the element is both computed and has results available;
    // otherwise listeners get false.
    if (element.isComputed() && element.isResultAvailable()) {
      notifyListeners(element, true);
    }
    else {
      notifyListeners(element, false);
    }
  }

  /**
   * triggered when the compute of a object reached its end
   * @param element The element of the object
   * @return No value is returned.
   */
  protected void onEnd(ComputableComponent element) {
    if (element.isComputed() && element.isResultAvailable()) {
      notifyListeners(element, true);
    }
    else {
      notifyListeners(element, false);
    }
  }

  /**
   * triggered during compute to notify of compute progress
   * @param element The element of the object
   * @param cp The cp of the object
   * @param current The current object
   * @return No value is returned.
   */
  protected void onComponentTime(ComputableComponent element, ComputeOptions cp, HecTime current) {
    onTime(element, current);
  }

  /**
   * triggered during compute to notify of compute progress
   * @param element The element of the object
   * @param current The current time for reference
   * @return No value is returned.
   */
  protected void onTime(ComputableComponent element, HecTime current) {
    if (element.isComputed() && element.isResultAvailable()) {
      notifyListeners(element, true);
    }
    else {
      notifyListeners(element, false);
    }
  }

  /**
   * called when the results of an element must be checked again
   * @param element The element of the object
   */
  protected void runTaskUpdate(ComputableComponent element) {
    onTime(element, new HecTime(10));
  }

  /**
   * notifies all listeners of the results
   * @param component The component of the object
   * @param context The context of the object
   * @param eleStr The eleStr of the object
   * @param isCurrent Whether the results are current
   * @return No value is returned.
   */
  protected synchronized void notifyListenersFor(ComputableComponent component, String context, String eleStr, boolean isCurrent){

    for (ResultsListener listener : (List<ResultsListener>)copyListeners()) {
      listener.elementResultsChanged(component, context, eleStr, isCurrent);
    }
  }

  /**
   * Adds the listener to the object
   * @param commsListener The results listener
   * @return No value is returned.
   */
  public void addListener(ResultsListener commsListener) {
    // Add and remove lock the list as copyListeners does, so registration is synchronized with
    // copying.
    synchronized (listeners) {
      listeners.add(commsListener);
    }
  }

  /**
   * removes a listener from the object
   * @param commsListener The results listener
   * @return No value is returned.
   */
  public void removeListener(ResultsListener commsListener) {
    synchronized (listeners) {
      listeners.remove(commsListener);
    }
  }

  /**
   * creates a copy of the listeners
   * @return The copy of the listeners
   */
  protected List copyListeners() {
    synchronized (listeners) {
      return new ArrayList(listeners);
    }
  }

  protected Project getProject() {
    return project;
  }

}
