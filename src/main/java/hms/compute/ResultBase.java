package hms.compute;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;

/**
 * The results of one element of a compute: its window and step times (minutes from the start),
 * and the peak, time of peak, volume and depth of its outflow.
 */
public class ResultBase
{
    /**
     * Empty, never null, until set; listeners and tables match elements by this name.
     */
    public String elementName = "";
    public HecTime startTime = new HecTime(10);
    public HecTime endTime = new HecTime(10);
    /**
     * One value per step of the window, counted in minutes from startTime.
     */
    public HecDoubleArray ordinates = new HecDoubleArray();
    public HecDouble peakOutflow = new HecDouble();
    public HecTime peakOutflowTime = new HecTime(10);
    public HecDouble outflowVolume = new HecDouble();
    public HecDouble outflowDepth = new HecDouble();
}
