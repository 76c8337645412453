package hms.compute;

import hec.heclib.util.HecDoubleArray;

/**
 * The summary table of an element: inflow and outflow of each step, and a column the element kind
 * adds.
 */
public class SummaryTable extends ComputeOutput
{
    public HecDoubleArray inflowValues = new HecDoubleArray();
    /**
     * The element kind gives this column its meaning; a reservoir puts observed pool elevation
     * here.
     */
    public HecDoubleArray auxiliaryValues = new HecDoubleArray();
}
