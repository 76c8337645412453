/*
 * Lists a subbasin's canopy methods, plain and gridded. Each constant pairs a fixed label,
 * returned by toString, with a resource key that Localizer resolves for display; all report the
 * canopy category.
 */
package hms.model.basin.canopy;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Canopy methods of a subbasin.
 */
public enum CanopyMethod implements ComputationMethod
{
    SIMPLE("Simple Canopy", "CanopyMethod_Simple"),
    GRIDDED_SIMPLE("Gridded Simple Canopy", "CanopyMethod_GriddedSimple");

    private String label;
    private String resourceKey;

    CanopyMethod(String name, String resourceKey)
    {
        label = name;
        this.resourceKey = resourceKey;
    }

    /**
     * This text depends on Localizer's resources for the key, while toString keeps the fixed
     * label.
     */
    public String getDisplayString()
    {
        return Localizer.getString(resourceKey);
    }

    public String toString()
    {
        return label;
    }

    public ComputationMethodCategory category()
    {
        return ComputationMethodCategory.CANOPY;
    }
}
