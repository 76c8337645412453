package hms.model.data;

/**
 * Describes a time series: its kind.
 */
public class TimeSeriesFactory
{
    private final TimeSeriesTypeEnum type;

    private TimeSeriesFactory(TimeSeriesTypeEnum type)
    {
        this.type = type;
    }

    public static TimeSeriesFactory create(TimeSeriesTypeEnum type)
    {
        return new TimeSeriesFactory(type);
    }

    public TimeSeriesTypeEnum getType()
    {
        return type;
    }

    public String getDisplayName()
    {
        return type.defaultDisplayString();
    }
}
