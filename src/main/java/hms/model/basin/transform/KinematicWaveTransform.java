package hms.model.basin.transform;

import hms.FormattedValue;

/**
 * A kinematic-wave transform: overland flow planes draining to the subbasin's channel. The
 * subbasin's files name no such transform's parameters, so no subbasin holds one.
 */
public interface KinematicWaveTransform
{
	/**
	 * An overland flow plane.
	 */
	interface Plane
	{
		/**
		 * The percent of the subbasin's area the plane covers.
		 */
		FormattedValue getAreaPercent();
	}

	/**
	 * The plane of that number, from 1.
	 */
	Plane getPlane(int number);

	/**
	 * Whether the plane of that number is in use; planes are numbered from 1, as in getPlane.
	 */
	boolean isPlaneUsed(int number);
}
