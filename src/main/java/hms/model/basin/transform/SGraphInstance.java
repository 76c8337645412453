package hms.model.basin.transform;

import hms.FormattedValue;

/**
 * Follows an S-graph transform: told its table name, lag method and each parameter value as
 * they change.
 */
public interface SGraphInstance extends TransformElement
{
	void setSGraphName(String name);

	void setLagMethod(LagMethod method);

	/**
	 * The transform hands every instance the same FormattedValue copy, not the parameter itself.
	 */
	void setLag(FormattedValue value);

	void setStreamLength(FormattedValue value);

	void setCentroidLength(FormattedValue value);

	void setStreamSlope(FormattedValue value);

	void setRoughness(FormattedValue value);

	void setMExponent(FormattedValue value);

	void setPExponent(FormattedValue value);
}
