package hms;

/**
 * Thrown when a value that checks its range (see FormattedValue.setValidate) is given a number
 * outside its range.
 */
public class ParameterValueException extends RuntimeException
{
    /**
     * Unchecked, so setFromDouble callers need not declare it.
     */
    public ParameterValueException(String message)
    {
        super(message);
    }
}
