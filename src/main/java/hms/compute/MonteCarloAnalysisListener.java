package hms.compute;

import hms.model.data.DataCatalog;
import hms.model.montecarlo.MonteCarloAdapter;
import hms.model.montecarlo.MonteCarloAnalysis;

/**
*
* An object of this class listens to a Monte Carlo analysis and invalidates the
* target compute result when an event for the owner's analysis occurs.
*
*/
class MonteCarloAnalysisListener extends MonteCarloAdapter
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
	** Construct a MonteCarloAnalysisListener which is attached to the given
	** Analysis.
	**
	***************************************************************************/
	public MonteCarloAnalysisListener(ComputeResult parent,
		MonteCarloAnalysis analysis,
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
		// Dropping the target after detaching means any event still in flight reaches a null
		// target and is absorbed by the handler's catch.
		target = null;
	}

	/**
	 * Invalidates the target only when the run's name matches the owner's parent name under the
	 * catalog comparator. A null owner, parent name, event or target raises a NullPointerException
	 * that is swallowed, so a disposed listener silently ignores late events.
	 */
	@Override
	public void handleEvent(hms.model.montecarlo.MonteCarloRun data)
	{
		try
		{
			if (DataCatalog.getNameComparator().equals(this.owner.getParentName(),data.getName()))
			{
				// The result is invalidated before listeners are told, so anyone reacting to the
				// notification already sees it as invalid.
				this.target.invalidate();
				ComputeResult.notifyInvalidated(this.target);
			}
		}
		catch (NullPointerException e)
			{
			}
	}

} /* class MonteCarloAnalysisListener */
