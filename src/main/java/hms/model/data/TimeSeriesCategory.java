package hms.model.data;

/**
 * Groups of the series an element computes; HYDRO holds its flow series.
 */
public enum TimeSeriesCategory
{
    /**
     * Sole constant, so values() and every switch on the category see only it.
     */
    HYDRO
}
