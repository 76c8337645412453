package hms.model.data;

import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;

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
        HecPairedData data = new HecPairedData();
        data.setDSSFileName(dssFile);
        data.setPathname(pathname);
        PairedDataContainer pdc = new PairedDataContainer();
        if (data.read(pdc) < 0 || pdc.numberOrdinates == 0)
        {
            return Double.NaN;
        }
        double[] xs = pdc.xOrdinates;
        double[] ys = pdc.yOrdinates[0];
        double at = x / UnitConversion.toMetric(pdc.xunits);
        double y = ys[pdc.numberOrdinates - 1];
        if (at <= xs[0])
        {
            y = ys[0];
        }
        for (int i = 1; i < pdc.numberOrdinates && at > xs[0]; i++)
        {
            if (at <= xs[i])
            {
                y = ys[i - 1] + (at - xs[i - 1]) / (xs[i] - xs[i - 1]) * (ys[i] - ys[i - 1]);
                break;
            }
        }
        return y * UnitConversion.toMetric(pdc.yunits);
    }
}
