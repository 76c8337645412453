package hms.model.montecarlo;

/**
 * Hears of the uncertainty analyses whose results change. Constructing an adapter registers it;
 * dispose unregisters it.
 */
public abstract class MonteCarloAdapter {
	/**
	 * Null once dispose has run, so a second dispose does nothing.
	 */
	private MonteCarloAnalysis analysis;

	/**
	 * Registers before a subclass constructor body runs, so handleEvent can arrive first. A null
	 * analysis throws here.
	 */
	public MonteCarloAdapter(MonteCarloAnalysis analysis) {
		this.analysis = analysis;
		analysis.addAdapter(this);
	}

	/**
	 * Safe to call more than once; only the first call unregisters.
	 */
	public void dispose() {
		if (analysis != null) {
			analysis.removeAdapter(this);
			analysis = null;
		}
	}

	/**
	 * The results of the analysis change.
	 */
	public abstract void handleEvent(MonteCarloRun run);
}
