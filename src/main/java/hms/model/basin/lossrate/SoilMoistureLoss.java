package hms.model.basin.lossrate;

import hms.model.basin.BasinComputationMethod;
import hms.model.data.ReservoirData;

/**
 * The soil moisture accounting loss method, whose two groundwater layers percolate to the
 * baseflow's first two layers; computing no loss, they percolate nothing.
 */
public class SoilMoistureLoss extends BasinLossRate
{
    public SoilMoistureLoss(BasinComputationMethod subbasin)
    {
        super(subbasin);
    }

    public int getGroundwaterLayerCount()
    {
        // This count matches the two layer percolation getters below.
        return 2;
    }

    /**
     * The percolation from the first groundwater layer of each step (mm).
     */
    public ReservoirData getLayer1Percolation()
    {
        // Each call builds a new all-zero series.
        return noWater();
    }

    /**
     * The percolation from the second groundwater layer of each step (mm).
     */
    public ReservoirData getLayer2Percolation()
    {
        return noWater();
    }
}
