package hms.model.data;

/**
 * What a series holds of its kind: the plain series, or a statistic of the series of many
 * realizations.
 */
public enum TimeSeriesTypeModifierEnum
{
    /**
     * Empty label. StatisticContainer writes a series for every constant except this one.
     */
    UNMODIFIED(""),
    MEAN("Mean"),
    MEAN_PLUS_STD_DEV("Mean Plus Std Dev"),
    MEAN_MINUS_STD_DEV("Mean Minus Std Dev"),
    MAXIMUM("Maximum"),
    MINIMUM("Minimum");

    private final String label;

    TimeSeriesTypeModifierEnum(String label)
    {
        this.label = label;
    }

    public String displayString()
    {
        return label;
    }
}
