package hms.model.basin.sediment;

import hec.heclib.util.HecDouble;

/**
 * Sediment settings of a basin model that its reaches' transport potentials share.
 */
public class SedimentModel
{
    /**
     * Starting at Double.MAX_VALUE means the Math.min in Ackers-White returns the discharge
     * itself.
     */
    private final HecDouble criterion = new HecDouble(Double.MAX_VALUE);

    /**
     * The discharge (m3/s) above which a transport potential takes no more flow; none is set, so
     * every discharge counts.
     */
    public HecDouble getCriterion()
    {
        return criterion;
    }
}
