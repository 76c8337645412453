package hms.model.project;

/**
 * Names a compute of the project: its kind and the name of the computed item.
 */
public class ComputeRecord
{
    private final ComputeType computeType;
    private final String name;

    public ComputeRecord(ComputeType computeType, String name)
    {
        this.computeType = computeType;
        this.name = name;
    }

    public ComputeType getComputeType()
    {
        return computeType;
    }

    public String getName()
    {
        return name;
    }
}
