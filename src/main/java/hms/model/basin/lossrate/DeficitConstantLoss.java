package hms.model.basin.lossrate;

import hms.model.basin.BasinComputationMethod;
import hms.model.data.ReservoirData;

/**
 * The deficit and constant loss method, whose soil percolates to the groundwater; computing no
 * loss, it percolates nothing.
 */
public class DeficitConstantLoss extends BasinLossRate
{
    public DeficitConstantLoss(BasinComputationMethod subbasin)
    {
        super(subbasin);
    }

    /**
     * The percolation of each step (mm).
     */
    public ReservoirData getPercolationData()
    {
        // Each call builds a new all-zero series over the precipitation window.
        return noWater();
    }
}
