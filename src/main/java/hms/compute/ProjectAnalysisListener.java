package hms.compute;

import hms.model.data.DataCatalog;
import hms.model.project.ProjectAdapter;
import hms.model.project.ProjectNotifier;

/**
*
* An object of this class listens to a Project Analysis and invalidates the
* target compute result when a matching event occurs.
*
*/
class ProjectAnalysisListener extends ProjectAdapter
{

// Attributes ------------------------------------------------------------------------------

	/*************************************************************************
	** attribute reference to the compute result invalidated when the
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
	** Construct a ProjectAnalysisListener which is attached to the given
	** Analysis.
	**
	***************************************************************************/
	public ProjectAnalysisListener(ComputeResult parent,
		ProjectNotifier analysis,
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
		// Once cleared, a late match ends in the caught NullPointerException and changes nothing.
		target = null;
	}

	/**
	 * Invalidates the target only when the pattern equals the owner's parent name under the
	 * catalog comparator. Null owner, name or target (after dispose) is absorbed by the empty
	 * catch.
	 */
	@Override
	public void handleMatch(String pattern)
	{
		try
		{
			if (DataCatalog.getNameComparator().equals(this.owner.getParentName(),pattern))
			{
				// Invalidate before notifying so listeners see the result already invalid.
				target.invalidate();
				ComputeResult.notifyInvalidated(target);
			}
		}
		catch (NullPointerException e)
			{
			}
	}

} /* class ProjectAnalysisListener */
