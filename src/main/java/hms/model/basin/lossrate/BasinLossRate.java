package hms.model.basin.lossrate;

import hms.FormattedValue;
import hms.model.basin.BasinComputationMethod;
import hms.model.data.ReservoirData;

/**
 * The loss method of a subbasin as its baseflow sees it. The loss methods compute nothing (the
 * subbasin's excess is its precipitation), so nothing infiltrates: the infiltration of each step
 * is 0 mm and no area is impervious.
 */
public class BasinLossRate
{
    private final BasinComputationMethod subbasin;

    public BasinLossRate(BasinComputationMethod subbasin)
    {
        this.subbasin = subbasin;
    }

    /**
     * A series of no water (mm per step) over the subbasin's window.
     */
    protected ReservoirData noWater()
    {
        // The series takes its window and length from the precipitation series.
        ReservoirData data = new ReservoirData(subbasin.getPrecipitation(), false);
        // Every value is replaced with 0 mm, so the series length matches the precipitation but
        // holds no water.
        data.setValues(new double[data.getValues().length]);
        return data;
    }

    /**
     * The infiltration of each step (mm).
     */
    public ReservoirData getInfiltrationData()
    {
        return noWater();
    }

    /**
     * The percent of the subbasin's area that is impervious.
     */
    public FormattedValue getImperviousPercent()
    {
        // The imperviousness is always 0 percent.
        FormattedValue percent = new FormattedValue();
        percent.setFromDouble(new hec.heclib.util.HecDouble(0.0));
        return percent;
    }
}
