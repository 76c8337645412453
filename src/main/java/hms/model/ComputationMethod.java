package hms.model;

/**
 * A computation method of a basin element or a meteorologic model.
 */
public interface ComputationMethod
{
    String getDisplayString();

    /**
     * The category that MethodFactory matches, along with the name, when it looks a method up.
     */
    ComputationMethodCategory category();
}
