package hms;

import hec.heclib.util.HecDouble;

/**
 * The owner of a value that converts it between unit systems itself, for measures whose
 * dimension gives no factor (a slope per kilometer, a melt rate per degree-day).
 */
public interface ValueAttribute
{
    /**
     * FormattedValue calls these only for a defined value held in the other unit system.
     */
    HecDouble convertToEnglishUnits(FormattedValue value);

    HecDouble convertToMetricUnits(FormattedValue value);
}
