package hms.model;

import hms.model.basin.RouteMethod;
import hms.model.basin.transform.SGraphTransform;
import hms.model.basin.transform.SnyderTransform;
import hms.model.basin.transform.TransformMethod;

/**
 * Finds computation methods by their category and name, and the parameters of a method by name.
 */
public class MethodFactory
{
    /**
     * The method of the category whose name the text is, ignoring case; UndefinedMethod when none.
     */
    public static ComputationMethod getMethod(ComputationMethodCategory category, String text)
    {
        ComputationMethod[] methods;
        switch (category)
        {
            case TRANSFORM:
                methods = TransformMethod.values();
                break;
            case CHANNEL_ROUTE:
                methods = RouteMethod.values();
                break;
            default:
                methods = new ComputationMethod[0];
        }
        for (ComputationMethod method : methods)
        {
            if (method.toString().equalsIgnoreCase(text))
            {
                return method;
            }
        }
        return UndefinedMethod.UNDEFINED;
    }

    /**
     * The parameter of that name of the method, with the decimal places given; an undefined
     * parameter for a method without parameters.
     */
    public static MethodParameter getParameter(ComputationMethod method, String name, int precision)
    {
        if (method == TransformMethod.SNYDER)
        {
            return SnyderTransform.createParameter(name, precision);
        }
        if (method == TransformMethod.S_GRAPH_TRANSFORM)
        {
            return SGraphTransform.findParameter(name, precision);
        }
        return new TextMethodParameter(UndefinedParameter.UNDEFINED);
    }
}
