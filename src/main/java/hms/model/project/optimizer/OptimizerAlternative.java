package hms.model.project.optimizer;

import hms.model.basin.BasinModel;
import hms.model.project.ComponentType;

import java.util.ArrayList;
import java.util.List;

/**
 * The basin model a trial computes with: the elements whose results the trial keeps.
 */
public class OptimizerAlternative
{
    private final List elements;

    public OptimizerAlternative(BasinModel basin)
    {
        // With no basin model, the alternative has no elements.
        elements = basin == null ? new ArrayList() : basin.getElements(ComponentType.UNSPECIFIED);
    }

    /**
     * The basin elements (BasinElementBase) of the alternative.
     */
    public List getElements()
    {
        // A copy: changing it leaves the alternative's list alone.
        return new ArrayList(elements);
    }
}
