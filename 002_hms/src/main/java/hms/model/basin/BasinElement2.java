package hms.model.basin;

import hms.model.ComputationMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the elements of a basin model.
 */
public abstract class BasinElement2
{
    private final String name;
    private final List<ComputationMethod> methods = new ArrayList<ComputationMethod>();

    protected BasinElement2(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Whether one of this element's methods is the given method.
     */
    public boolean usesMethod(ComputationMethod method)
    {
        return methods.contains(method);
    }

    protected void setMethods(List<ComputationMethod> list)
    {
        methods.clear();
        methods.addAll(list);
    }

    public String toString()
    {
        return name;
    }
}
