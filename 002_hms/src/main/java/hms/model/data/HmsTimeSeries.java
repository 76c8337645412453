package hms.model.data;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

/**
 * A time series record of the data store that an element writes: its file, pathname and kind.
 */
public class HmsTimeSeries
{
    private final String dssFile;
    private final DSSPathname pathname;
    private TimeSeriesFactory descriptor;

    public HmsTimeSeries(String dssFile, String pathname)
    {
        this.dssFile = dssFile;
        this.pathname = new DSSPathname(pathname);
    }

    public void setDescriptor(TimeSeriesFactory descriptor)
    {
        this.descriptor = descriptor;
    }

    public TimeSeriesFactory getDescriptor()
    {
        return descriptor;
    }

    public String pathname()
    {
        return pathname.pathname();
    }

    /**
     * Writes the values as this record.
     */
    public void write(TimeSeriesContainer tsc)
    {
        tsc.fullName = pathname();
        new HecDataManager(dssFile).write(tsc);
    }

    /**
     * Fills the container from the record; -1 when the record is missing.
     */
    public int read(TimeSeriesContainer tsc)
    {
        tsc.fullName = pathname();
        return new HecDataManager(dssFile).read(tsc);
    }
}
