/*
 * Computes an Ackers-White sediment transport potential for one reach and time step.
 * computeTransportRate collects the cell depth, median grain size, routing geometry, discharge,
 * slope, viscosity and sediment density, then passes them with the two option flags to
 * Transport.a. It scales that result by the step length in days. Validation reports no errors, and
 * the class-index and grain-size setters do nothing.
 */
package hms.model.basin.sediment;

import hms.model.basin.BasinModel;
import hms.model.basin.routing.RoutingParameters;

import java.util.List;

import sedlib.Transport;

public class AckersWhitePotential extends TransportPotential
{
    /**
     * Both flags are private and no method here assigns them, so every call passes capped true and
     * dimensional false.
     */
    private boolean capped = true;
    private boolean dimensional = false;

    public AckersWhitePotential(BasinModel basin, int classIndex)
    {
        super(basin, classIndex);
    }

    public AckersWhitePotential(AckersWhitePotential potential, BasinModel basin)
    {
        super(potential, basin);
    }

    public void setClassIndex(int classIndex)
    {
    }

    public TransportPotentialMethod getMethod()
    {
        return TransportPotentialMethod.ACKERS_WHITE;
    }

    public int validate()
    {
        return 0;
    }

    public void setGrainSizes(List grainSizes)
    {
    }


    public double computeTransportRate(GrainSizes grainSizes, double flowArea, double timeStep)
    {
        double dx = grainSizes.getDepth();                          // computational cell depth
        double d = grainSizes.getPercentile(50.0);                  // median size

        // get routing parameters
        RoutingParameters parameters = getRouting();
        double y0 = parameters.getDepth();                          // depth
        double b = parameters.getWidth();
        // Discharge is clamped to the reach criterion, so a discharge of 50 with a criterion of 30
        // is sent as 30.
        double q = Math.min(parameters.getDischarge(), getReach().getSettings().getCriterion().value());   // discharge limited by the criterion
        double S = parameters.getSlope();
        double nu = getViscosity();                               // kinematic viscosity m2/s
        double y = getReach().getSedimentDensity();               // 2.65 normally
        double rhog = 1000.0;

        // call transport method
        double wc = Transport.a(dx, d, y0, b, q, S, nu, y, rhog, 0.0, false, isDimensional(), isCapped());

        // A one-hour step gives 3600 / 86400 = 0.0417, so a result of 24 becomes a load of 1.0.
        return wc * (timeStep / 86400.0);    // return potential sediment load, convert from secs (SI units) to days

    }

    public boolean isDimensional()
    {
        return dimensional;
    }

    public boolean isCapped()
    {
        return capped;
    }
}
