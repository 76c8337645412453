/*
 * Lists the surface methods a subbasin can use; each constant pairs a fixed label, returned by
 * toString, with a Localizer key whose text getDisplayString looks up on each call.
 */
package hms.model.basin.surface;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Surface methods of a subbasin.
 */
public enum SurfaceMethod implements ComputationMethod
{
    SIMPLE("Simple Surface", "SurfaceMethod_Simple"),
    GRIDDED_SIMPLE("Gridded Simple Surface", "SurfaceMethod_GriddedSimple");

    private String label;
    private String resourceKey;

    SurfaceMethod(String name, String resourceKey)
    {
        label = name;
        this.resourceKey = resourceKey;
    }

    public String getDisplayString()
    {
        return Localizer.getString(resourceKey);
    }

    public String toString()
    {
        return label;
    }

    /**
     * Every constant reports the SURFACE category.
     */
    public ComputationMethodCategory category()
    {
        return ComputationMethodCategory.SURFACE;
    }
}
