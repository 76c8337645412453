package hms.model.met.precip;

/**
 * A storm event of a precipitation gage, which listeners of the gage are told about when it
 * changes.
 */
public class PrecipEvent
{
}
