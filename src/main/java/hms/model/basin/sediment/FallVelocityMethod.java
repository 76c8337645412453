package hms.model.basin.sediment;

/**
 * Fall velocity method of a basin's sediment, a setting of the basin block ("Fall Velocity
 * Method", written as the constant's words); UNSPECIFIED when the block names none.
 */
public enum FallVelocityMethod
{
    UNSPECIFIED, REPORT_12, RUBEY, TOFFALETI, VAN_RIJN;

    public String toString()
    {
        // For example, REPORT_12 gives "Report 12" and TOFFALETI gives "Toffaleti". VAN_RIJN would
        // give "Van rijn", so it is spelled out.
        String words = name().charAt(0) + name().substring(1).toLowerCase().replace('_', ' ');
        return this == VAN_RIJN ? "Van Rijn" : words;
    }

    /**
     * The method whose words are the text, ignoring case; UNSPECIFIED for any other.
     */
    public static FallVelocityMethod fromString(String text)
    {
        for (FallVelocityMethod method : values())
        {
            // text is trimmed, so it must not be null. A null text throws NullPointerException
            // here.
            if (method.toString().equalsIgnoreCase(text.trim()))
            {
                return method;
            }
        }
        return UNSPECIFIED;
    }
}
