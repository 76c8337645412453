/*
 * Reads a stored series once, at construction, and keeps its largest value for getMaximum.
 */
package hms.model.data;

import hec.io.TimeSeriesContainer;

/**
 * Statistics of a stored series.
 */
public class SeriesStatistics
{
    private final double maximum;

    public SeriesStatistics(HmsTimeSeries series)
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // Stays at -Double.MAX_VALUE if read returns a negative status or the series holds no
        // values.
        double max = -Double.MAX_VALUE;
        if (series.read(tsc, false) >= 0)
        {
            for (int i = 0; i < tsc.numberValues; i++)
            {
                max = Math.max(max, tsc.values[i]);
            }
        }
        maximum = max;
    }

    public double getMaximum()
    {
        return maximum;
    }
}
