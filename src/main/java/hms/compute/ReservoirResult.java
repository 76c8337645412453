package hms.compute;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

/**
 * The results of a reservoir: its inflow, peak storage and peak pool elevation besides its
 * outflow.
 */
public class ReservoirResult extends ResultBase
{
    /**
     * Inflow values are kept alongside the outflow peak, volume and depth that ResultBase holds.
     */
    public HecDouble peakInflow = new HecDouble();
    public HecTime peakInflowTime = new HecTime(10);
    public HecDouble inflowVolume = new HecDouble();
    public HecDouble inflowDepth = new HecDouble();
    public HecDouble peakStorage = new HecDouble();
    public HecDouble peakElevation = new HecDouble();
}
