package hms.compute;

import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.TimeSeriesTypeModifierEnum;

import org.jdom.Element;

/**
 A TimeSeriesRecord contains the time series path and description.
 It writes the time series description to the FRA results.
 */
public class TimeSeriesRecord
{
    private TimeSeriesFactory timeSeriesType;
    private String units;
    private String dssFileName;
    private String dssPathname;

    final ProjectContext owner;

    /**
     Constructs a new TimeSeriesRecord.
     @param owner the ProjectContext that owns this record.
     */
    protected TimeSeriesRecord(ProjectContext owner)
    {
        this.owner = owner;

        // Defaulting to UNKNOWN rather than null lets writeTo compare the type without a null
        // check.
        this.timeSeriesType = TimeSeriesFactory.create(TimeSeriesTypeEnum.UNKNOWN);
        this.units = "";
        this.dssFileName = "";
        this.dssPathname = "";
    }

    /**
     Returns the type of the time series this record describes.
     @return the time series type.
     */
    public TimeSeriesFactory getTimeSeriesType()
    {
        return timeSeriesType;
    }

    /**
     Set the type of the time series this record describes.
     @param type the time series type.
     */
    protected void setTimeSeriesType(TimeSeriesFactory type)
    {
        this.timeSeriesType = type;
    }

    /**
     Returns the unit string for this time series.
     @return units string.
     */
    public String getUnits()
    {
        return units;
    }

    /**
     Set the unit string for this time series.
     @param units the time series' units.
     */
    protected void setUnits(String units)
    {
        this.units = units;
    }

    /**
     Returns the DSS file name to open to describe the time series.
     @return a file name.
     */
    public String getDssFileName()
    {
        return dssFileName;
    }

    /**
     Set the DSS file name to open to describe the time series.
     @param fileName the time series' source DSS file name.
     */
    protected void setDssFileName(String fileName)
    {
        this.dssFileName = fileName;
    }

    /**
     Returns the DSS pathname for the time series.
     @return a pathname.
     */
    public String getDssPathname()
    {
        return dssPathname;
    }

    /**
     Set the DSS pathname for the time series.
     @param pathname the time series' source pathname.
     */
    protected void setDssPathname(String pathname)
    {
        this.dssPathname = pathname;
    }

    /**
     Writes the information in this object to a document <code>Element</code>.
     @param parent the Element to write the information to.
     */
    protected void writeTo(Element parent)
    {
        // The skip test compares by equals against a new UNKNOWN factory, so it depends on
        // TimeSeriesFactory equality rather than identity. An empty pathname also skips the
        // record.
        if (timeSeriesType.equals(TimeSeriesFactory.create(TimeSeriesTypeEnum.UNKNOWN))
                || (dssPathname.length() < 1))
            return;

        Element ts = new Element("TimeSeries");

        Element tst = new Element("TimeSeriesType");
        TimeSeriesFactory tsf = getTimeSeriesType();
        tst.setAttribute("type", tsf.getType().toString());
        TimeSeriesTypeModifierEnum tstm = tsf.getModifier();
        // The modifier attribute is left out for UNMODIFIED, so a reader must treat a missing
        // modifier as unmodified.
        if (!tstm.equals(TimeSeriesTypeModifierEnum.UNMODIFIED))
        {
            tst.setAttribute("modifier", tstm.toString());
        }
        tst.setAttribute("displayString", tsf.getDisplayName());
        tst.setAttribute("units", getUnits());
        ts.addContent(tst);

        Element e = new Element("DssFileName");
        e.addContent(getDssFileName());
        ts.addContent(e);

        e = new Element("DssPathname");
        e.addContent(getDssPathname());
        ts.addContent(e);

        // Attached last, so a failure while building the element leaves the parent unchanged.
        parent.addContent(ts);
    }
}
