/*
 * Names each way a reach can route flow as a ComputationMethod: toString gives the fixed label,
 * getDisplayString looks up the localized text by its resource key, and every constant reports the
 * channel-route category.
 */
package hms.model.basin;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Routing methods of a reach.
 */
public enum RouteMethod implements ComputationMethod
{
	KINEMATIC_WAVE_ROUTE("Kinematic Wave", "RouteMethod_KinematicWave"),
	LAG("Lag", "RouteMethod_Lag"),
	MODIFIED_PULS("Modified Puls", "RouteMethod_ModifiedPuls"),
	MUSKINGUM_CUNGE("Muskingum-Cunge", "RouteMethod_MuskingumCunge"),
	MUSKINGUM("Muskingum", "RouteMethod_Muskingum"),
	STRADDLE_STAGGER("Straddle Stagger", "RouteMethod_StraddleStagger"),
	ROUTE_NONE("None", "RouteMethod_None"),
	UNSPECIFIED_ROUTE("Unspecified", "RouteMethod_Unspecified");

	private String label;
	private String resourceKey;

	RouteMethod(String name, String resourceKey)
	{
		label = name;
		this.resourceKey = resourceKey;
	}

	public String getDisplayString()
	{
		return Localizer.getString(resourceKey);
	}

	/**
	 * Returns the fixed label rather than the localized text, so it does not change with the
	 * language setting.
	 */
	public String toString()
	{
		return label;
	}

	public ComputationMethodCategory category()
	{
		return ComputationMethodCategory.CHANNEL_ROUTE;
	}
}
