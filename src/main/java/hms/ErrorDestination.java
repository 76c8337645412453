package hms;

/**
 * Where a message sent through the ErrorProcessor is shown.
 */
public enum ErrorDestination
{
    /**
     * The only constant, so a caller has no other destination to give.
     */
    DISPLAYLIST
}
