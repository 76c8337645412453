package hms;

/**
 * How a value is shown: as a number in its units, or as a percent.
 */
public enum DisplayFormat
{
    NUMBER, PERCENT;

    /**
     * Whether this is the format given.
     */
    public boolean isFormat(DisplayFormat format)
    {
        // Same result as comparing with ==, because each enum constant is a single instance.
        return this == format;
    }
}
