package hms.model.basin.waterquality;

import hms.model.basin.JunctionBasin;

/**
 * Water quality of an element: the cumulative load arriving and the load of each step.
 */
public class WaterQualityModel
{
    private JunctionBasin element;
    /**
     * These ids are passed to setDssPath as the series' own part of the data-store path.
     */
    private final WaterQualitySeries cumulative = new WaterQualitySeries("WQ-CUMULATIVE");
    private final WaterQualitySeries delta = new WaterQualitySeries("WQ-LOAD");

    public WaterQualityModel(JunctionBasin element)
    {
        this.element = element;
    }

    public WaterQualitySeries getCumulative()
    {
        return cumulative;
    }

    public WaterQualitySeries getDelta()
    {
        return delta;
    }

    public void dispose()
    {
        // Only the element reference is dropped; both series stay usable.
        element = null;
    }
}
