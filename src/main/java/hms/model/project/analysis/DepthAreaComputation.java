package hms.model.project.analysis;

import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.FlowElement;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;
import hms.model.project.ProjectComputation;

import java.util.ArrayList;
import java.util.List;

/**
 * The compute of one point of a depth-area analysis: the run's models over its control window,
 * limited to the elements draining to the point, stored under the point's F part in the
 * analysis's data-store file, and taken into the analysis's results.
 */
class DepthAreaComputation extends ProjectComputation
{
    private final DepthAreaDefinition analysis;
    private final DepthAreaPoint point;

    DepthAreaComputation(Project project, DepthAreaDefinition analysis, DepthAreaPoint point)
    {
        // The run must exist: analysis.getRun() is dereferenced here, and
        // DepthAreaDefinition.compute checks it first.
        super(project, analysis.getRun(), new ComputeRecord(ComputeType.DEPTH_AREA, analysis.getName(), analysis.getRun().getTimeWindow()));
        this.analysis = analysis;
        this.point = point;
    }

    public String getFPart()
    {
        return point.getFPart();
    }

    /**
     * Keeps only the point's element and the elements upstream of it.
     */
    protected void initializeModels()
    {
        // The element list is filled by the superclass, so it must run before the list is
        // narrowed.
        super.initializeModels();
        getElementList().retainAll(point.getBasinElements());
    }

    /**
     * Each point stores its own series, so no element keeps what it computed for the point
     * before.
     */
    protected void prepareCompute(boolean seasonallyAdjust)
    {
        // Every element of the list must be a FlowElement, or the cast below throws. Resetting
        // after the superclass step makes elements computed for an earlier point compute again.
        super.prepareCompute(seasonallyAdjust);
        for (Object element : getElementList())
        {
            ((FlowElement) element).setComputed(false);
        }
    }

    /**
     * Takes the results of the point's elements; results of elements no longer draining to it
     * are dropped.
     */
    protected void saveResults()
    {
        List elements = point.getBasinElements();
        List<String> names = new ArrayList<String>();
        for (Object element : elements)
        {
            names.add(((BasinElementBase) element).getName());
        }
        // Update first, then prune, so elements that left the point's drainage since the last
        // compute lose their stored results.
        analysis.getResults().updateAll(point, getComputeTime());
        analysis.getResults().retainResults(point.getName(), names);
    }
}
