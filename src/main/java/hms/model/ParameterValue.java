package hms.model;

import hec.heclib.util.HecDouble;

/**
 * The part of a method that holds a parameter's value and takes a new one, as a calibration or
 * an editor sets it.
 */
public interface ParameterValue
{
    /**
     * Sets the parameter to the value; returns the number of parameters that took it.
     */
    int setParameterValue(NumericMethodParameter parameter, HecDouble value);
}
