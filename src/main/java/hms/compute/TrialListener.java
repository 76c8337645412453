package hms.compute;

import hms.model.project.optimizer.OptimizerAdapter;
import hms.model.project.optimizer.OptimizerTrial;
import hms.model.project.optimizer.OptimizerTrialManager;

/**
 * Has the manager check the currency of a trial's elements again when the trial's results no
 * longer hold. The trials of a project come from its file and stay while it is open.
 */
class TrialListener extends OptimizerAdapter
{
    private final OptimizerTrialManager trials;
    private final TrialManager manager;

    public TrialListener(TrialManager owner, OptimizerTrialManager trials, TrialManager manager)
    {
        super(trials);
        this.trials = trials;
        this.manager = manager;
    }

    @Override
    public void handleMatch(String pattern)
    {
        // The pattern is used as a trial name. An unknown name or a closed manager leaves
        // everything unchanged.
        OptimizerTrial trial = trials.getTrial(pattern);
        if (trial != null && !manager.isClosed())
        {
            manager.runTaskUpdate(trial);
        }
    }
}
