package hms.model.basin.sediment;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.ReservoirData;
import hms.model.data.UnitConversion;
import hms.model.project.ProjectComputation;

/**
 * Sediment load of an element over the time window: a cumulative series as stored, or the loads
 * of each step.
 */
public class SedimentSeries
{
    private final ReservoirData data;
    private double[] loads = new double[0];

    /**
     * The series stored at a path of the data store.
     */
    public SedimentSeries(String pathTableKey, String key, String id, String dssFile)
    {
        // Loads are held in tonnes, and shown in tons at 1.1023113 per tonne, so 10 tonnes show as
        // 11.02 tons.
        data = new ReservoirData(DssDataType.PER_CUM, 2, new UnitConversion("TONNES", "TONS", 1.1023113));
        data.setDssPath(pathTableKey, key, id, dssFile);
    }

    /**
     * A series of a sediment model of the kind given, stored as values of the data type given;
     * where it is stored is set by create.
     */
    public SedimentSeries(SedimentModel model, TimeSeriesFactory typeInfo, DssDataType dataType)
    {
        data = new ReservoirData(dataType, 2, new UnitConversion("TONNES", "TONS", 1.1023113));
        data.setType(typeInfo.getType());
    }

    /**
     * Stores the series at the pathname's A part, B part (the element), C part and in the
     * data-store file given.
     */
    public void create(String aPart, String bPart, String cPart, String dssFile)
    {
        data.setDssPath(aPart, bPart, cPart, dssFile);
    }

    /**
     * Zero loads at each interval from start to end, both included; the type is that of the
     * caller's fill and does not change the values.
     */
    public void fill(HecTime start, HecTime end, int type)
    {
        int interval = data.getIntervalMinutes();
        // Both ends count. For example, a 60-minute interval from 0:00 to 3:00 gives 3 intervals
        // and 4 values.
        data.setTimeWindow(start, end, start.computeNumberIntervals(end, interval) + 1);
        // The loads are resized to the new value count, all zero.
        loads = new double[data.getValues().length];
    }

    /**
     * The unit system (1 English, 2 metric) of its values.
     */
    public void setUnits(int unitSystem)
    {
        data.setUnits(unitSystem);
    }

    /**
     * The interval of its values, in minutes.
     */
    public void setInterval(int minutes)
    {
        data.setIntervalMinutes(minutes);
    }

    /**
     * The cumulative values again from the loads of each step.
     */
    public void recompute()
    {
        double[] cumulative = new double[loads.length];
        for (int i = 0; i < loads.length; i++)
        {
            // This is a running sum, so loads 2, 3, 1 give values 2, 5, 6.
            cumulative[i] = loads[i] + (i > 0 ? cumulative[i - 1] : 0.0);
        }
        data.setValues(cumulative);
    }

    /**
     * Zero values and loads over its window.
     */
    public void clearValues()
    {
        loads = new double[data.getValues().length];
        // Values are set from a fresh zero array of the current length.
        data.setValues(loads);
    }

    /**
     * The records it is stored as: its one series.
     */
    public java.util.List getSeriesList()
    {
        return java.util.Collections.singletonList(data.getTimeSeries());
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
            // This is the inverse of recompute: values 2, 5, 6 give loads 2, 3, 1. The first load
            // is the first value.
            loads[i] = cumulative[i] - (i > 0 ? cumulative[i - 1] : 0.0);
        }
    }

    public double[] getLoads()
    {
        // A copy is returned, so callers cannot change the loads held here.
        return loads.clone();
    }

    public void setLoads(double[] newLoads)
    {
        // A copy is kept, so later changes to the caller's array do not reach this series.
        loads = newLoads.clone();
    }

    /**
     * Makes the loads the values of this series, as the loads entering downstream.
     */
    public void setUpperBoundary()
    {
        // The values become per-step loads, not the running sum, until recompute runs again.
        data.setValues(loads);
    }

    /**
     * Takes the other series' time window.
     */
    public void copyFrom(SedimentSeries other)
    {
        // The values are saved before setTimeWindow and set back after it, so this series keeps
        // its own values with the other's window.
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
