package hms.compute;

import hec.heclib.util.HecTime;

import hms.model.project.ComputableComponent;
import hms.model.project.ComputeOptions;
import hms.model.project.ComputeTaskBase;

/**
 * A computational element.
 */

public class ComputeTask extends ComputeTaskBase
{
  final ComputeManager owner;
  private ComputeManager manager;

  public ComputeTask(ComputeManager owner, ComputableComponent element, ComputeManager manager) {
    super(element);
    this.owner=owner;
    this.manager = manager;
  }

  @Override
  public void dispose()
  {
    super.dispose();
    // Only the manager reference is cleared; the final owner field keeps its reference after
    // disposal.
    manager = null;
  }

  /**
   * called when the associated element starts its computation.
   * @param current The current element
   * @return No value is returned.
   */
  @Override
  public void onStart(HecTime current) {
    // Callbacks after dispose would throw a NullPointerException, since manager is cleared there.
    manager.onStart(element, current);
  }

  /**
   * called when the associated element finishes its computation
   * @return No value is returned.
   */
  @Override
  public void onEnd() {
    manager.onEnd(element);
  }

  /**
   * called when the associated element continues its computation
   * @param current The current time
   * @return No value is returned.
   */
  @Override
  public void onTime(HecTime current) {
    manager.onTime(element, current);
  }

  /**
   * called when the associated element continues its computation
   * @param cp The compute options
   * @param current The current time
   */
  @Override
  public void onComponentTime(ComputeOptions cp, HecTime current) {
    manager.onComponentTime(element, cp, current);
  }

}
