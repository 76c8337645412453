package hms.model.basin.transform;

/**
 * How the S-graph transform gets its lag: specified by the user, or by the Maricopa equation.
 */
public enum LagMethod
{
	SPECIFIED, MARICOPA;

	public String toString()
	{
		// parse compares against this text, so what writeParameters prints reads back as the same
		// method.
		return TransformParameter.words(name());
	}

	/**
	 * The method written as text, ignoring case; SPECIFIED for any other text.
	 */
	public static LagMethod parse(String text)
	{
		return MARICOPA.toString().equalsIgnoreCase(text) ? MARICOPA : SPECIFIED;
	}
}
