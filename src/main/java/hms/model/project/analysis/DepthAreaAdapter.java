package hms.model.project.analysis;

/**
 * Told when a depth-area analysis is added to or removed from the analyses of a project.
 * Constructing it registers it; dispose unregisters it.
 */
public class DepthAreaAdapter
{
    private AnalysisManager analyses;

    public DepthAreaAdapter(AnalysisManager analyses)
    {
        this.analyses = analyses;
        analyses.addAdapter(this);
    }

    /**
     * Safe to call twice: the second call finds analyses null and does nothing.
     */
    public void dispose()
    {
        if (analyses != null)
        {
            analyses.removeAdapter(this);
            analyses = null;
        }
    }

    /**
     * Empty by default, so subclasses override only the events they need.
     */
    public void depthAreaAdded(DepthAreaDefinition depthArea)
    {
    }

    public void depthAreaRemoved(DepthAreaDefinition depthArea)
    {
    }
}
