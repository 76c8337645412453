package hms.model.project;

/**
 * Hears the progress of a compute. Constructing a listener registers it; releaseReferences
 * unregisters it.
 */
public abstract class ProgressListener
{
    private ComputeProgress progress;

    public ProgressListener(ComputeProgress progress)
    {
        this.progress = progress;
        // Added here; a listener never released keeps receiving callbacks.
        progress.addListener(this);
    }

    public void releaseReferences()
    {
        // After the first call the reference is null, so repeated calls do nothing.
        if (progress != null)
        {
            progress.removeListener(this);
            progress = null;
        }
    }

    public abstract void onComputeStart();

    public abstract void onComputeProgress(int percent);

    public abstract void onComputeEnd(boolean successful);
}
