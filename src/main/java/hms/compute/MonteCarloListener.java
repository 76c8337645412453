/*
 * Keeps a MonteCarloRunManager's tasks in step with the project's Monte Carlo runs. Each added run
 * gets a compute task, and each removed run's task is dropped.
 */
package hms.compute;

import hms.model.montecarlo.MonteCarloManager;
import hms.model.montecarlo.MonteCarloRun;
import hms.model.montecarlo.MonteCarloRunListener;
import hms.model.project.ComputeType;

/*
Adds and removes compute tasks as Monte Carlo runs are added or removed.
 */
class MonteCarloListener extends MonteCarloRunListener
{
    private MonteCarloRunManager manager;

    final MonteCarloRunManager owner;

    public MonteCarloListener(MonteCarloRunManager owner,
            MonteCarloManager monteMngr, MonteCarloRunManager manager)
    {
        super(monteMngr);
        this.owner = owner;

        this.manager = manager;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        manager = null;
    }

    @Override
    public void runAdded(MonteCarloRun mc)
    {
        manager.addTask(mc);
    }

    @Override
    public void runRemoved(MonteCarloRun mc)
    {
        // The task to drop is identified by the MONTE_CARLO compute type plus the run's name.
        manager.removeTask(ComputeType.MONTE_CARLO, mc.getName());
    }
}
