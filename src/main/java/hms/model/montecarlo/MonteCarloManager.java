package hms.model.montecarlo;

import hms.model.Project;
import hms.model.data.DataCatalog;
import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The uncertainty analyses of a project, made from its "Uncertainty Analysis:" blocks.
 */
public class MonteCarloManager implements MonteCarloAnalysis {
	private final List<MonteCarloRun> runs = new ArrayList<MonteCarloRun>();
	/**
	 * Copy-on-write lists let a listener or adapter dispose itself while being notified.
	 */
	private final List<MonteCarloRunListener> listeners = new CopyOnWriteArrayList<MonteCarloRunListener>();
	private final List<MonteCarloAdapter> adapters = new CopyOnWriteArrayList<MonteCarloAdapter>();

	/**
	 * The analyses of the blocks, by name.
	 */
	public MonteCarloManager(Project project, Map<String, List<ParameterRecord>> blocks) {
		// Each block becomes one analysis. The list is fixed here, and a block that fails to parse
		// throws out of the constructor.
		for (Map.Entry<String, List<ParameterRecord>> block : blocks.entrySet()) {
			MonteCarloRun run = new MonteCarloRun(project, this, block.getKey());
			run.read(block.getValue());
			runs.add(run);
		}
	}

	public List<MonteCarloRun> getMonteCarloRuns() {
		// A copy, so callers cannot change the manager's list.
		return new ArrayList<MonteCarloRun>(runs);
	}

	/**
	 * The analysis of that name, or null.
	 */
	public MonteCarloRun getMonteCarloRun(String name) {
		// The first analysis matched by the catalog's name comparator wins.
		for (MonteCarloRun run : runs) {
			if (DataCatalog.getNameComparator().equals(run.getName(), name)) {
				return run;
			}
		}
		return null;
	}

	void addListener(MonteCarloRunListener listener) {
		listeners.add(listener);
	}

	void removeListener(MonteCarloRunListener listener) {
		listeners.remove(listener);
	}

	public void addAdapter(MonteCarloAdapter adapter) {
		adapters.add(adapter);
	}

	public void removeAdapter(MonteCarloAdapter adapter) {
		adapters.remove(adapter);
	}

	/**
	 * Tells the adapters that the results of the analysis change.
	 */
	void notifyChanged(MonteCarloRun run) {
		// Iterates a snapshot, so adapters added or removed during handleEvent do not change this
		// pass.
		for (MonteCarloAdapter adapter : adapters) {
			adapter.handleEvent(run);
		}
	}
}
