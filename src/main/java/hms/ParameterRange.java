package hms;

import hec.heclib.util.HecDouble;

/**
 * The range a parameter may be varied over by an optimization trial or an uncertainty analysis:
 * it starts as the parameter's value alone, in the value's unit system, until its ends are set.
 */
public class ParameterRange
{
    private HecDouble minimum;
    private HecDouble maximum;

    public ParameterRange(FormattedValue value)
    {
        // Both ends start at the value itself, so a new range has zero width: a value of 3.5 gives
        // minimum 3.5 and maximum 3.5.
        minimum = new HecDouble(value.getHecDouble());
        maximum = new HecDouble(value.getHecDouble());
    }

    public HecDouble getMinimum()
    {
        return minimum;
    }

    /**
     * The range is in the value's unit system, unlike the metric range of FormattedValue.
     */
    public void setMinimum(HecDouble minimum)
    {
        this.minimum = new HecDouble(minimum);
    }

    public HecDouble getMaximum()
    {
        return maximum;
    }

    public void setMaximum(HecDouble maximum)
    {
        this.maximum = new HecDouble(maximum);
    }
}
