package hms.compute;

import hec.heclib.util.HecTime;

/**
 * Peak, time of peak, volume (1000 m3) and depth (mm over the drainage area) of a flow series.
 */
public class SeriesValues
{
    /**
     * The peak is in the series' own flow units.
     */
    public double peak;
    public HecTime peakTime = new HecTime(10);
    /**
     * In 1000 m3, so 2.5 means 2500 m3.
     */
    public double volume;
    public double depth;
}
