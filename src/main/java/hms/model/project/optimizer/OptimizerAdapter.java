package hms.model.project.optimizer;

/**
 * Follows the trials of an optimizer analysis from its construction until dispose: handleMatch
 * is given the name of each trial whose results no longer hold.
 */
public abstract class OptimizerAdapter
{
    private final OptimizerAnalysis analysis;

    public OptimizerAdapter(OptimizerAnalysis analysis)
    {
        // Registers as soon as it is constructed, and stays registered until dispose.
        analysis.addAdapter(this);
        this.analysis = analysis;
    }

    public void dispose()
    {
        analysis.removeAdapter(this);
    }

    /**
     * The results of the trial of that name no longer hold.
     */
    public abstract void handleMatch(String pattern);
}
