package hms.model;

/**
 * A method that gives and takes the values of its parameters (see asParameterizedMethod of the
 * transforms).
 */
public interface ParameterValue
{
}
