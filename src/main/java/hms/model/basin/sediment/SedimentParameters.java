package hms.model.basin.sediment;

import hms.FormattedValue;

/**
 * Sediment parameters of a basin element that its sediment method reads: the fall velocity (m/s),
 * undefined until one is set.
 */
public class SedimentParameters
{
    private final FormattedValue fallVelocity = new FormattedValue();

    /**
     * Returns the held object itself, so a value set on it is kept here.
     */
    public FormattedValue getFallVelocityParameters()
    {
        return fallVelocity;
    }
}
