package hms;

/**
 * Severity of a message sent through the ErrorProcessor.
 */
public enum ErrorLevel
{
    /**
     * dispatch sends NOTE and WARNING to their own observer methods and any other level to
     * observeError.
     */
    NOTE,
    WARNING,
    ERROR
}
