package hms.model.data;

import hec.heclib.dss.HecPairedData;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.PairedDataContainer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * A pattern over the year: values at days of the year (a paired-data record whose x ordinates
 * are days 1 to 366 and whose y ordinates are the values, percents for a percent pattern),
 * interpolated linearly between them and from the last day of one year to the first of the next.
 */
public class AnnualPattern extends PairedDataTable
{
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("ddMMMyyyy, HH:mm", Locale.US);

    public AnnualPattern(PairedDataTable table)
    {
        super(table);
    }

    private PairedDataContainer readRecord()
    {
        HecPairedData data = new HecPairedData();
        data.setDSSFileName(dssFile);
        data.setPathname(getPathname());
        PairedDataContainer pdc = new PairedDataContainer();
        if (data.read(pdc) < 0)
        {
            // A failed read counts as an empty pattern. getValue then returns NaN, getErrorCount
            // returns zero and getData returns nothing.
            pdc.numberOrdinates = 0;
        }
        return pdc;
    }

    /**
     * The value of the pattern at a date; the unit system does not change a percent.
     */
    public double getValue(HecTime date, int unitSystem)
    {
        PairedDataContainer pdc = readRecord();
        int n = pdc.numberOrdinates;
        if (n == 0)
        {
            return Double.NaN;
        }
        // HecTime's text must match "ddMMMyyyy, HH:mm" in English month names; any other form
        // throws a DateTimeParseException.
        LocalDateTime when = LocalDateTime.parse(date.toString(), DATE);
        double yearDays = when.toLocalDate().lengthOfYear();
        // Day of year with a fraction: 02Jan at 12:00 is day 2.5.
        double day = when.getDayOfYear() + ChronoUnit.MINUTES.between(when.toLocalDate().atStartOfDay(), when) / 1440.0;
        double[] x = pdc.xOrdinates;
        double[] y = pdc.yOrdinates[0];
        // between the last day and the first day of the next year the pattern wraps around
        double x0 = x[n - 1] - yearDays;
        double y0 = y[n - 1];
        double x1 = x[0];
        double y1 = y[0];
        // Stops at the last ordinate not after the date; a date before the first one keeps the
        // wrap-around pair.
        for (int i = 0; i < n && day >= x[i]; i++)
        {
            x0 = x[i];
            y0 = y[i];
            // After the last ordinate, the next point is the first ordinate of the following year.
            x1 = i + 1 < n ? x[i + 1] : x[0] + yearDays;
            y1 = i + 1 < n ? y[i + 1] : y[0];
        }
        // Equal days, which come only from repeated ordinates, would divide by zero, so the
        // earlier value is used.
        return x1 == x0 ? y0 : y0 + (day - x0) / (x1 - x0) * (y1 - y0);
    }

    /**
     * The number of faults of the pattern: days outside 1 to 366 or not increasing, and values
     * below zero.
     */
    public int getErrorCount()
    {
        PairedDataContainer pdc = readRecord();
        int errors = 0;
        for (int i = 0; i < pdc.numberOrdinates; i++)
        {
            double day = pdc.xOrdinates[i];
            // An ordinate counts once, however many of these faults it has.
            if (day < 1 || day > 366 || (i > 0 && day <= pdc.xOrdinates[i - 1]) || pdc.yOrdinates[0][i] < 0)
            {
                errors++;
            }
        }
        return errors;
    }

    /**
     * The pattern's dates (in the year 2000) and values.
     */
    public void getData(HecTimeArray times, HecDoubleArray values)
    {
        PairedDataContainer pdc = readRecord();
        times.setSize(pdc.numberOrdinates);
        values.setSize(pdc.numberOrdinates);
        for (int i = 0; i < pdc.numberOrdinates; i++)
        {
            HecTime time = new HecTime("01Jan2000");
            // Day 1 is 01Jan2000 at 00:00, rounded to whole minutes. 2000 is a leap year, so day
            // 366 is 31Dec2000.
            time.addMinutes((int) Math.round((pdc.xOrdinates[i] - 1) * 1440));
            times.set(i, time);
            values.set(i, new HecDouble(pdc.yOrdinates[0][i]));
        }
    }
}
