package hms.model.met;

/**
 * Follows a method of a meteorologic model: it is added to the method's observers when made, and
 * the method tells it about its changes.
 */
public class MetObserver
{
    /** The method followed. */
    protected final MetMethod subject;

    public MetObserver(MetMethod subject)
    {
        this.subject = subject;
        // Registers itself while still in the constructor, so the subject holds this observer from
        // the moment it is made.
        subject.addObserver(this);
    }
}
