package hms.compute;

import hms.model.project.ComputeType;
import hms.model.project.analysis.AnalysisManager;
import hms.model.project.analysis.DepthAreaAdapter;
import hms.model.project.analysis.DepthAreaDefinition;

/**
 * Turns depth area add and remove events into task registration on the controller.
 */
class DepthAreaListener extends DepthAreaAdapter
{
	private AnalysisController manager;

	/**
	 * Only the third argument is stored. The first is ignored.
	 */
	public DepthAreaListener(AnalysisController owner,
							 AnalysisManager analyses,
							 AnalysisController manager)

	{
		super(analyses);

		this.manager = manager;
	}

	/**
	 * Called when unregistering from the <code>AnalysisManager</code>
	 */
	@Override
	public void dispose()
	{
		super.dispose();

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
	public void depthAreaAdded(DepthAreaDefinition depthArea)
	{
		manager.addTask(depthArea);
	}

	/**
	 * Called when depth area has been removed.
	 *
	 * @param depthArea the depth area
	 */
	@Override
	public void depthAreaRemoved(DepthAreaDefinition depthArea)
	{
		manager.removeTask(ComputeType.DEPTH_AREA, depthArea.getName());
	}
}
