/*
 * Lists how an element's computed and observed flow can be blended. Each constant pairs a fixed
 * label, returned by toString, with a resource key that Localizer resolves for display; all report
 * the blending category.
 */
package hms.model.basin.blend;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Blending methods of an element's computed and observed flow.
 */
public enum BlendMethod implements ComputationMethod
{
    NO_BLEND("No Blending", "BlendMethod_None"),
    UNSPECIFIED_BLEND("Unspecified", "BlendMethod_Unspecified");

    private String label;
    private String resourceKey;

    BlendMethod(String name, String resourceKey)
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
        return ComputationMethodCategory.BLENDING;
    }
}
