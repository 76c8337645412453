package hms.model.basin.transform;

import hms.model.data.PairedDataTable;

/**
 * The percent table an S-graph transform uses, held for it while the transform names the table.
 * The project tells no one of changes to its tables, so the transforms read the table again at
 * each compute.
 */
public class PercentTableCurve
{
	private PairedDataTable table;

	/**
	 * The table of owner, used by user (the same transform, or one copied from it).
	 */
	public PercentTableCurve(SGraphTransform owner, SGraphTransform user, PairedDataTable table)
	{
		// owner and user are not kept; only the table is held, and dispose releases it.
		this.table = table;
	}

	/**
	 * Lets go of the table.
	 */
	public void dispose()
	{
		table = null;
	}
}
