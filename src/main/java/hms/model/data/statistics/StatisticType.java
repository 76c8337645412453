package hms.model.data.statistics;

/**
 * Summary statistics of an element's compute that an uncertainty analysis keeps per realization.
 */
public enum StatisticType
{
    OUTFLOW_MAXIMUM,
    OUTFLOW_VOLUME,
    /**
     * Recorded for reservoirs, whose statistics include pool elevation.
     */
    POOL_ELEVATION_MAXIMUM
}
