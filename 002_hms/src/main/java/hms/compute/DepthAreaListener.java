package hms.compute;

import hms.model.project.ComputeType;
import hms.model.project.deptharea.DepthAreaAdapter;
import hms.model.project.deptharea.DepthAreaComponent;
import hms.model.project.deptharea.DepthAreaResults;

/**
 * Turns depth area add and remove events into task registration on the controller.
 */
class DepthAreaListener extends DepthAreaAdapter
{
	private AnalysisController manager;

	/**
	 * Only the third argument is stored. The first is ignored.
	 */
	public DepthAreaListener(AnalysisController manager,
							 DepthAreaResults results,
							 AnalysisController manager2)

	{
		super(results);

		this.manager = manager2;
	}

	/**
	 * Called when unregistering from the <code>DepthAreaResults</code>
	 */
	@Override
	public void unregister()
	{
		super.unregister();

		// After this point any further event would throw a NullPointerException, so unregister
		// must come after the last delivery.
		manager = null;
	}

	/**
	 * Called when depth area has been added.
	 *
	 * @param depthArea the depth area
	 */
	@Override
	public void depthAreaAdded(DepthAreaComponent depthArea)
	{
		manager.addTask(depthArea);
	}

	/**
	 * Called when depth area has been removed.
	 *
	 * @param depthArea the depth area
	 */
	@Override
	public void depthAreaRemoved(DepthAreaComponent depthArea)
	{
		manager.removeTask(ComputeType.DEPTH_AREA, depthArea.getName());
	}
}
