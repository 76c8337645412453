package hms.model.data;

/**
 * Kinds of time-series gages; the label is the "Gage Type" of a gage in the project file.
 */
public enum TimeSeriesGageType implements DataTypeSpec
{
    PRECIP_GAGE("Precipitation"),
    FLOW_GAGE("Flow"),
    STAGE_GAGE("Stage"),
    ET_GAGE("Evapotranspiration");

    private final String label;

    TimeSeriesGageType(String label)
    {
        this.label = label;
    }

    /**
     * Every gage kind reports data type 0.
     */
    public int dataType()
    {
        return 0;
    }

    public String toString()
    {
        return label;
    }

    /**
     * The kind with this label, ignoring case, or null.
     */
    public static TimeSeriesGageType fromString(String text)
    {
        for (TimeSeriesGageType type : values())
        {
            if (type.label.equalsIgnoreCase(text))
            {
                return type;
            }
        }
        // Unmatched text ends here, and so does null, since equalsIgnoreCase(null) is false.
        return null;
    }
}
