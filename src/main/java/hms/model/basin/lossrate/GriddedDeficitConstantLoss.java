package hms.model.basin.lossrate;

import hms.model.basin.BasinComputationMethod;

/**
 * The deficit and constant loss method on a grid of cells.
 */
public class GriddedDeficitConstantLoss extends DeficitConstantLoss
{
    /**
     * This adds nothing to the deficit and constant behavior, so its percolation is also all zero.
     */
    public GriddedDeficitConstantLoss(BasinComputationMethod subbasin)
    {
        super(subbasin);
    }
}
