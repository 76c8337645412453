package hms.compute;

import hms.model.data.HmsTimeSeries;
import hms.model.data.TimeSeriesFactory;

/**
 * The stored series of one element of a compute's results.
 */
public interface SeriesSource
{
    /**
     * The series of that kind, or null when the results hold none.
     */
    HmsTimeSeries getSeries(TimeSeriesFactory type);
}
