package hms.model.basin.transform;

import hms.model.ComputationMethod;

/**
 * The parameters of the Snyder unit hydrograph: Tp and Cp, and the basin measures from which the
 * Fort Worth and Tulsa methods estimate them.
 */
public enum SnyderParameterType implements TransformParameter
{
	TP, CP, STREAM_LENGTH, CENTROID_LENGTH, WEIGHTED_SLOPE, PERCENT_SAND, PERCENT_URBAN, PERCENT_CHANNEL,
	/** Any record name that is none of the above. */
	UNDEFINED;

	/**
	 * Every constant, UNDEFINED included, reports the Snyder method. readParameters relies on
	 * UNDEFINED reaching its default branch for names it does not know.
	 */
	public ComputationMethod method()
	{
		return TransformMethod.SNYDER;
	}

	/**
	 * The parameter whose name without blanks is the given one, ignoring case; UNDEFINED for
	 * any other name.
	 */
	public static SnyderParameterType fromNoBlanksString(String text)
	{
		return (SnyderParameterType) TransformParameter.find(values(), text, UNDEFINED);
	}
}
