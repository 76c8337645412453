/*
 * Supplies a single UNDEFINED placeholder ComputationMethod whose toString is its label, whose
 * display text comes from Localizer, and whose category is always
 * ComputationMethodCategory.UNDEFINED.
 */
package hms.model;

import hms.Localizer;

public enum UndefinedMethod implements ComputationMethod
{
    UNDEFINED("Undefined", "UndefinedMethodKey");

    private String label;
    private String resourceKey;

    UndefinedMethod(String name, String resourceKey)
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
