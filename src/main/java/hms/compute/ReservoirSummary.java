package hms.compute;

import hec.heclib.util.HecDoubleArray;

/**
 * The summary table of a reservoir: storage and pool elevation of each step; its auxiliary column
 * is the observed pool elevation, if any.
 */
public class ReservoirSummary extends SummaryTable
{
    public HecDoubleArray combinedInflow = new HecDoubleArray();
    public HecDoubleArray storage = new HecDoubleArray();
    public HecDoubleArray elevation = new HecDoubleArray();
    /**
     * True only when the auxiliary column holds an observed pool elevation.
     */
    public boolean hasObservedElevation;
}
