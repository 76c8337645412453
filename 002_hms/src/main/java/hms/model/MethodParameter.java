package hms.model;

/**
 * A parameter of a computation method together with its value.
 */
public abstract class MethodParameter
{
    private final NamedParameter parameterType;
    private int instanceNumber;

    public MethodParameter(NamedParameter parameterType)
    {
        this.parameterType = parameterType;
    }

    public MethodParameter(MethodParameter parameter)
    {
        this(parameter.parameterType);
        instanceNumber = parameter.instanceNumber;
    }

    public NamedParameter getParameterType()
    {
        return parameterType;
    }

    /**
     * The parameter's name as files write it.
     */
    public String getName()
    {
        return parameterType.internalName();
    }

    /**
     * The computation method the parameter belongs to.
     */
    public ComputationMethod getMethod()
    {
        return parameterType.method();
    }

    /**
     * Which of several instances of the method (as the layers of one element) the parameter is of.
     */
    public int getInstanceNumber()
    {
        return instanceNumber;
    }

    public void setInstanceNumber(int instanceNumber)
    {
        this.instanceNumber = instanceNumber;
    }
}
