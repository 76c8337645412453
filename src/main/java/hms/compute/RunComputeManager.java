/*
 * Serves compute results for a project's runs and keeps listeners told whether each run's element
 * results are current. The constructor registers one task per run present at that time. Lookups
 * resolve a run by name through the project's run manager and read its RunResultsWriter. When a
 * run's compute starts, advances or ends, the base class notice goes out first. Then a
 * CurrentnessChecker or an UnavailableMarker is submitted to Tasks to send per-element notices,
 * and it is handed the basin and met proxies obtained here.
 */
package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.met.MetProxy;
import hms.model.project.ComponentType;
import hms.model.project.ComputableComponent;
import hms.model.project.Run;
import hms.model.project.RunManager;
import hms.util.Tasks;

import java.util.List;

public class RunComputeManager extends ComputeManager
{
  private RunSequencer sequencer;

  public RunComputeManager(Project project) {
    super(project);

    // super(project) must run first, because getRunManager reads the project through getProject.
    sequencer=new RunSequencer(this ,getRunManager(), this);

    // add a task for each Run
    for (Run run : getRunManager().getRuns()) {
      // Each run gets one ComputeTask. Runs added to the run manager later get none from this
      // loop.
      addTask(run);
    }
  }

  @Override
  public void dispose() {
    super.dispose();

    // The base class disposes listeners and tasks and clears the project before the sequencer is
    // disposed.
    sequencer.dispose();
    sequencer=null;
  }

  public String[] getOutputFiles(String runStr, boolean isDisplay) {
    // If isDisplay is true and the writer has no results, the result is an empty array; otherwise
    // every entry of the writer's output file list is copied, cast to String.
    RunResultsWriter runCompute=(RunResultsWriter)getRunCompute(runStr);
    // An unknown run name, already warned of, gives no files.
    if (runCompute==null || (isDisplay && !runCompute.hasResults()))
      return new String[0];
    List outputFiles=runCompute.getOutputFileList();
    int len=outputFiles.size();
    String[] output=new String[len];
    for (int count=0; count<len; count++) {
      output[count]=(String)outputFiles.get(count);
    }
    return output;
  }

  @Override
  public ComputeResult findElement(String runStr, String eleStr, boolean isDisplay) {
    // Warnings 13001 (unknown run) and 13000 (element absent from the results) are raised whatever
    // isDisplay is. With isDisplay true, a run that is not computed, a writer without results, or
    // an element that is not current each give null without a warning. With isDisplay false, an
    // outdated element is still returned.
    Run run=findRun(runStr);
    if (run==null) {
      ErrorProcessor.notifyError(13001, new Object[] { runStr }, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
      return null;
    }
    if (isDisplay && !run.isComputed()) {
      return null;
    }
    RunResultsWriter runCompute=run.getResults();
    if (isDisplay && !runCompute.hasResults()) {
      return null;
    }
    ComputeResult element=runCompute.getResult(eleStr);
    if (element==null) {
      ErrorProcessor.notifyError(13000, new Object[] { eleStr, runStr }, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
      return null;
    }
    if (isDisplay && !element.isCurrent()) {
      return null;
    }
    return element;
  }

  public ComponentType getComponentType(String runStr, String eleStr, boolean isDisplay) {
    ComputeResult element=findElement(runStr, eleStr, isDisplay);
    if (element!=null) {
      return element.getComponentType();
    }
    else {
      // Null covers both an unknown name and a result filtered out by findElement.
      return null;
    }
  }

  @Override
  public ComputeResult findElementChecked(String runStr, String eleStr, boolean isDisplay) {
    // No extra check is made here beyond the ones in findElement.
    return findElement(runStr, eleStr, isDisplay);
  }

  private RunManager getRunManager() {
    return getProject().getRunManager();
  }

  public Run findRun(String runStr) {
    return getRunManager().getRun(runStr);
  }

  public HecTime getEndTime(String runStr, String eleStr) {
    // This freshly built time is returned unchanged when the run is unknown or has no available
    // results.
    HecTime endTime=new HecTime(10);
    Run selectedRun=findRun(runStr);
    if (selectedRun!=null && selectedRun.isResultAvailable()) {
      AbstractFraResults runCompute=getRunCompute(runStr);
      endTime=runCompute.getComputeTime(eleStr);
    }
    return endTime;
  }

  /** Read the basin element to see when it was last changed and then read
      the Run to see if it has been computed since that date. */
  public boolean isCurrent(String runStr, String eleStr) {
    HecTime computeEnd;
    // The result is true only when the basin still holds the element and its compute time is at or
    // after its edit time. An equal time counts as current, matching CurrentnessChecker, but met
    // edits are not considered here. A missing element gives false.
    boolean isCurrent=false;
    Run selectedRun=findRun(runStr);
    if (selectedRun!=null && selectedRun.isResultAvailable()) {
      hms.model.basin.BasinProxy basinProxy=getProject().getBasinProxy(selectedRun.getBasinName());
      BasinModel myBasin=basinProxy.getModel();
      hms.model.basin.BasinElementBase basinElement=myBasin.getElement(eleStr);
      AbstractFraResults results=getRunCompute(runStr);
      computeEnd=results.getComputeTime(eleStr);
      HecTime editTime=basinElement==null ? null : basinElement.getModifiedTime(computeEnd, true);
      if (editTime!=null && computeEnd.greaterThanEqualTo(editTime)) {
        isCurrent=true;
      }
      basinProxy.release();
    }
    return (isCurrent);
  }

  public boolean isAvailable(String runStr) {
    // The result is false for an unknown run or one without available results. Otherwise it is
    // true unless some basin element was edited after its compute time; the loop stops at the
    // first such element, and an empty basin gives true.
    boolean isAvailable=true;
    Run selectedRun=findRun(runStr);
    if (selectedRun!=null && selectedRun.isResultAvailable()) {
      hms.model.basin.BasinProxy basinProxy=getProject().getBasinProxy(selectedRun.getBasinName());
      BasinModel basinModel=basinProxy.getModel();
      AbstractFraResults runCompute=getRunCompute(runStr);
      List<BasinElementBase> elements = basinModel.getElements(ComponentType.UNSPECIFIED);
      for (BasinElementBase element : elements) {

        // check if compute element is available
        HecTime computeTime=runCompute.getComputeTime(element.getName());
        if (computeTime.lessThan(element.getModifiedTime(computeTime, true))) {
          isAvailable=false;
          break;
        }
      }
      basinProxy.release();
    }
    else {
      isAvailable=false;
    }
    return (isAvailable);
  }

  /**
   * findRun itself raises no warning, so the 13001 warning for an unknown name comes from here.
   */
  public AbstractFraResults getRunCompute(String runStr) {
    Run run=findRun(runStr);
    if (run==null) {
      ErrorProcessor.notifyError(13001, new Object[] { runStr }, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
      return null;
    }
    return run.getResults();
  }

  /**
   * onComponentTime and runTaskUpdate in the base class call onTime, so they also schedule these
   * per-element checks.
   */
  @Override
  protected void onTime(ComputableComponent element, HecTime current) {
    super.onTime(element, current);
    Run run=(Run)element;
    // If either the run's basin or its met model is not in the project's lists, only the whole-run
    // notice from the base class is sent.
    if (getProject().isBasinInList(run.getBasinName()) && getProject().isMetInList(run.getMetName())) {
    BasinProxy basin=getProject().getBasinProxy(run.getBasinName());
    MetProxy met=getProject().getMetProxy(run.getMetName());
    // The same computed-and-available test that chose the base notice picks which task is
    // submitted.
    if (run.isComputed() && run.isResultAvailable()) {
      Tasks.submit(new CurrentnessChecker(this, run, basin, met));
    }
    else {
      Tasks.submit(new UnavailableMarker(this, run, basin));
    }
    }
  }
  @Override
  protected void onStart(ComputableComponent element, HecTime current) {
    // At compute start, listeners get the same pair of notices as in onTime.
    super.onStart(element, current);
    Run run=(Run)element;
    if (getProject().isBasinInList(run.getBasinName()) && getProject().isMetInList(run.getMetName())) {
      BasinProxy basin=getProject().getBasinProxy(run.getBasinName());
      MetProxy met=getProject().getMetProxy(run.getMetName());
      if (run.isComputed() && run.isResultAvailable()) {
	      Tasks.submit(new CurrentnessChecker(this, run, basin, met));
      }
      else {
        Tasks.submit(new UnavailableMarker(this, run, basin));
      }
    }
  }

  @Override
  protected void onEnd(ComputableComponent element) {
    // At compute end, listeners get the same pair of notices as in onTime.
    super.onEnd(element);
    Run run=(Run)element;
    if (getProject().isBasinInList(run.getBasinName()) && getProject().isMetInList(run.getMetName())) {
    BasinProxy basin=getProject().getBasinProxy(run.getBasinName());
    MetProxy met=getProject().getMetProxy(run.getMetName());
    if (run.isComputed() && run.isResultAvailable()) {
      Tasks.submit(new CurrentnessChecker(this, run, basin, met));
    }
    else {
      Tasks.submit(new UnavailableMarker(this, run, basin));
    }
    }
  }

}
