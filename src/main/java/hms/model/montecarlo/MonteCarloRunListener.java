package hms.model.montecarlo;

/**
 * Hears of uncertainty analyses added to or removed from a project. Constructing a listener
 * registers it; dispose unregisters it.
 */
public abstract class MonteCarloRunListener {
	private MonteCarloManager manager;

	public MonteCarloRunListener(MonteCarloManager manager) {
		this.manager = manager;
		manager.addListener(this);
	}

	public void dispose() {
		if (manager != null) {
			manager.removeListener(this);
			manager = null;
		}
	}

	public abstract void runAdded(MonteCarloRun run);

	public abstract void runRemoved(MonteCarloRun run);
}
