/*
 * Supplies a single UNDEFINED placeholder NamedParameter tied to UndefinedMethod.UNDEFINED,
 * returning the same localized text whether or not compact display is requested.
 */
package hms.model;

import hms.Localizer;
import hms.util.StringUtil;

public enum UndefinedParameter implements NamedParameter
{
    UNDEFINED("Undefined", "UndefinedKey");

    private String label;
    private String resourceKey;
    private String compactName;

    UndefinedParameter(String name, String resourceKey)
    {
        label = name;
        this.resourceKey = resourceKey;
        // Computed once from the label with blanks removed; for "Undefined" it equals the label.
        compactName = StringUtil.removeBlanks(name);
    }

    public String internalName()
    {
        return label;
    }

    public String noBlanksName()
    {
        return compactName;
    }

    public String getDisplayString(boolean compact)
    {
        return Localizer.getString(resourceKey);
    }


    public ComputationMethod method()
    {
        return UndefinedMethod.UNDEFINED;
    }


    public int getNaturalOrderIndex()
    {
        return -1;
    }
}
