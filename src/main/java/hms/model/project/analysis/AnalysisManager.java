package hms.model.project.analysis;

import hms.model.data.DataCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analyses of a project, by kind, with the one last asked for by name kept as the selected
 * analysis. Adapters hear of analyses added and removed.
 */
public class AnalysisManager
{
    /**
     * Copy-on-write lists let adapters register or unregister while add is notifying them. Each
     * loop works on a snapshot.
     */
    private final List<DepthAreaDefinition> depthAreas = new CopyOnWriteArrayList<DepthAreaDefinition>();
    private final List<DepthAreaAdapter> adapters = new CopyOnWriteArrayList<DepthAreaAdapter>();
    /**
     * Volatile, so a selection made on one thread is seen by getSelected on another.
     */
    private volatile Object selected;

    void addAdapter(DepthAreaAdapter adapter)
    {
        adapters.add(adapter);
    }

    void removeAdapter(DepthAreaAdapter adapter)
    {
        adapters.remove(adapter);
    }

    /**
     * Adds a depth-area analysis and tells the adapters.
     */
    public void add(DepthAreaDefinition analysis)
    {
        // The analysis is listed before the adapters are told, so they can already find it.
        depthAreas.add(analysis);
        for (DepthAreaAdapter adapter : adapters)
        {
            adapter.depthAreaAdded(analysis);
        }
    }

    /**
     * The analyses of that kind.
     */
    public List getAnalyses(AnalysisKind kind)
    {
        return new ArrayList<DepthAreaDefinition>(depthAreas);
    }

    /**
     * The analysis last selected, or null.
     */
    public Object getSelected()
    {
        return selected;
    }

    /**
     * The analysis of that name and kind, or null; with select it becomes the selected analysis.
     */
    public Object getAnalysis(String name, AnalysisKind kind, boolean select)
    {
        // The selection changes only when a match is found. Otherwise the earlier selection stays.
        for (DepthAreaDefinition analysis : depthAreas)
        {
            if (DataCatalog.getNameComparator().equals(analysis.getName(), name))
            {
                if (select)
                {
                    selected = analysis;
                }
                return analysis;
            }
        }
        return null;
    }
}
