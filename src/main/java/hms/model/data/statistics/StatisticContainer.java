package hms.model.data.statistics;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;

import hms.model.data.HmsTimeSeries;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeModifierEnum;

/**
 * Statistics at each time step of one series over the realizations of an uncertainty analysis:
 * mean, standard deviation (of the sample, n - 1), minimum and maximum. Each realization applied
 * updates them and writes the mean, mean plus and minus one standard deviation, maximum and
 * minimum series to the data store file of the source series.
 */
public class StatisticContainer
{
    private final TimeSeriesFactory timeSeriesType;
    private double[] sum = new double[0];
    private double[] sumOfSquares = new double[0];
    private double[] minimum = new double[0];
    private double[] maximum = new double[0];
    private int realizations;
    private int sampleCount;
    private String units = "";
    private String dssFile = "";
    private DSSPathname basePath = new DSSPathname();
    private TimeSeriesContainer template = new TimeSeriesContainer();

    public StatisticContainer(TimeSeriesFactory timeSeriesType)
    {
        this.timeSeriesType = timeSeriesType;
    }

    public TimeSeriesFactory getTimeSeriesType()
    {
        return timeSeriesType;
    }

    /**
     * Adds the values of one realization's series and writes the statistics so far; prefix is
     * the F part of the statistics records.
     */
    public void apply(ReservoirData sources, String prefix)
    {
        double[] values = sources.getValues();
        // The first realization fixes the step count, units, file and pathname. Later realizations
        // add only their first sum.length values.
        if (realizations == 0)
        {
            sum = new double[values.length];
            sumOfSquares = new double[values.length];
            minimum = new double[values.length];
            maximum = new double[values.length];
            // Extreme starting values, so the first realization's values become both the minimum
            // and the maximum.
            java.util.Arrays.fill(minimum, Double.MAX_VALUE);
            java.util.Arrays.fill(maximum, -Double.MAX_VALUE);
            sampleCount = values.length;
            HmsTimeSeries series = sources.getTimeSeries();
            series.read(template, false);
            units = template.units == null ? "" : template.units;
            dssFile = template.fileName;
            basePath = new DSSPathname(series.pathname());
            // The statistics records differ from the source record in the F part and in the C part
            // suffix, so they are written apart from it.
            basePath.setFPart(prefix);
        }
        for (int i = 0; i < sum.length && i < values.length; i++)
        {
            sum[i] += values[i];
            sumOfSquares[i] += values[i] * values[i];
            minimum[i] = Math.min(minimum[i], values[i]);
            maximum[i] = Math.max(maximum[i], values[i]);
        }
        realizations++;
        // All five statistics are rewritten after every realization, so the file holds those of
        // the realizations applied so far.
        for (TimeSeriesTypeModifierEnum modifier : TimeSeriesTypeModifierEnum.values())
        {
            if (modifier != TimeSeriesTypeModifierEnum.UNMODIFIED)
            {
                write(modifier);
            }
        }
    }

    private void write(TimeSeriesTypeModifierEnum modifier)
    {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = getRecordPath(modifier);
        tsc.type = template.type;
        tsc.units = units;
        tsc.startTime = template.startTime;
        tsc.interval = template.interval;
        // setSampleCount can shorten the written series below the array length, but never lengthen
        // it.
        tsc.numberValues = Math.min(sampleCount, sum.length);
        tsc.values = new double[tsc.numberValues];
        for (int i = 0; i < tsc.numberValues; i++)
        {
            tsc.values[i] = value(modifier, i);
        }
        new HecDataManager(dssFile).write(tsc);
    }

    /**
     * The statistic of the modifier at step i over the realizations applied.
     */
    private double value(TimeSeriesTypeModifierEnum modifier, int i)
    {
        double mean = sum[i] / realizations;
        // Sample deviation from running sums: values 2 and 4 give mean 3 and sqrt((20 − 2 × 9) /
        // 1) = 1.414. Math.max keeps rounding from putting a negative under the root, and a single
        // realization gives 0.
        double deviation = realizations < 2 ? 0.0
            : Math.sqrt(Math.max(0.0, (sumOfSquares[i] - realizations * mean * mean) / (realizations - 1)));
        switch (modifier)
        {
            case MEAN_PLUS_STD_DEV:
                return mean + deviation;
            case MEAN_MINUS_STD_DEV:
                return mean - deviation;
            case MAXIMUM:
                return maximum[i];
            case MINIMUM:
                return minimum[i];
            default:
                // Covers MEAN, and also UNMODIFIED, though apply never writes that one.
                return mean;
        }
    }

    /**
     * The number of time steps the statistics series hold.
     */
    public void setSampleCount(int sampleCount)
    {
        this.sampleCount = sampleCount;
    }

    /**
     * The units of the statistics series of count steps; "" when there are none.
     */
    public String getUnits(int count)
    {
        return count > 0 ? units : "";
    }

    /**
     * The pathname of the statistic series of the modifier: the source's, with the modifier
     * after its C part and the prefix as F part.
     */
    public String getRecordPath(TimeSeriesTypeModifierEnum modifier)
    {
        DSSPathname path = new DSSPathname(basePath.pathname());
        // For example, C part FLOW with MEAN_PLUS_STD_DEV gives FLOW-MEAN-PLUS-STD-DEV.
        path.setCPart(basePath.cPart() + "-" + modifier.name().replace('_', '-'));
        return path.pathname();
    }
}
