package hms.model.basin.transform;

import hms.FormattedValue;

/**
 * Follows a Snyder transform: told its method type and each parameter value as they change.
 */
public interface SnyderTransformElement extends TransformElement
{
	/**
	 * Told the method type first; each setter below then receives the new value of one parameter
	 * as it changes.
	 */
	void setMethodType(SnyderMethodType type);

	void setTp(FormattedValue value);

	void setCp(FormattedValue value);

	void setStreamLength(FormattedValue value);

	void setCentroidLength(FormattedValue value);

	void setWeightedSlope(FormattedValue value);

	void setPercentChannel(FormattedValue value);

	void setPercentSand(FormattedValue value);

	void setPercentUrban(FormattedValue value);
}
