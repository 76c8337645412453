package hms.model.project;

/**
 * A compute of the project (a run, a forecast): its progress and the saving of its results.
 */
public abstract class ProjectComputation
{
    public abstract ComputeProgress getProgress();

    public abstract void save();
}
