package hms.compute;

import hms.model.project.ComputableComponent;

/**
 * Told when the results of a compute, or of one of its elements, become current or stale.
 */
public interface ResultsListener
{
    /**
     * True means the component's results became current; false means they became stale.
     */
    void resultsChanged(ComputableComponent component, boolean current);

    /**
     * The results of an element of the component; the context names a part of the compute (an
     * analysis point) or is empty.
     */
    void elementResultsChanged(ComputableComponent component, String context, String element, boolean current);

    /**
     * Called when the listened-to source goes away, so the listener drops it.
     */
    void dispose();
}
