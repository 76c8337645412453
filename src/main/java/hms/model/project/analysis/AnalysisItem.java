/*
 * Wraps a fixed name, returned by both getName and toString, so lists display it.
 */
package hms.model.project.analysis;

/**
 * A named part of an analysis.
 */
public class AnalysisItem
{
    private final String name;

    public AnalysisItem(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}
