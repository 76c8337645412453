package hms.model.data;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;

/**
 * A time series record of the data store: its file, pathname and kind. The record is read once
 * and kept until cleared.
 */
public class HmsTimeSeries
{
    private final String dssFile;
    private final DSSPathname pathname;
    private TimeSeriesFactory descriptor;
    /**
     * Cached record, dropped by setFPart, clear and write so the next read goes to the store
     * again.
     */
    private TimeSeriesContainer data;

    public HmsTimeSeries(String dssFile, String pathname)
    {
        this.dssFile = dssFile;
        // Mutable: setFPart changes it in place.
        this.pathname = new DSSPathname(pathname);
    }

    public void setDescriptor(TimeSeriesFactory descriptor)
    {
        this.descriptor = descriptor;
    }

    /**
     * The kind of the series.
     */
    public TimeSeriesFactory getSeriesType()
    {
        return descriptor;
    }

    /**
     * The units of the record as stored, "" when it is missing.
     */
    public String units()
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // Reads, and so caches, the record; "" when it is missing or has no units.
        return read(tsc, false) < 0 || tsc.units == null ? "" : tsc.units;
    }

    public String pathname()
    {
        return pathname.pathname();
    }

    /**
     * Reads the record of another F part (compute) from now on.
     */
    public void setFPart(String fPart)
    {
        pathname.setFPart(fPart);
        // A new F part names a different record, so the cached values no longer belong to it.
        data = null;
    }

    /**
     * Forgets the values read.
     */
    public void clear()
    {
        data = null;
    }

    /**
     * Writes the values as this record.
     */
    public void write(TimeSeriesContainer tsc)
    {
        tsc.fullName = pathname();
        new HecDataManager(dssFile).write(tsc);
        // The cache is dropped so the next read returns what the store holds, not what was passed
        // in.
        data = null;
    }

    /**
     * Fills the container from the record, as stored or, when toEnglish is set, in English
     * units; -1 when the record is missing.
     */
    public int read(TimeSeriesContainer tsc, boolean toEnglish)
    {
        if (data == null)
        {
            TimeSeriesContainer read = new TimeSeriesContainer();
            read.fullName = pathname();
            // A failed read is not cached; every later call tries the store again.
            if (new HecDataManager(dssFile).read(read) < 0)
            {
                return -1;
            }
            data = read;
        }
        tsc.fullName = data.fullName;
        tsc.fileName = data.fileName;
        tsc.units = data.units;
        tsc.type = data.type;
        tsc.startTime = data.startTime;
        tsc.interval = data.interval;
        // Cloned so the caller's changes, or the conversion below, never touch the cache.
        tsc.values = data.values.clone();
        tsc.numberValues = data.numberValues;
        if (toEnglish)
        {
            // Converts only the copy; the cache stays as stored.
            HecDataConversion.convertUnits(tsc, 1);
        }
        return tsc.numberValues;
    }

    /**
     * The record's values into the array; returns their count, -1 when the record is missing.
     */
    public int getData(HecDoubleArray values)
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        int count = read(tsc, false);
        values.setSize(0);
        for (int i = 0; i < count; i++)
        {
            values.set(i, new HecDouble(tsc.values[i]));
        }
        return count;
    }

    /**
     * The record's values into the container; returns their count, -1 (and none) when the record
     * is missing.
     */
    public int getData(doubleArrayContainer values)
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        int count = read(tsc, false);
        // A missing record yields an empty array and length 0 while -1 is returned.
        values.array = count < 0 ? new double[0] : tsc.values;
        values.length = Math.max(count, 0);
        return count;
    }

    /**
     * The unit system of the record's units: 1 English, 2 metric (also when it is missing).
     */
    public int getUnitType()
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.units = units();
        // Converting the units to metric leaves metric units unchanged, so unchanged means metric;
        // "" also counts as metric.
        HecDataConversion.convertUnits(tsc, 2);
        return tsc.units.equalsIgnoreCase(units()) ? 2 : 1;
    }
}
