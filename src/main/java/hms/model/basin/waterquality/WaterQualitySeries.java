package hms.model.basin.waterquality;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;
import hms.model.data.ReservoirData;
import hms.model.data.UnitConversion;
import hms.model.project.ProjectComputation;

/**
 * Water-quality load of an element over the time window, cumulative or per step.
 */
public class WaterQualitySeries
{
    /**
     * Stored per cumulative unit. Kilograms convert to pounds by 2.2046226, so 10 KG is 22.046 LB.
     */
    private final ReservoirData data = new ReservoirData(DssDataType.PER_CUM, 2, new UnitConversion("KG", "LB", 2.2046226));
    private final String id;

    public WaterQualitySeries(String id)
    {
        this.id = id;
    }

    public void setDssPath(String pathTableKey, String key, String dssFile)
    {
        data.setDssPath(pathTableKey, key, id, dssFile);
    }

    public void setTimeWindow(HecTime start, HecTime end, int count)
    {
        data.setTimeWindow(start, end, count);
    }

    /**
     * The load of each step from the cumulative series, stored as this series.
     */
    public void computeFrom(WaterQualitySeries cumulative)
    {
        // Reads the cumulative values as they are held now, so they must be loaded before this
        // call.
        double[] values = cumulative.data.getValues();
        double[] delta = new double[values.length];
        for (int i = 0; i < values.length; i++)
        {
            // The first step has no step before it, so it takes the whole first value. Cumulative
            // 3, 5, 9 gives loads 3, 2, 4.
            delta[i] = values[i] - (i > 0 ? values[i - 1] : 0.0);
        }
        data.setValues(delta);
    }

    public void setRunContext(ProjectComputation computation)
    {
        data.setRunContext(computation);
    }
}
