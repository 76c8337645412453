/*
 * Placeholder potential for the NONE method: it reports no validation errors, ignores grain sizes
 * and class index, and always yields zero transport.
 */
package hms.model.basin.sediment;

import hms.model.basin.BasinModel;

import java.util.List;

/**
 * Template that does not compute.
 */
public class NoTransportPotential extends TransportPotential
{
    public NoTransportPotential(BasinModel basin, int classIndex)
    {
        super(basin, classIndex);
    }

    public TransportPotentialMethod getMethod()
    {
        return TransportPotentialMethod.NONE;
    }

    public int validate()
    {
        return 0;
    }

    public void setGrainSizes(List grainSizes)
    {
    }

    public void setClassIndex(int index)
    {

    }

    public double computeTransportRate(GrainSizes grainSizes, double flowArea, double timeStep)
    {
        // Zero regardless of grains, flow area or step length.
        return 0.0;
    }
}
