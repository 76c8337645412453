package hms.model.project;

/**
 * Kinds of basin elements; the label is the key of an element's block in a basin file.
 */
public enum ComponentType
{
    /**
     * UNSPECIFIED doubles as the fallback: fromString returns it for unknown text as well as for
     * its own label.
     */
    UNSPECIFIED("Unspecified"),
    SUB_BASIN("Subbasin"),
    REACH("Reach"),
    RESERVOIR("Reservoir"),
    JUNCTION("Junction"),
    DIVERSION("Diversion"),
    SOURCE("Source"),
    SINK("Sink");

    private final String label;

    ComponentType(String label)
    {
        this.label = label;
    }

    public String toString()
    {
        return label;
    }

    /**
     * The kind with this label, ignoring case; UNSPECIFIED for any other text.
     */
    public static ComponentType fromString(String text)
    {
        for (ComponentType type : values())
        {
            // A null text matches no label, because equalsIgnoreCase(null) is false, so it gives
            // UNSPECIFIED.
            if (type.label.equalsIgnoreCase(text))
            {
                return type;
            }
        }
        return UNSPECIFIED;
    }
}
