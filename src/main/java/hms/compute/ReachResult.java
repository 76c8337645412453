package hms.compute;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

/**
 * The results of a reach: its inflow and channel loss besides its outflow.
 */
public class ReachResult extends ResultBase
{
    public HecDouble peakInflow = new HecDouble();
    public HecTime peakInflowTime = new HecTime(10);
    public HecDouble inflowVolume = new HecDouble();
    public HecDouble inflowDepth = new HecDouble();
    /**
     * Both channel loss fields are undefined when the reach has no channel loss series.
     */
    public HecDouble channelLossVolume = new HecDouble();
    public HecDouble channelLossDepth = new HecDouble();
}
