package hms.model.data.statistics;

import hms.model.basin.FlowElement;

/**
 * Statistics of an element's computed outflow: its maximum and its volume over the window.
 */
public class FlowStatistics
{
    private final FlowElement element;
    private final int intervalMinutes;
    private double maximum;
    private double volume;

    /**
     * The statistics of an element computing at the interval; they do not depend on the
     * computation's lag.
     */
    public FlowStatistics(FlowElement element, int intervalMinutes, int lagMinutes)
    {
        this.element = element;
        this.intervalMinutes = intervalMinutes;
    }

    /**
     * Computes the maximum (m3/s) and the volume (m3) of the element's outflow.
     */
    public void compute()
    {
        double[] flows = element.getOutflowData().getValues();
        // Starting at zero, an empty series gives 0 for both, and all-negative flows give a
        // maximum of 0.
        maximum = 0.0;
        volume = 0.0;
        for (int i = 0; i < flows.length; i++)
        {
            maximum = Math.max(maximum, flows[i]);
            if (i > 0)
            {
                // Trapezoid over one interval: flows of 10 and 20 at 60 minutes add 0.5 × 30 ×
                // 3600 = 54000 m3.
                volume += 0.5 * (flows[i] + flows[i - 1]) * intervalMinutes * 60.0;
            }
        }
    }

    public double getMaximum()
    {
        return maximum;
    }

    public double getVolume()
    {
        return volume;
    }
}
