package hms.model;

import hms.FormattedValue;
import hms.ModelConstants;
import hms.model.basin.RouteMethod;
import hms.model.basin.baseflow.BaseflowMethod;
import hms.model.basin.baseflow.SmaGroundwaterParameterType;
import hms.model.basin.canopy.CanopyMethod;
import hms.model.basin.gainloss.ChannelLossMethod;
import hms.model.basin.lossrate.LossRateMethod;
import hms.model.basin.routing.ChannelParameterType;
import hms.model.basin.routing.ModifiedPulsParameterType;
import hms.model.basin.routing.MuskingumCungeParameterType;
import hms.model.basin.routing.MuskingumParameterType;
import hms.model.basin.routing.StraddleStaggerParameterType;
import hms.model.basin.surface.SurfaceMethod;
import hms.model.basin.transform.SGraphTransformParameterType;
import hms.model.basin.transform.SnyderParameterType;
import hms.model.basin.transform.TransformMethod;
import hms.util.StringUtil;

/**
 * Finds the computation methods of basin elements and the parameters of a method by the names
 * that project files write for them.
 */
public class MethodFactory
{
    /** The methods of each category, as written in files. */
    private static final Class[] METHODS = {RouteMethod.class, TransformMethod.class, LossRateMethod.class,
        BaseflowMethod.class, CanopyMethod.class, SurfaceMethod.class, ChannelLossMethod.class};

    /** The parameters of the methods. */
    private static final Class[] PARAMETERS = {MuskingumParameterType.class, MuskingumCungeParameterType.class,
        ModifiedPulsParameterType.class, StraddleStaggerParameterType.class, ChannelParameterType.class,
        SnyderParameterType.class, SGraphTransformParameterType.class, SmaGroundwaterParameterType.class};

    /**
     * There are no instances; only the static lookups are used.
     */
    private MethodFactory()
    {
    }

    /**
     * The method of the category with that name (blanks and case ignored), or UNDEFINED.
     */
    public static ComputationMethod getMethod(ComputationMethodCategory category, String name)
    {
        for (Class kind : METHODS)
        {
            // Every listed class must be an enum implementing ComputationMethod. For any other
            // class getEnumConstants gives null and this loop throws.
            for (Object constant : kind.getEnumConstants())
            {
                ComputationMethod method = (ComputationMethod) constant;
                // Methods of different categories may share a name, so the category must match
                // too. The first hit in list order is returned.
                if (method.category() == category && sameName(method.toString(), name))
                {
                    return method;
                }
            }
        }
        // Never null; callers test for UNDEFINED instead.
        return UndefinedMethod.UNDEFINED;
    }

    /**
     * A parameter of the method with that name (blanks and case ignored), its value undefined at
     * the given decimal places; the UNDEFINED parameter when the method has none of that name.
     */
    public static MethodParameter createParameter(ComputationMethod method, String name, int precision)
    {
        NamedParameter type = UndefinedParameter.UNDEFINED;
        for (Class kind : PARAMETERS)
        {
            for (Object constant : kind.getEnumConstants())
            {
                NamedParameter parameter = (NamedParameter) constant;
                // Unlike getMethod, there is no early return, so the last match in list order
                // wins.
                if (parameter.method() == method && sameName(parameter.internalName(), name))
                {
                    type = parameter;
                }
            }
        }
        // A new parameter every call, even for an unknown name. The caller gets a parameter whose
        // type is UNDEFINED rather than null, with its value at ModelConstants.UNDEFINED.
        return new NumericMethodParameter(type, new FormattedValue(ModelConstants.UNDEFINED, precision));
    }

    private static boolean sameName(String one, String other)
    {
        // For example "Muskingum Cunge" and "MUSKINGUMCUNGE" name the same thing.
        return StringUtil.removeBlanks(one).equalsIgnoreCase(StringUtil.removeBlanks(other));
    }
}
