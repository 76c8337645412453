package hms.model.basin.routing;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

/**
 * Muskingum routing: travel time K (hours) and weighting x, over a number of subreaches that
 * each take K divided by that number. Each subreach gives O2 = C0 I2 + C1 I1 + C2 O1.
 */
public class MuskingumRouting implements RoutingContext
{
    private final NumericMethodParameter kParameter = new NumericMethodParameter(MuskingumParameterType.MUSK_K,
        new FormattedValue(0.1, 150.0, 2, DimensionType.NON_DIMENSIONAL, "HR", "HR"));
    private final NumericMethodParameter xParameter = new NumericMethodParameter(MuskingumParameterType.MUSK_X,
        new FormattedValue(0.0, 0.5, 2, DimensionType.NON_DIMENSIONAL, "", ""));
    private final NumericMethodParameter stepsParameter = new NumericMethodParameter(MuskingumParameterType.NUMBER_STEPS,
        new FormattedValue(1.0, 100.0, 0, DimensionType.NON_DIMENSIONAL, "", ""));
    private double c0;
    private double c1;
    private double c2;
    /** The inflow of the reach, then the outflow of each subreach, at the last step; null before the first. */
    private double[] flows;
    private int subreachCount;

    private List<NumericMethodParameter> getParameters()
    {
        return Arrays.asList(kParameter, xParameter, stepsParameter);
    }

    public int readParameters(List<ParameterRecord> records)
    {
        int count = 0;
        for (ParameterRecord record : records)
        {
            MuskingumParameterType type = MuskingumParameterType.fromNoBlanksString(record.name);
            for (NumericMethodParameter parameter : getParameters())
            {
                if (!record.processed && parameter.getParameterType() == type)
                {
                    try
                    {
                        parameter.setValueFromString(record.value);
                        record.processed = true;
                        count++;
                    }
                    catch (NumberFormatException e)
                    {
                        // The record is kept as it was read; the parameter stays unset.
                    }
                }
            }
        }
        return count;
    }

    public int writeParameters(PrintWriter out)
    {
        int lineCount = 0;
        for (NumericMethodParameter parameter : getParameters())
        {
            lineCount += parameter.writeParameter(out);
        }
        return lineCount;
    }

    public int validateParameters(String elementName)
    {
        int errors = 0;
        for (NumericMethodParameter parameter : getParameters())
        {
            FormattedValue value = parameter.getValue();
            String label = parameter.getParameterType().getDisplayString(true);
            if (!value.isDefined())
            {
                ErrorProcessor.notifyError(41040, new Object[]{elementName, label}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                errors++;
            }
            else if (value.checkRange() != 0)
            {
                ErrorProcessor.notifyError(41041, new Object[]{elementName, label, value.toString()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                errors++;
            }
        }
        return errors;
    }

    public void initialize(double intervalHours)
    {
        subreachCount = (int) Math.round(stepsParameter.getValue().getHecDouble().value());
        double k = kParameter.getValue().getHecDouble().value() / subreachCount;
        double x = xParameter.getValue().getHecDouble().value();
        double denominator = 2.0 * k * (1.0 - x) + intervalHours;
        c0 = (intervalHours - 2.0 * k * x) / denominator;
        c1 = (intervalHours + 2.0 * k * x) / denominator;
        c2 = (2.0 * k * (1.0 - x) - intervalHours) / denominator;
        flows = null;
    }

    public double route(double inflow)
    {
        if (flows == null)
        {
            flows = new double[subreachCount + 1];
            Arrays.fill(flows, inflow);
            return inflow;
        }
        double upstream = inflow;
        for (int i = 1; i < flows.length; i++)
        {
            double outflow = c0 * upstream + c1 * flows[i - 1] + c2 * flows[i];
            flows[i - 1] = upstream;
            upstream = outflow;
        }
        flows[flows.length - 1] = upstream;
        return upstream;
    }
}
