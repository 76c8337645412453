package hms.model.basin.sediment;

import hec.heclib.dss.DssDataType;
import hms.model.data.ReservoirData;
import hms.model.data.UnitConversion;
import hms.model.project.ProjectComputation;

/**
 * Sediment load of an element over the time window: a cumulative series as stored, or the loads
 * of each step.
 */
public class SedimentSeries
{
    private final ReservoirData data = new ReservoirData(DssDataType.PER_CUM, 2, new UnitConversion("TONNES", "TONS", 1.1023113));
    private double[] loads = new double[0];

    /**
     * The series stored at a path of the data store.
     */
    public SedimentSeries(String pathTableKey, String key, String id, String dssFile)
    {
        data.setDssPath(pathTableKey, key, id, dssFile);
    }

    public ReservoirData getData()
    {
        return data;
    }

    /**
     * The load of each step from the cumulative values.
     */
    public void computeDelta()
    {
        double[] cumulative = data.getValues();
        loads = new double[cumulative.length];
        for (int i = 0; i < cumulative.length; i++)
        {
            loads[i] = cumulative[i] - (i > 0 ? cumulative[i - 1] : 0.0);
        }
    }

    public double[] getLoads()
    {
        return loads.clone();
    }

    public void setLoads(double[] newLoads)
    {
        loads = newLoads.clone();
    }

    /**
     * Makes the loads the values of this series, as the loads entering downstream.
     */
    public void setUpperBoundary()
    {
        data.setValues(loads);
    }

    /**
     * Takes the other series' time window.
     */
    public void copyFrom(SedimentSeries other)
    {
        double[] values = data.getValues();
        data.setTimeWindow(other.data.getStartTime(), other.data.getEndTime(), other.data.getValues().length);
        data.setValues(values);
    }

    public void setRunContext(ProjectComputation computation)
    {
        data.setRunContext(computation);
    }

    public void store()
    {
        data.store();
    }
}
