/*
 * Lists the reach sediment routing methods as computation methods. Each constant pairs a fixed
 * label, which toString returns, with a resource key that getDisplayString looks up through
 * Localizer on every call.
 */
package hms.model.basin.sediment;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Sediment routing methods of a reach; the method categories name no sediment routing.
 */
public enum SedimentRouteMethod implements ComputationMethod
{
    /**
     * NONE is a constant like the others, so choosing no sediment routing still gives a method
     * with its own label and key.
     */
    NONE("None", "SedimentRouteMethod_None"),
    SWAT("SWAT", "SedimentRouteMethod_Swat"),
    LINEAR_RESERVOIR("Linear Reservoir", "SedimentRouteMethod_LinearReservoir"),
    FISCHER("Fischer", "SedimentRouteMethod_Fischer");

    private String label;
    private String resourceKey;

    SedimentRouteMethod(String name, String resourceKey)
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

    public ComputationMethodCategory category()
    {
        return ComputationMethodCategory.UNDEFINED;
    }
}
