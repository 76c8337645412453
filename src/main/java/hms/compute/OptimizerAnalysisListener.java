package hms.compute;

import hms.model.data.DataCatalog;
import hms.model.project.optimizer.OptimizerAdapter;
import hms.model.project.optimizer.OptimizerAnalysis;

/**
*
* An object of this class listens to an Optimizer Analysis and invalidates the
* target compute result when a matching event occurs.
*
*/
class OptimizerAnalysisListener extends OptimizerAdapter
{

// Attributes ------------------------------------------------------------------------------

	/*************************************************************************
	** attribute reference to the compute result invalidated when the optimizer
	** analysis changes.
	**
	*************************************************************************/
	private ComputeResult target;

	/*************************************************************************
	** the compute result whose name is matched against incoming events.
	**
	*************************************************************************/
	final ComputeResult owner;

// Constructors ------------------------------------------------------------------------------------

	/***************************************************************************
	**
	** Construct an OptimizerAnalysisListener which is attached to the given
	** Analysis.
	**
	***************************************************************************/
	public OptimizerAnalysisListener(ComputeResult parent,
		OptimizerAnalysis analysis,
		ComputeResult child)
	{
		super(analysis);
		owner = parent;
		target = child;
	}

// Methods--Hook Methods ------------------------------------------------------------------

	@Override
	public void dispose()
	{
		super.dispose();
		// Cleared after detaching, so a late match hits the swallowed NullPointerException instead
		// of invalidating a released result.
		target = null;
	}

	/**
	 * Invalidates the target only when the matched pattern equals the owner's parent name under
	 * the catalog comparator. A null target after dispose, or a null owner, throws a
	 * NullPointerException that is caught and ignored.
	 */
	@Override
	public void handleMatch(String pattern)
	{
		try
		{
			if (DataCatalog.getNameComparator().equals(this.owner.getParentName(),pattern))
			{
				// Invalidate first, then notify, so listeners observe the new state.
				target.invalidate();
				ComputeResult.notifyInvalidated(target);
			}
		}
		catch (NullPointerException e)
			{
			}
	}

} /* class OptimizerAnalysisListener */
