package hms.model.data;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;

/**
 * A time-series gage: a record of the data store named in the project file by its file and
 * pathname.
 */
public class DataSource
{
    /** Marks a time the record does not cover. */
    private static final double MISSING = -Float.MAX_VALUE;

    private final String name;
    private final TimeSeriesGageType type;
    /**
     * The gage's own file and pathname: invalidCount reads these, while the reads of values go
     * through dataSet and so follow an override.
     */
    private final String dssFile;
    private final String pathname;
    /** Where the values are read now: the gage's own record unless a forecast overrides it. */
    private final WritableDataSet dataSet;

    public DataSource(String name, TimeSeriesGageType type, String dssFile, String pathname)
    {
        this.name = name;
        this.type = type;
        this.dssFile = dssFile;
        this.pathname = pathname;
        this.dataSet = new WritableDataSet(dssFile, pathname);
    }

    public String getName()
    {
        return name;
    }

    public String getPathname()
    {
        return pathname;
    }

    public TimeSeriesGageType getType()
    {
        return type;
    }

    public TimeSeriesGageType getParameterType()
    {
        return type;
    }

    public DataSet getDataSet()
    {
        return dataSet;
    }

    /**
     * The gage's value at the time start (end is the same time) into value, rounded to the
     * decimal places given; -Float.MAX_VALUE when the record does not hold that time.
     */
    public void readValues(HecTime start, HecTime end, int precision, int kind, hec.heclib.util.doubleContainer value)
    {
        // Reads one-minute steps and takes only the first value. Any missing time in the window
        // makes the whole read null, so the result is missing.
        double[] values = read(start, end, 1);
        // The exact binary value is rounded half up, and a negative precision counts as 0: 1.25 at
        // precision 1 gives 1.3.
        value.value = values == null ? MISSING : new java.math.BigDecimal(values[0]).setScale(Math.max(precision, 0), java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The gage's values at each interval from start to end, both included, in metric units: an
     * instantaneous record is interpolated at each time, a cumulative or incremental one gives the
     * amount of each interval. A missing record, or one that does not cover the window, gives
     * null.
     */
    public double[] read(HecTime start, HecTime end, int intervalMinutes)
    {
        double[] values = ordinates(start, end, intervalMinutes);
        for (int i = 0; values != null && i < values.length; i++)
        {
            // A single uncovered time rejects the whole window; the doubleArrayContainer
            // readValues keeps the partial values instead.
            if (values[i] == MISSING)
            {
                return null;
            }
        }
        return values;
    }

    /**
     * As read, but a time the record does not cover gets the missing value -Float.MAX_VALUE;
     * a record that cannot be read gives null.
     */
    private double[] ordinates(HecTime start, HecTime end, int intervalMinutes)
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = dataSet.getDssPathname();
        // An unreadable or empty record gives null, not a filled array.
        if (new HecDataManager(dataSet.getDssFilename()).read(tsc) < 0 || tsc.numberValues == 0)
        {
            return null;
        }
        HecTime recordStart = new HecTime(tsc.startTime);
        // Multiplies the record's units into metric.
        double factor = UnitConversion.toMetric(tsc.units);
        // Types starting with "PER" hold amounts per record interval, which are summed over each
        // interval asked for; all others are interpolated.
        boolean amounts = tsc.type.startsWith("PER");
        // cumulative[k] is the sum of the first k values: values 2, 3, 4 give 0, 2, 5, 9.
        double[] cumulative = new double[tsc.numberValues + 1];
        for (int i = 0; i < tsc.numberValues; i++)
        {
            cumulative[i + 1] = cumulative[i] + tsc.values[i];
        }
        // Both ends are counted: 60 minutes at 15-minute steps gives 5 values.
        double[] values = new double[start.computeNumberIntervals(end, intervalMinutes) + 1];
        Arrays.fill(values, MISSING);
        for (int i = 0; i < values.length; i++)
        {
            // at is the minutes from the record start to the i-th time asked; index is that time
            // in record steps, possibly fractional.
            double at = recordStart.computeNumberIntervals(start, 1) + (double) i * intervalMinutes;
            double index = at / tsc.interval;
            if (amounts)
            {
                // The amount is the cumulative difference over the interval ending at at. With
                // values 2, 3, 4 hourly and 30-minute steps, minute 30 gives 3.5 minus 2, that is
                // 1.5, half of that hour's 3.
                double before = (at - intervalMinutes) / tsc.interval + 1;
                if (before >= 0 && index + 1 <= tsc.numberValues)
                {
                    values[i] = (interpolate(cumulative, index + 1) - interpolate(cumulative, before)) * factor;
                }
            }
            else if (index >= 0 && index <= tsc.numberValues - 1)
            {
                values[i] = interpolate(tsc.values, index) * factor;
            }
        }
        return values;
    }

    /**
     * The gage's values at each interval from start to end, both included, into values; a time
     * the record does not cover gets the missing value. The values are metric: the unit systems
     * asked for the data and the values (2 and 2, metric) are the only form the data store gives.
     * Returns the number of values.
     */
    public int readValues(HecTime start, HecTime end, int intervalMinutes, int dataUnitSystem, int unitSystem, doubleArrayContainer values)
    {
        double[] read = ordinates(start, end, intervalMinutes);
        // Never null: an unreadable record gives a full window of missing values, so the length
        // always matches the window. The unit-system arguments are not used.
        if (read == null)
        {
            read = new double[start.computeNumberIntervals(end, intervalMinutes) + 1];
            Arrays.fill(read, MISSING);
        }
        values.array = read;
        values.length = read.length;
        return read.length;
    }

    /**
     * The number of values of the gage's record that are missing.
     */
    public int invalidCount()
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // Always reads the gage's own record, ignoring any override.
        tsc.fullName = pathname;
        int count = 0;
        if (new HecDataManager(dssFile).read(tsc) >= 0)
        {
            for (int i = 0; i < tsc.numberValues; i++)
            {
                // Both the missing marker and NaN count as missing; an unreadable record gives 0.
                if (tsc.values[i] == MISSING || Double.isNaN(tsc.values[i]))
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Linear at a fractional index; at or past the last index it gives the last value. Negative
     * indexes are not clamped, so callers check index >= 0 first.
     */
    private static double interpolate(double[] values, double index)
    {
        int below = (int) Math.floor(index);
        if (below >= values.length - 1)
        {
            return values[values.length - 1];
        }
        return values[below] + (index - below) * (values[below + 1] - values[below]);
    }
}
