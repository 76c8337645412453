package hms.compute;

/**
*
* A hook with a single callback that does nothing by default.
*
*/
public class AnalysisHook
{

// methods --Hook Methods---------------------------------------------------------------------

	public void reset()
	{
	}

}
