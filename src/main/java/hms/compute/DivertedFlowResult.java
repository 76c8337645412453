package hms.compute;

import hec.heclib.util.HecDoubleArray;

/**
 * The diverted flow of a diversion, one row per step: the step times and the flow.
 */
public class DivertedFlowResult extends ComputeOutput
{
    /**
     * Both columns take the application precision, and the flow column stays unset without a
     * diverted series.
     */
    public HecDoubleArray ordinateColumn = new HecDoubleArray();
    public HecDoubleArray flowColumn = new HecDoubleArray();
}
