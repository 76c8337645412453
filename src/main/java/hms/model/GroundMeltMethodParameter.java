package hms.model;

import hms.model.met.snow.GroundMeltMethod;

import java.io.PrintWriter;

/**
 * The ground melt method of the temperature-index snow parameters, read and written by its name.
 */
public class GroundMeltMethodParameter extends MethodParameter
{
    private GroundMeltMethod value;

    public GroundMeltMethodParameter(NamedParameter parameter, GroundMeltMethod value)
    {
        super(parameter);
        this.value = value;
    }

    public GroundMeltMethodParameter(GroundMeltMethodParameter parameter)
    {
        super(parameter);
        // Enum constants are shared, so copying the reference is enough for an independent copy.
        value = parameter.value;
    }

    public GroundMeltMethod getValue()
    {
        return value;
    }

    public void setValue(GroundMeltMethod value)
    {
        this.value = value;
    }

    /**
     * Takes the method of that name, ignoring case (an unknown name is the undefined method);
     * false when that is the method already held.
     */
    public boolean setValueFromString(String text)
    {
        GroundMeltMethod method = GroundMeltMethod.UNDEFINED;
        for (GroundMeltMethod candidate : GroundMeltMethod.values())
        {
            // There is no break, so if several names match ignoring case, the last in declaration
            // order wins. A null text matches nothing and gives UNDEFINED.
            if (candidate.toString().equalsIgnoreCase(text))
            {
                method = candidate;
            }
        }
        // Enum constants compare exactly by identity. False tells the caller that nothing changed.
        if (method == value)
        {
            return false;
        }
        value = method;
        return true;
    }

    /**
     * Writes "     <name>: <method>" unless the method is undefined; returns the lines written.
     */
    public int writeParameter(PrintWriter out)
    {
        // The undefined method is left out of the file altogether, and the zero is counted as no
        // lines written.
        if (value == GroundMeltMethod.UNDEFINED)
        {
            return 0;
        }
        out.println("     " + getParameterType().internalName() + ": " + value);
        return 1;
    }
}
