package hms.model.met;

/**
 * Kinds of the parts of a meteorologic model, as its methods name themselves.
 */
public enum MetType
{
    /** An evapotranspiration method. */
    ET_METHOD,
    /** The annual evapotranspiration method (a constant with a percent pattern). */
    ANNUAL_EVAP_METHOD
}
