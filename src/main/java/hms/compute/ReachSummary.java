package hms.compute;

import hec.heclib.util.HecDoubleArray;

/**
 * The summary table of a reach; its auxiliary column is the channel loss, if any.
 */
public class ReachSummary extends SummaryTable
{
    public HecDoubleArray combinedInflow = new HecDoubleArray();
    /**
     * False when there is no channel loss; auxiliaryValues is then emptied.
     */
    public boolean hasChannelLoss;
}
