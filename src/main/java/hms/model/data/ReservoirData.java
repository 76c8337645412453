package hms.model.data;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hms.model.project.ProjectComputation;

/**
 * One series of an element while it computes: a value per step of the time window, in metric
 * units, with a current step that getValue(0) and setValue(0, v) address (getValue(1) is the step
 * before). It is stored in the data store at the path the element gives it.
 */
public class ReservoirData
{
    private final DssDataType dataType;
    private final UnitConversion conversion;
    private TimeSeriesTypeEnum type = TimeSeriesTypeEnum.UNKNOWN;
    private ProjectComputation runContext;
    private String pathTableKey = "";
    private String key = "";
    private String id = "";
    private String dssFile = "";
    private HecTime startTime = new HecTime(10);
    private HecTime endTime = new HecTime(10);
    private int intervalMinutes;
    private double[] values = new double[0];
    /** The whole series while setWindow keeps a window of it, from wholeStart; null otherwise. */
    private double[] whole;
    private HecTime wholeStart;
    /**
     * Index of the current step: getValue(k) reads values[current - k], so k greater than current
     * goes out of bounds.
     */
    private int current;
    private ReservoirData inflow;
    private int inputFormat = 2;
    private int outputFormat = 2;
    private String units;
    private String typeName;
    /**
     * The missing marker means no initial value has been set.
     */
    private double initialValue = -Float.MAX_VALUE;

    /**
     * Values in unit system 2 (metric); the conversion gives the English units of the series.
     */
    public ReservoirData(DssDataType dataType, int unitSystem, UnitConversion conversion)
    {
        this.dataType = dataType;
        this.conversion = conversion;
    }

    /**
     * A copy of the series: its kind, path, window and values; withInflow also keeps its inflow
     * series.
     */
    public ReservoirData(ReservoirData source, boolean withInflow)
    {
        // The copy starts at step 0, keeps no windowed whole series, has no initial value set, and
        // shares the run context and inflow object.
        this(source.dataType, 2, source.conversion);
        type = source.type;
        runContext = source.runContext;
        setDssPath(source.pathTableKey, source.key, source.id, source.dssFile);
        startTime = new HecTime(source.startTime);
        endTime = new HecTime(source.endTime);
        intervalMinutes = source.intervalMinutes;
        values = source.values.clone();
        inflow = withInflow ? source.inflow : null;
        inputFormat = source.inputFormat;
        outputFormat = source.outputFormat;
        units = source.units;
        typeName = source.typeName;
    }

    public void setType(TimeSeriesTypeEnum type)
    {
        this.type = type;
    }

    public void setRunContext(ProjectComputation runContext)
    {
        this.runContext = runContext;
    }

    public void setIntervalMinutes(int intervalMinutes)
    {
        this.intervalMinutes = intervalMinutes;
    }

    public int getIntervalMinutes()
    {
        return intervalMinutes;
    }

    /**
     * Where the series is stored: the pathname's A part, B part (the element) and C part, and the
     * data-store file.
     */
    public void setDssPath(String pathTableKey, String key, String id, String dssFile)
    {
        this.pathTableKey = pathTableKey;
        this.key = key;
        this.id = id;
        this.dssFile = dssFile;
    }

    /**
     * Sets the window and makes room for count values (one per step, start and end included);
     * the current step goes back to the first.
     */
    public void setTimeWindow(HecTime start, HecTime end, int count)
    {
        startTime = new HecTime(start);
        endTime = new HecTime(end);
        if (count > 1)
        {
            // Window span divided by the steps: 120 minutes and 5 values give 30. Integer division
            // truncates, and a count below 2 keeps the old interval.
            intervalMinutes = start.computeNumberIntervals(end, 1) / (count - 1);
        }
        values = new double[count];
        // A new window drops any whole series that setWindow kept.
        whole = null;
        current = 0;
    }

    /**
     * Keeps the values of the steps from start to end, a window within the series' own at its
     * interval. The whole series stays: a later window is taken from it, values set go into it,
     * and store writes it.
     */
    public void setWindow(HecTime start, HecTime end, int interval)
    {
        // Only the first call saves the whole series; later windows are all cut from it, never
        // from the current window.
        if (whole == null)
        {
            whole = values;
            wholeStart = startTime;
        }
        // A window starting 60 minutes in at 15-minute steps starts at index 4. Past the whole
        // series' end copyOfRange pads with zeros.
        int first = wholeStart.computeNumberIntervals(start, interval);
        int count = start.computeNumberIntervals(end, interval) + 1;
        // A copy: setValue changes only the window, and only setValues writes back into the whole
        // series.
        values = java.util.Arrays.copyOfRange(whole, first, first + count);
        startTime = new HecTime(start);
        endTime = new HecTime(end);
        intervalMinutes = interval;
        current = 0;
    }

    /**
     * The values are in that unit system: the series carries its units.
     */
    public void setUnits(int unitSystem)
    {
        units = conversion.getUnits(unitSystem);
    }

    /**
     * Where and how the series is stored: the A and B parts of the pathname, the C part given,
     * the units and the data type.
     */
    public void configure(String pathname, String units, String pathPart, String type)
    {
        // The limit -1 keeps empty parts, so "/A/B/C/D/E/F/" gives A at 1 and B at 2; absent parts
        // become "".
        String[] parts = pathname.split("/", -1);
        pathTableKey = parts.length > 1 ? parts[1] : "";
        key = parts.length > 2 ? parts[2] : "";
        id = pathPart;
        this.units = units;
        typeName = type;
    }

    /**
     * The unit system (1 English, 2 metric) of the values setValues takes.
     */
    public void setInputFormat(int unitSystem)
    {
        inputFormat = unitSystem;
    }

    /**
     * The unit system applyFormat puts the values in.
     */
    public void setOutputFormat(int unitSystem)
    {
        outputFormat = unitSystem;
    }

    /**
     * Converts the values from the input to the output unit system; the series then carries the
     * units of the given unit system.
     */
    public void applyFormat(int unitSystem)
    {
        double metricPerEnglish = UnitConversion.toMetric(conversion.getUnits(1));
        // Equal formats give 1. Otherwise the values are multiplied by the metric-per-English
        // factor into metric, or divided by it into English.
        double factor = inputFormat == outputFormat ? 1.0 : outputFormat == 2 ? metricPerEnglish : 1.0 / metricPerEnglish;
        for (int i = 0; i < values.length; i++)
        {
            values[i] *= factor;
        }
        // Input now equals output, so calling again does not convert twice; the units follow the
        // argument, not outputFormat.
        inputFormat = outputFormat;
        units = conversion.getUnits(unitSystem);
    }

    public HecTime getStartTime()
    {
        // Copies so the caller cannot shift the window.
        return new HecTime(startTime);
    }

    public HecTime getEndTime()
    {
        return new HecTime(endTime);
    }

    public double[] getValues()
    {
        return values.clone();
    }

    public void setValues(double[] newValues)
    {
        // Cloned, so later changes to the caller's array do not reach the series.
        values = newValues.clone();
        if (whole != null)
        {
            // Written back at the window's offset in the whole series, using the window's
            // interval.
            System.arraycopy(values, 0, whole, wholeStart.computeNumberIntervals(startTime, intervalMinutes), values.length);
        }
    }

    /**
     * The values into an array of numbers; returns their count.
     */
    public int getData(HecDoubleArray array)
    {
        array.setSize(values.length);
        for (int i = 0; i < values.length; i++)
        {
            array.set(i, new HecDouble(values[i]));
        }
        return values.length;
    }

    /**
     * The value stepsBack steps before the current one.
     */
    public double getValue(int stepsBack)
    {
        // getValue(1) is the previous step; a negative stepsBack reads ahead.
        return values[current - stepsBack];
    }

    public void setValue(int stepsBack, double value)
    {
        values[current - stepsBack] = value;
    }

    /**
     * Starts again at the first step.
     */
    public void refresh()
    {
        current = 0;
    }

    /**
     * Moves on to the next step.
     */
    public void finishStep()
    {
        current++;
    }

    /**
     * The series flowing in, stored with this one.
     */
    public void setInflow(ReservoirData inflow)
    {
        this.inflow = inflow;
    }

    public double getPeakFlow()
    {
        // With no values this stays -Double.MAX_VALUE.
        double peak = -Double.MAX_VALUE;
        for (double value : values)
        {
            peak = Math.max(peak, value);
        }
        return peak;
    }

    /**
     * Time of the first step at the peak.
     */
    public HecTime getPeakTime()
    {
        double peak = getPeakFlow();
        HecTime time = new HecTime(startTime);
        for (double value : values)
        {
            // The first step at the peak wins: values 1, 5, 5 at 15 minutes give the start plus
            // 15; no values give the start.
            if (value == peak)
            {
                break;
            }
            time.addMinutes(intervalMinutes);
        }
        return time;
    }

    /**
     * The record of the data store that holds this series (the whole one while a window is kept).
     */
    public HmsTimeSeries getTimeSeries()
    {
        // While windowed, the whole series' start names the record, so window and whole share one
        // record.
        String start = (whole == null ? startTime : wholeStart).toString();
        DSSPathname path = new DSSPathname();
        path.setAPart(pathTableKey);
        path.setBPart(key);
        path.setCPart(id);
        // The D part is the first nine characters, the date of "ddMMMyyyy, HH:mm". The E part is,
        // for instance, "15MIN", and the F part is "" without a run context.
        path.setDPart(start.substring(0, Math.min(9, start.length())).toUpperCase());
        path.setEPart(intervalMinutes + "MIN");
        path.setFPart(runContext == null ? "" : runContext.getFPart());
        HmsTimeSeries series = new HmsTimeSeries(dssFile, path.pathname());
        series.setDescriptor(TimeSeriesFactory.create(type));
        return series;
    }

    /**
     * Takes the values stored at this series' path for its time window; with no record stored the
     * values stay as they are. Returns the number of values taken.
     */
    public int load()
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        if (getTimeSeries().read(tsc, false) < 0)
        {
            return 0;
        }
        // Takes the stored length as it is, without checking it against the window; any whole
        // series kept is not touched.
        values = new double[tsc.numberValues];
        System.arraycopy(tsc.values, 0, values, 0, tsc.numberValues);
        current = 0;
        return values.length;
    }

    /**
     * Writes the values to the data store, with the inflow series if one is set; while a window is
     * kept, the whole series with the window's values.
     */
    public void store()
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.type = typeName == null ? dataType.toString() : typeName;
        tsc.units = units == null ? conversion.getUnits(2) : units;
        tsc.startTime = (whole == null ? startTime : wholeStart).toString();
        tsc.interval = intervalMinutes;
        // Cloned so the container written does not share the series' array.
        tsc.values = (whole == null ? values : whole).clone();
        tsc.numberValues = tsc.values.length;
        getTimeSeries().write(tsc);
        if (inflow != null)
        {
            // The inflow is written after this series, to its own path.
            inflow.store();
        }
    }

    /**
     * The value the series starts from; -Float.MAX_VALUE when none is set.
     */
    public double getInitialValue()
    {
        return initialValue;
    }

    public void setInitialValue(double initialValue)
    {
        this.initialValue = initialValue;
    }

    /**
     * The value at a time of the window, interpolated between steps; -Float.MAX_VALUE (status 1)
     * outside the window or before the series is computed.
     */
    public double value(HecTime time, hec.heclib.util.intContainer status)
    {
        // The index in steps, possibly fractional: a 60-minute interval and a time 90 minutes in
        // give 1.5. An interval of 0 counts as outside.
        double index = intervalMinutes > 0 ? startTime.computeNumberIntervals(time, 1) / (double) intervalMinutes : -1;
        if (index < 0 || index > values.length - 1)
        {
            status.value = 1;
            return -Float.MAX_VALUE;
        }
        int below = (int) Math.floor(index);
        // At the last step, above falls back to below, so the last value is returned unchanged.
        int above = Math.min(below + 1, values.length - 1);
        status.value = 0;
        return values[below] + (index - below) * (values[above] - values[below]);
    }
}
