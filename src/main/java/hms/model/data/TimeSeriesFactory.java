/*
 * Identifies a series by its kind and a modifier that starts as UNMODIFIED, with value equality so
 * instances can key maps and sets; since hashCode reads the mutable modifier, set it before using
 * an instance as a key.
 */
package hms.model.data;

/**
 * Describes a time series: its kind and, for a statistic over realizations, its modifier. Two
 * descriptions are equal when kind and modifier are.
 */
public class TimeSeriesFactory
{
    private final TimeSeriesTypeEnum type;
    private TimeSeriesTypeModifierEnum modifier = TimeSeriesTypeModifierEnum.UNMODIFIED;

    private TimeSeriesFactory(TimeSeriesTypeEnum type)
    {
        this.type = type;
    }

    /**
     * Copies both fields, so setting the copy's modifier leaves the original unchanged.
     */
    public TimeSeriesFactory(TimeSeriesFactory other)
    {
        this.type = other.type;
        this.modifier = other.modifier;
    }

    public static TimeSeriesFactory create(TimeSeriesTypeEnum type)
    {
        return new TimeSeriesFactory(type);
    }

    public TimeSeriesTypeEnum getType()
    {
        return type;
    }

    public TimeSeriesTypeModifierEnum getModifier()
    {
        return modifier;
    }

    public void setModifier(TimeSeriesTypeModifierEnum modifier)
    {
        this.modifier = modifier;
    }

    public String getDisplayName()
    {
        // Shows only the kind's label; the modifier plays no part in it.
        return type.defaultDisplayString();
    }

    public boolean equals(Object other)
    {
        // Enum constants compare by identity, so == is exact here.
        return other instanceof TimeSeriesFactory && ((TimeSeriesFactory) other).type == type
            && ((TimeSeriesFactory) other).modifier == modifier;
    }

    public int hashCode()
    {
        return type.hashCode() * 31 + modifier.hashCode();
    }
}
