package hms.model.basin;

import hms.model.ComputationMethod;

import java.util.List;

/**
 * A basin model: its elements and settings.
 */
public class BasinModel
{
    private boolean sedimentEnabled;

    /**
     * Whether any of the listed elements uses the method.
     */
    public boolean containsMethod(List elements, ComputationMethod method)
    {
        for (Object element : elements)
        {
            if (element instanceof BasinElement2 && ((BasinElement2) element).usesMethod(method))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isSedimentEnabled()
    {
        return sedimentEnabled;
    }
}
