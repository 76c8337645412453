package hms.model.basin.reservoir;

/**
 * Sediment methods of a reservoir: a setting of the reservoir, written as the constant's name;
 * there is no trapping computation, so the only method is the unspecified one.
 */
public enum ReservoirSedimentMethod {
	/**
	 * The only constant, so every reservoir reports this same sediment method.
	 */
	UNSPECIFIED
}
