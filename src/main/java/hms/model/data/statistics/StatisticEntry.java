package hms.model.data.statistics;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

/**
 * One summary statistic of an element's compute: its kind, value, units and the window it covers.
 */
public class StatisticEntry
{
    private final StatisticType statisticType;
    private final HecDouble value;
    private final String units;
    /**
     * Empty until setTimeWindow. The array given there is kept as is, not copied.
     */
    private HecTime[] timeWindow = new HecTime[0];

    public StatisticEntry(StatisticType statisticType, HecDouble value, String units)
    {
        this.statisticType = statisticType;
        this.value = value;
        this.units = units;
    }

    public StatisticType getStatisticType()
    {
        return statisticType;
    }

    /**
     * Declared as Object, but always the HecDouble given to the constructor.
     */
    public Object getValue()
    {
        return value;
    }

    public String getUnits()
    {
        return units;
    }

    /**
     * The start and end of the window the statistic covers.
     */
    public void setTimeWindow(HecTime[] timeWindow)
    {
        this.timeWindow = timeWindow;
    }
}
