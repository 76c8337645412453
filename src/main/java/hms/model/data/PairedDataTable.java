package hms.model.data;

import hec.heclib.dss.HecPairedData;
import hec.heclib.util.HecDoubleArray;
import hec.io.PairedDataContainer;

import java.util.Arrays;

/**
 * A table of paired data: a record of the data store named in the project file by its file and
 * pathname.
 */
public class PairedDataTable
{
    private final String name;
    private final PairedDataType type;
    /** The data-store file of the record. */
    protected final String dssFile;
    private final String pathname;

    public PairedDataTable(String name, PairedDataType type, String dssFile, String pathname)
    {
        this.name = name;
        this.type = type;
        this.dssFile = dssFile;
        this.pathname = pathname;
    }

    /**
     * The same table, seen as a table of a more special kind.
     */
    protected PairedDataTable(PairedDataTable table)
    {
        // The copy names the same record; nothing is read here.
        this(table.name, table.type, table.dssFile, table.pathname);
    }

    public String getName()
    {
        return name;
    }

    public String getPathname()
    {
        return pathname;
    }

    public PairedDataType getType()
    {
        return type;
    }

    /**
     * The table's first curve, interpolated linearly at x; outside the table the nearest end
     * value. x and the result are in metric units. Returns NaN when the record cannot be read.
     */
    public double interpolate(double x)
    {
        // The record is read again on every call; nothing is cached.
        PairedDataContainer pdc = read();
        if (pdc == null || pdc.numberOrdinates == 0)
        {
            return Double.NaN;
        }
        double[] xs = pdc.xOrdinates;
        double[] ys = pdc.yOrdinates[0];
        // x is metric, so it is divided back into the table's own x units: with a factor of 2, x
        // 10 is looked up at 5.
        double at = x / UnitConversion.toMetric(pdc.xunits);
        // Past the last row the last y is kept.
        double y = ys[pdc.numberOrdinates - 1];
        if (at <= xs[0])
        {
            y = ys[0];
        }
        // Assumes rising x; validate counts the rows that break this. The first x at or above the
        // value brackets it, so the divisor below is never zero.
        for (int i = 1; i < pdc.numberOrdinates && at > xs[0]; i++)
        {
            if (at <= xs[i])
            {
                // Rows (0, 0) and (10, 100) give 40 at 4.
                y = ys[i - 1] + (at - xs[i - 1]) / (xs[i] - xs[i - 1]) * (ys[i] - ys[i - 1]);
                break;
            }
        }
        // y is turned into metric after the interpolation.
        return y * UnitConversion.toMetric(pdc.yunits);
    }

    /**
     * The table's record, or null when it cannot be read.
     */
    private PairedDataContainer read()
    {
        HecPairedData data = new HecPairedData();
        data.setDSSFileName(dssFile);
        data.setPathname(pathname);
        PairedDataContainer pdc = new PairedDataContainer();
        return data.read(pdc) < 0 ? null : pdc;
    }

    /**
     * Fills x and y with the table's rows (its first curve) as stored; returns the number of
     * rows, -1 when the record cannot be read.
     */
    public int getValues(HecDoubleArray x, HecDoubleArray y)
    {
        PairedDataContainer pdc = read();
        if (pdc == null)
        {
            return -1;
        }
        x.set(Arrays.copyOf(pdc.xOrdinates, pdc.numberOrdinates));
        // Without curves y is empty while the row count is still returned.
        y.set(pdc.numberCurves > 0 ? Arrays.copyOf(pdc.yOrdinates[0], pdc.numberOrdinates) : new double[0]);
        return pdc.numberOrdinates;
    }

    /**
     * The number of rows whose x does not rise above the x of the row before; 0 for a table
     * that cannot be read (the reader of the rows reports that).
     */
    public int validate()
    {
        PairedDataContainer pdc = read();
        int errors = 0;
        for (int i = 1; pdc != null && i < pdc.numberOrdinates; i++)
        {
            // An equal x counts too: x values 0, 5, 5, 3 give 2.
            errors += pdc.xOrdinates[i] > pdc.xOrdinates[i - 1] ? 0 : 1;
        }
        return errors;
    }

    /**
     * Whether the x and y units suit the given unit systems (1 English, 2 metric): in metric,
     * units that would convert (English units) do not.
     */
    public boolean hasValidUnits(int xUnitSystem, int yUnitSystem)
    {
        PairedDataContainer pdc = read();
        // An unreadable record gives false; any units pass for unit system 1.
        return pdc != null && (xUnitSystem != 2 || UnitConversion.toMetric(pdc.xunits) == 1.0)
            && (yUnitSystem != 2 || UnitConversion.toMetric(pdc.yunits) == 1.0);
    }

    /**
     * The largest x of the table (the end of a percent graph, as a percent of the lag), or
     * -Float.MAX_VALUE when the table has no rows.
     */
    public double getMaxPercent()
    {
        PairedDataContainer pdc = read();
        // The same value is returned for an unreadable record.
        double max = -Float.MAX_VALUE;
        for (int i = 0; pdc != null && i < pdc.numberOrdinates; i++)
        {
            max = Math.max(max, pdc.xOrdinates[i]);
        }
        return max;
    }
}
