package hms.model.basin;

/**
 * The cross section of a kinematic-wave channel.
 */
public enum KWShape
{
	/**
	 * ordinal() and values() follow the order in which these constants are listed.
	 */
	TRAPEZOID, DEEP, CIRCULAR, RECTANGLE, TRIANGLE
}
