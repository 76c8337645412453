package hms.model.project.optimizer;

/**
 * What tells optimizer adapters that the results of a trial no longer hold.
 */
public interface OptimizerAnalysis
{
    /**
     * Each adapter added here receives handleMatch calls until it is removed.
     */
    void addAdapter(OptimizerAdapter adapter);

    void removeAdapter(OptimizerAdapter adapter);
}
