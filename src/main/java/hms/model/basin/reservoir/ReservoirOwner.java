package hms.model.basin.reservoir;

/**
 * Holder of reservoir data that is told when a data source it follows changes.
 */
public interface ReservoirOwner {
	/**
	 * This is called after a followed data source has changed.
	 */
	void notifyChanged();
}
