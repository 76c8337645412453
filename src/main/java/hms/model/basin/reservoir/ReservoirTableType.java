package hms.model.basin.reservoir;

/**
 * The kind of table a reservoir routes through; a reservoir without routing has none.
 */
public enum ReservoirTableType {
	/**
	 * The only constant, so every reservoir reports this same table type.
	 */
	UNSPECIFIED_TABLE
}
