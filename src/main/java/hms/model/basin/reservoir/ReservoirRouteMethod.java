package hms.model.basin.reservoir;

/**
 * Routing methods of a reservoir: none (the reservoir passes its inflow on).
 */
public enum ReservoirRouteMethod {
	/**
	 * NoRouteReservoir.copyFrom copies only from a reservoir that reports this same method.
	 */
	NONE
}
