package hms.compute;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hms.model.basin.BasinElementBase;
import hms.model.data.ApplicationSettings;
import hms.model.data.HmsTimeSeries;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.project.ComponentType;
import hms.util.StringUtil;

import java.util.Vector;

import org.jdom.Element;

/**
 * The result of one element of a compute: which element, when it was computed and whether that
 * still holds, and the values built from its stored series. Its series are the records of its
 * compute's data-store files with the element's B part and the result's F part.
 */
public class ComputeResult
{
    private final AbstractFraResults group;
    private final String elementName;
    private ComponentType componentType;
    private final String fPart;
    String parentName;
    /**
     * Empty until update or read sets a compute time; read may leave it null when the child is
     * absent.
     */
    private String lastTime = "";
    private double drainageArea;
    private boolean current;
    private boolean complete;

    public ComputeResult(AbstractFraResults group, BasinElementBase element, String fPart)
    {
        this(group, element.getName(), element.getComponentType(), fPart);
    }

    public ComputeResult(AbstractFraResults group, String name, ComponentType type, String fPart)
    {
        this.group = group;
        this.elementName = name;
        this.componentType = type;
        this.fPart = fPart;
        // The group must be non-null; its compute name is copied once here.
        parentName = group.getComputeName();
    }

    public String getElementName()
    {
        return elementName;
    }

    public ComponentType getComponentType()
    {
        return componentType;
    }

    public String getParentName()
    {
        return parentName;
    }

    public String getFPart()
    {
        return fPart;
    }

    /**
     * The unit system of the values built: the program's.
     */
    public int getUnitSystem()
    {
        // Read from the global settings on every call, not stored.
        return ApplicationSettings.getInstance().getUnitSystem();
    }

    public boolean isCurrent()
    {
        return current;
    }

    public boolean isComplete()
    {
        return complete;
    }

    /**
     * The element's results no longer hold.
     */
    public void invalidate()
    {
        // Only the current flag is cleared; complete stays as it was.
        current = false;
    }

    /**
     * Tells the listeners of the compute managers that a result no longer holds.
     */
    public static void notifyInvalidated(ComputeResult result)
    {
        // Goes through the global results manager rather than this result's group.
        ApplicationSettings.getResultsManager().resultInvalidated(result);
    }

    /**
     * When the element was computed, as text.
     */
    public String getLastTime()
    {
        return lastTime;
    }

    /**
     * The element was computed at the time given.
     */
    public void update(BasinElementBase element, HecTime computeTime)
    {
        updateFromBasin(element, computeTime);
    }

    protected void updateFromBasin(BasinElementBase element, HecTime computeTime)
    {
        componentType = element.getComponentType();
        drainageArea = element.getDrainageArea();
        lastTime = StringUtil.fromHecTime(computeTime);
        current = true;
        complete = true;
    }

    /**
     * Adds a "BasinElement" child with this result.
     */
    public void write(Element parent)
    {
        Element element = new Element("BasinElement");
        element.setAttribute("name", elementName);
        element.setAttribute("type", componentType.toString());
        Element time = new Element("LastComputeTime");
        time.addContent(lastTime);
        element.addContent(time);
        Element area = new Element("DrainageArea");
        area.addContent(Double.toString(drainageArea));
        element.addContent(area);
        Element state = new Element("Current");
        // read treats any text other than "Yes" as not current.
        state.addContent(current ? "Yes" : "No");
        element.addContent(state);
        writeGageElement(element);
        parent.addContent(element);
    }

    /**
     * Takes this result from its "BasinElement" child.
     */
    public void read(Element element)
    {
        lastTime = element.getChildText("LastComputeTime");
        // Throws when DrainageArea is missing (null text) or is not a number.
        drainageArea = Double.parseDouble(element.getChildText("DrainageArea"));
        current = "Yes".equals(element.getChildText("Current"));
        // A result counts as complete only when its compute time text is present and non-empty.
        complete = lastTime != null && lastTime.length() > 0;
        readGageElement(element);
    }

    /**
     * Adds the gages of the element kind's observed data.
     */
    protected void writeGageElement(Element parent)
    {
    }

    protected void readGageElement(Element parent)
    {
    }

    /**
     * The element's stored series of that kind in its compute's files, or null.
     */
    public HmsTimeSeries findTimeSeries(TimeSeriesFactory kind)
    {
        for (Object file : group.getOutputFileList())
        {
            // The first file with a matching path wins, and within that file the first matching
            // path is used.
            Vector paths = StringUtil.filterPathnames(StringUtil.getPathnames(new HecDataManager((String) file)),
                "", elementName, kind.getType().getParameter(), "", "", fPart);
            if (!paths.isEmpty())
            {
                HmsTimeSeries series = new HmsTimeSeries((String) file, (String) paths.get(0));
                series.setDescriptor(kind);
                return series;
            }
        }
        return null;
    }

    /**
     * Peak, time of the peak, volume (1000 m3, the time integral) and depth (mm over the area
     * draining to the element; undefined without one) of a flow series.
     */
    protected void computeSeriesValues(HmsTimeSeries series, SeriesValues values)
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // Peak starts at zero, so a series with no positive value reports a peak of 0 at the start
        // time.
        values.peak = 0.0;
        values.volume = 0.0;
        int count = series.read(tsc, false);
        HecTime time = new HecTime(tsc.startTime);
        values.peakTime.set(time);
        for (int i = 0; i < count; i++)
        {
            // Strict comparison keeps the earliest step when the peak value repeats.
            if (tsc.values[i] > values.peak)
            {
                values.peak = tsc.values[i];
                values.peakTime.set(time);
            }
            if (i > 0)
            {
                // Trapezoid over each interval in minutes. For 10 then 20 at a 60-minute interval:
                // 0.5 × 30 × 60 × 60 / 1000 = 54.
                values.volume += 0.5 * (tsc.values[i] + tsc.values[i - 1]) * tsc.interval * 60.0 / 1000.0;
            }
            time.addMinutes(tsc.interval);
        }
        // NaN when the drainage area is zero or negative.
        values.depth = drainageArea > 0.0 ? values.volume / drainageArea : Double.NaN;
    }

    /**
     * The compute's window, the step times and the outflow values of the element.
     */
    protected void fillResult(ResultBase result)
    {
        result.elementName = elementName;
        result.startTime = group.getStartTime();
        result.endTime = group.getEndTime();
        HmsTimeSeries outflow = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW));
        if (outflow == null)
        {
            // Without an outflow series, only the name and the window are set; ordinates and
            // values keep what they held.
            return;
        }
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        outflow.read(tsc, false);
        // Cleared before refilling. Ordinates are minutes from the start: a 15-minute interval
        // gives 0, 15, 30.
        result.ordinates.setSize(0);
        for (int i = 0; i < tsc.numberValues; i++)
        {
            result.ordinates.set(i, new HecDouble((double) i * tsc.interval, 0));
        }
        SeriesValues values = new SeriesValues();
        computeSeriesValues(outflow, values);
        int precision = ApplicationSettings.getInstance().getFlowPrecision();
        result.peakOutflow.set(values.peak, precision);
        result.peakOutflowTime.set(values.peakTime);
        result.outflowVolume.set(values.volume, precision);
        result.outflowDepth.set(values.depth, precision);
    }

    /**
     * The outflow of each step into the table.
     */
    protected void fillSummary(ComputeOutput output)
    {
        // Skips refilling when ordinates already exist, as they do when fillInflowSummary ran
        // first.
        if (output.ordinates.numberElements() == 0)
        {
            fillResult(output);
        }
        HmsTimeSeries outflow = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW));
        if (outflow != null)
        {
            outflow.getData(output.outflowValues);
            output.outflowValues.setPrecision(ApplicationSettings.getInstance().getFlowPrecision());
        }
    }

    /**
     * The combined inflow of each step into the table.
     */
    protected void fillInflowSummary(SummaryTable table)
    {
        fillResult(table);
        HmsTimeSeries inflow = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.COMBINED_INFLOW));
        if (inflow != null)
        {
            inflow.getData(table.inflowValues);
            table.inflowValues.setPrecision(ApplicationSettings.getInstance().getFlowPrecision());
        }
    }

    /**
     * The results of the element: those of its outflow.
     */
    public ResultBase buildResults()
    {
        ResultBase result = new ResultBase();
        fillResult(result);
        return result;
    }

    /**
     * The summary table of the element: its inflow and outflow at each step.
     */
    public ComputeOutput buildSummary()
    {
        // Inflow is filled first so that fillResult runs once and fillSummary then reuses its
        // ordinates. The table is returned as a ComputeOutput.
        SummaryTable table = new SummaryTable();
        fillInflowSummary(table);
        fillSummary(table);
        return table;
    }
}
