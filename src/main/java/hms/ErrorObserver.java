package hms;

/**
 * Receives every note, warning and error sent through the ErrorProcessor. Constructing an observer
 * registers it; releaseReferences unregisters it.
 */
public abstract class ErrorObserver
{
    public ErrorObserver()
    {
        // Registration runs before a subclass constructor body, so a message sent from another
        // thread can reach fields the subclass has not yet set.
        ErrorProcessor.addObserver(this);
    }

    public void releaseReferences()
    {
        ErrorProcessor.removeObserver(this);
    }

    public abstract void observeNote(String note);

    public abstract void observeWarning(String warning);

    public abstract void observeError(String error);
}
