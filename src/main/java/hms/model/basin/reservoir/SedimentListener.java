package hms.model.basin.reservoir;

/**
 * Told when a reservoir's sediment method changes or is disposed.
 */
public interface SedimentListener {
	/**
	 * No sediment is passed here, unlike sedimentChanged.
	 */
	void onDispose();

	/**
	 * Receives the sediment whose method changed.
	 */
	void sedimentChanged(ReservoirSediment sediment);
}
