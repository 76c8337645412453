package hms.model.project;

/**
 * Told when a compute starts, advances (percent done) and ends. Constructing a listener registers
 * it with the progress; releaseReferences unregisters it.
 */
public abstract class ProgressListener
{
    private final ComputeProgress progress;

    public ProgressListener(ComputeProgress progress)
    {
        this.progress = progress;
        progress.addListener(this);
    }

    public void releaseReferences()
    {
        progress.removeListener(this);
    }

    public abstract void onComputeStart();

    public abstract void onComputeProgress(int percent);

    public abstract void onComputeEnd(boolean successful);
}
