package hms.model.basin.lossrate;

import hms.model.basin.BasinComputationMethod;

/**
 * The soil moisture accounting loss method on a grid of cells.
 */
public class GriddedSoilMoistureLoss extends SoilMoistureLoss
{
    /**
     * This adds nothing to SoilMoistureLoss, so both layers percolate nothing.
     */
    public GriddedSoilMoistureLoss(BasinComputationMethod subbasin)
    {
        super(subbasin);
    }
}
