package hms.model;

/**
 * A named parameter of a computation method.
 */
public interface NamedParameter
{
    /** The name written in project files. */
    String internalName();

    /** The internal name without blanks, as record keys are read. */
    String noBlanksName();

    /** The label shown to the user, after the method's name when prependMethod is set. */
    String getDisplayString(boolean prependMethod);

    /**
     * The computation method this parameter belongs to.
     */
    ComputationMethod method();

    /** Position in lists of the method's parameters; lowest first. */
    int getNaturalOrderIndex();
}
