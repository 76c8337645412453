/*
 * Lists the subbasin erosion methods as computation methods in the EROSION category. Each constant
 * keeps a fixed label, which toString returns, and a resource key whose text Localizer looks up on
 * each getDisplayString call.
 */
package hms.model.basin.sediment;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Erosion methods of a subbasin.
 */
public enum ErosionMethod implements ComputationMethod
{
    BUILD_UP_WASH_OFF("Build Up Wash Off", "ErosionMethod_BuildUpWashOff"),
    MUSLE("MUSLE", "ErosionMethod_Musle");

    private String label;
    private String resourceKey;

    ErosionMethod(String name, String resourceKey)
    {
        label = name;
        this.resourceKey = resourceKey;
    }

    public String getDisplayString()
    {
        return Localizer.getString(resourceKey);
    }

    /**
     * The fixed label does not change with the locale, unlike getDisplayString.
     */
    public String toString()
    {
        return label;
    }

    public ComputationMethodCategory category()
    {
        return ComputationMethodCategory.EROSION;
    }
}
