package hms.model.project.optimizer;

import hms.model.Project;
import hms.model.data.DataCatalog;
import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The optimization trials of a project, made from its "Optimization Trial:" blocks; it tells its
 * adapters when the results of a trial no longer hold.
 */
public class OptimizerTrialManager implements OptimizerAnalysis
{
    private final List<OptimizerTrial> trials = new ArrayList<OptimizerTrial>();
    /**
     * Copy-on-write, so an adapter may add or remove adapters from inside handleMatch; the running
     * forEach keeps the list it started with.
     */
    private final List<OptimizerAdapter> adapters = new CopyOnWriteArrayList<OptimizerAdapter>();

    public OptimizerTrialManager(Project project, Map<String, List<ParameterRecord>> blocks)
    {
        // Trials follow the map's iteration order, and each one gets this manager while the
        // constructor is still running.
        blocks.forEach((name, records) -> trials.add(new OptimizerTrial(project, name).read(this, records)));
    }

    public List<OptimizerTrial> getTrials()
    {
        // A copy, so callers cannot add or remove trials from the manager.
        return new ArrayList<OptimizerTrial>(trials);
    }

    /**
     * The trial of that name, or null.
     */
    public OptimizerTrial getTrial(String name)
    {
        // Names match through the catalog's comparator; with duplicate names the first trial in
        // order wins.
        return trials.stream().filter(trial -> DataCatalog.getNameComparator().equals(trial.getName(), name))
            .findFirst().orElse(null);
    }

    public void addAdapter(OptimizerAdapter adapter)
    {
        adapters.add(adapter);
    }

    public void removeAdapter(OptimizerAdapter adapter)
    {
        adapters.remove(adapter);
    }

    void notifyChanged(OptimizerTrial trial)
    {
        adapters.forEach(adapter -> adapter.handleMatch(trial.getName()));
    }
}
