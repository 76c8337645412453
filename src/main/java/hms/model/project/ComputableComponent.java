package hms.model.project;

/**
 * Something the user computes: a run, forecast, analysis or trial.
 */
public interface ComputableComponent
{
    String getName();

    /**
     * ComputeTaskBase reports this as the kind of the tasks that follow the component.
     */
    ComputeType getComputeType();

    /** It has been computed since the project opened, or its results say so. */
    boolean isComputed();

    /** Its results can be read. */
    boolean isResultAvailable();
}
