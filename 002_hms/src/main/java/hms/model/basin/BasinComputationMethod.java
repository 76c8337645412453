package hms.model.basin;

import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.UnitConversion;
import hms.model.project.ComponentType;

import hec.heclib.dss.DssDataType;

/**
 * A subbasin. It receives the precipitation of its meteorologic model's gage; until its loss and
 * transform methods compute, it gives no flow.
 */
public class BasinComputationMethod extends BasinElement
{
    /** The subbasin's results still hold for its inputs. */
    public boolean resultsCurrent;
    private double area;
    private final ReservoirData precipitation = new ReservoirData(DssDataType.PER_CUM, 2, new UnitConversion("MM", "IN", 1.0 / 25.4));

    public BasinComputationMethod(BasinModel parent, String name, int elementId)
    {
        super(parent, ComponentType.SUB_BASIN, name, elementId);
        precipitation.setType(TimeSeriesTypeEnum.INCREMENTAL_PRECIP);
    }

    protected boolean readRecord(hms.util.ParameterRecord record)
    {
        if (record.name.equalsIgnoreCase("Area"))
        {
            area = Double.parseDouble(record.value);
            return true;
        }
        return super.readRecord(record);
    }

    public void writeDefinition(java.io.PrintWriter out)
    {
        super.writeDefinition(out);
        out.println("     Area: " + area);
    }

    /**
     * The subbasin's area (km2).
     */
    public double getArea()
    {
        return area;
    }

    public void setDssLocation(String pathTableKey, String dssFileName)
    {
        super.setDssLocation(pathTableKey, dssFileName);
        precipitation.setDssPath(pathTableKey, getDssKey(), TimeSeriesTypeEnum.INCREMENTAL_PRECIP.getParameter(), dssFileName);
    }

    public void setTimeWindow(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end, int count)
    {
        super.setTimeWindow(start, end, count);
        precipitation.setTimeWindow(start, end, count);
    }

    /**
     * The precipitation of each step (mm), from the meteorologic model.
     */
    public ReservoirData getPrecipitation()
    {
        return precipitation;
    }

    protected double stepOutflow()
    {
        return 0.0;
    }
}
