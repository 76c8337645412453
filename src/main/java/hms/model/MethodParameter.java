package hms.model;

/**
 * A parameter of a computation method together with its value.
 */
public abstract class MethodParameter
{
    /**
     * Fixed at construction; only the attribute can change afterwards.
     */
    private final NamedParameter parameterType;
    /** Which of a method's like parts the parameter is of (a groundwater layer's number), from 1; 0 for none. */
    private int attribute;

    public MethodParameter(NamedParameter parameterType)
    {
        this.parameterType = parameterType;
    }

    public MethodParameter(MethodParameter parameter)
    {
        this(parameter.parameterType);
        // The copy shares the type object and takes the attribute by value.
        attribute = parameter.attribute;
    }

    public NamedParameter getParameterType()
    {
        return parameterType;
    }

    public int getAttribute()
    {
        return attribute;
    }

    public void setAttribute(int attribute)
    {
        this.attribute = attribute;
    }

    /**
     * The parameter's name as files write it.
     */
    /**
     * The computation method the parameter belongs to.
     */
    public ComputationMethod getMethod()
    {
        // The method always comes from the type, so a parameter cannot name a different method
        // from its type.
        return parameterType.method();
    }

    public String getName()
    {
        return parameterType.internalName();
    }
}
