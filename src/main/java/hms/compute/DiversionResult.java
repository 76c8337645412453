package hms.compute;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

/**
 * The results of a diversion: its inflow and diverted flow besides its outflow.
 */
public class DiversionResult extends ResultBase
{
    /**
     * Inflow fields come from the combined inflow series and diverted fields from the diverted
     * flow series, each with peak, peak time, volume and depth.
     */
    public HecDouble inflowPeak = new HecDouble();
    public HecTime inflowPeakTime = new HecTime(10);
    public HecDouble inflowVolume = new HecDouble();
    public HecDouble inflowDepth = new HecDouble();
    public HecDouble divertedPeak = new HecDouble();
    public HecTime divertedPeakTime = new HecTime(10);
    public HecDouble divertedVolume = new HecDouble();
    public HecDouble divertedDepth = new HecDouble();
}
