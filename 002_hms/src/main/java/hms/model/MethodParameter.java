package hms.model;

/**
 * A parameter of a computation method together with its value.
 */
public abstract class MethodParameter
{
    private final NamedParameter parameterType;

    public MethodParameter(NamedParameter parameterType)
    {
        this.parameterType = parameterType;
    }

    public MethodParameter(MethodParameter parameter)
    {
        this(parameter.parameterType);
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
}
