package hms.model.basin.reservoir;

/**
 * What the initial condition of a reservoir gives: nothing yet, or its pool elevation.
 */
public enum ReservoirInitialVariable {
	UNSPECIFIED_VARIABLE,
	/**
	 * ELEVATION is the only value an initial condition can give besides unspecified.
	 */
	ELEVATION
}
