package hms.model.montecarlo;

/**
 * Tells its adapters of the uncertainty analyses whose results change.
 */
public interface MonteCarloAnalysis {
	/**
	 * Each MonteCarloAdapter adds itself here when it is constructed.
	 */
	void addAdapter(MonteCarloAdapter adapter);

	/**
	 * MonteCarloAdapter.dispose calls this at most once per adapter.
	 */
	void removeAdapter(MonteCarloAdapter adapter);
}
