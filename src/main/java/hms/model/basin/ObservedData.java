package hms.model.basin;

/**
 * The gages observed at an element: its flow and, at a reservoir, its pool elevation.
 */
public class ObservedData
{
	/**
	 * Both gage names start as empty strings, not null.
	 */
	String flowGageName = "";
	String elevationGageName = "";

	public String getElevationGageName()
	{
		return elevationGageName;
	}
}
