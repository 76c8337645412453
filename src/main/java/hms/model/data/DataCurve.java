package hms.model.data;

import hec.gfx2d.G2dCurve;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hms.gui.results.DataDisplayInfo;

/**
 * A stored series as a curve of a plot: x in minutes from the series start, its label from the
 * display information, and its units.
 */
public class DataCurve extends G2dCurve
{
    /** The units of the values. */
    public String yunits;
    private final DataDisplayInfo info;

    public DataCurve(TimeSeriesContainer tsc, DataDisplayInfo info)
    {
        this.info = info;
        yunits = tsc.units;
        x = new double[tsc.numberValues];
        y = new double[tsc.numberValues];
        for (int i = 0; i < tsc.numberValues; i++)
        {
            // x counts minutes from the first value: with an interval of 60 it runs 0, 60, 120.
            x[i] = (double) i * tsc.interval;
            y[i] = tsc.values[i];
        }
        // The label comes from the display information alone, not from the container.
        label = info.buildLabel(true);
    }

    /**
     * The name of the y axis: the kind of the series.
     */
    public String getYAxisName()
    {
        return info.getTimeSeries().getType().defaultDisplayString();
    }
}
