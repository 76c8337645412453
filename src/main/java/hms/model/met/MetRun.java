package hms.model.met;

import hms.model.project.ProjectComputation;

import java.util.ArrayList;
import java.util.List;

/**
 * The meteorologic model at work in one compute for one element (a subbasin): the methods made
 * for it find the compute's time window and the element's name here.
 */
public class MetRun
{
    private final String name;
    private final ProjectComputation computation;
    /**
     * getChildren returns this list itself, not a copy, so changes made by callers show here.
     */
    private final List<MetMethod> children = new ArrayList<MetMethod>();

    public MetRun(String name, ProjectComputation computation)
    {
        this.name = name;
        // computation may be null, as EtMethodDefinition makes runs of the model itself with no
        // compute.
        this.computation = computation;
    }

    /**
     * The name of the element the methods compute for.
     */
    public String getName()
    {
        return name;
    }

    public ProjectComputation getProjectComputation()
    {
        return computation;
    }

    /**
     * The methods made for this run.
     */
    public List getChildren()
    {
        return children;
    }

    /**
     * The factor the run's methods scale their results by: 1, as no setting of a run changes it.
     */
    public double getScaleFactor()
    {
        return 1.0;
    }
}
