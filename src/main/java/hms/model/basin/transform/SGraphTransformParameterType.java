package hms.model.basin.transform;

import hms.model.ComputationMethod;

/**
 * The parameters of the S-graph unit hydrograph: the lag, and the basin measures and
 * coefficients of the Maricopa lag equation.
 */
public enum SGraphTransformParameterType implements TransformParameter
{
	LAG, STREAM_LENGTH, CENTROID_LENGTH, STREAM_SLOPE, ROUGHNESS, M_EXPONENT, P_EXPONENT,
	/** Any record name that is none of the above. */
	UNDEFINED;

	/**
	 * Every constant, UNDEFINED included, reports the S-graph method, so an unrecognised record
	 * name still belongs to this method.
	 */
	public ComputationMethod method()
	{
		return TransformMethod.S_GRAPH_TRANSFORM;
	}

	/**
	 * The parameter of that name without blanks, ignoring case; UNDEFINED for any other.
	 */
	public static SGraphTransformParameterType fromNoBlanksString(String text)
	{
		return (SGraphTransformParameterType) TransformParameter.find(values(), text, UNDEFINED);
	}
}
