package hms.model.basin.reservoir;

/**
 * Routing methods of a reservoir: in the build, none (the reservoir passes its inflow on).
 */
public enum ReservoirRouteMethod {
	NONE
}
