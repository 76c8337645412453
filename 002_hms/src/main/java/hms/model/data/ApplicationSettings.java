package hms.model.data;

import hms.model.basin.BasinProxy;
import hms.model.project.ComputeRecord;

/**
 * What the user has chosen in the program: the basin model and elements selected, and the last
 * compute.
 */
public class ApplicationSettings
{
    private static BasinProxy basinProxy;
    private static Object[] selectedElements = new Object[0];
    private static ComputeRecord lastCompute;

    /**
     * The basin model selected in the project tree, or null.
     */
    public static BasinProxy getBasinProxy()
    {
        return basinProxy;
    }

    public static Object[] getSelectedElements()
    {
        return selectedElements;
    }

    public static void setSelection(BasinProxy proxy, Object[] elements)
    {
        basinProxy = proxy;
        selectedElements = elements;
    }

    public static ComputeRecord getLastCompute()
    {
        return lastCompute;
    }

    public static void setLastCompute(ComputeRecord record)
    {
        lastCompute = record;
    }
}
