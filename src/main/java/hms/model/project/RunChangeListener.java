package hms.model.project;

import hms.model.montecarlo.MonteCarloRun;

/**
 * Follows the changes of an uncertainty analysis. Constructing a listener registers it with the
 * analysis; detach unregisters it.
 */
public abstract class RunChangeListener
{
    private MonteCarloRun run;

    /**
     * Registers with the analysis in the constructor, so a listener starts hearing changes from
     * construction on.
     */
    public RunChangeListener(MonteCarloRun run)
    {
        this.run = run;
        run.addListener(this);
    }

    public void detach()
    {
        // A second call does nothing.
        if (run != null)
        {
            run.removeListener(this);
            run = null;
        }
    }
}
