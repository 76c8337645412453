package hms.model.basin;

import hms.model.project.ComponentType;

/**
 * A subbasin, reach, junction, reservoir, source or sink of a basin model.
 */
public class BasinElement extends BasinElement2
{
    public BasinElement(BasinModel parent, ComponentType componentType, String name)
    {
        super(parent, componentType, name);
    }
}
