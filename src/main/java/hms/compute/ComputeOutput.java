package hms.compute;

import hec.heclib.util.HecDoubleArray;

/**
 * A table of an element's results, one row per step: the outflow of each step.
 */
public class ComputeOutput extends ResultBase
{
    /**
     * One outflow value per step; empty until filled.
     */
    public HecDoubleArray outflowValues = new HecDoubleArray();
}
