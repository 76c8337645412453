package hms.model;

/**
 * Stops a compute; the reasons have been reported through the ErrorProcessor.
 */
public class ModelException extends RuntimeException
{
    /**
     * Unchecked, so it passes up through the compute without being declared on each method.
     */
    public ModelException()
    {
    }

    public ModelException(String message)
    {
        super(message);
    }
}
