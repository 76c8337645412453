package hms.model.basin.sediment;

import hms.model.basin.BasinModel;
import hms.model.basin.routing.RoutingParameters;

import java.util.List;

import sedlib.Transport;

public class WilcockPotential extends TransportPotential
{
    public WilcockPotential(BasinModel basin, int classIndex)
    {
        super(basin, classIndex);
    }

    public WilcockPotential(WilcockPotential potential, BasinModel basin)
    {
        super(potential, basin);
    }

    public void setClassIndex(int index)
    {

    }

    public TransportPotentialMethod getMethod()
    {
        return TransportPotentialMethod.WILCOCK;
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
        double dx = grainSizes.getDepth();                          // erosion depth      m
        // Geometric mean of d84 and d16. For example, 4 mm and 1 mm give sqrt(4) = 2 mm.
        double d = Math.sqrt(grainSizes.getPercentile(84.0) *
                                grainSizes.getPercentile(16.0));    // geometric mean of the sediment in Wilcock & Crowe Equation
        double wt = 1.0;                                            // total bedload percentage
        double B = 3.4E38;                                          // bed width, set to the maximum
        // Surface-based grain data sets this flag to 1.0, and everything else passes 0.0.
        double sf = 0.0;                                            // 1.0 when surface based
        if (grainSizes.isSurfaceBased()) sf = 1.0;

        // get the geometry and flow parameters from the reach
        RoutingParameters routingParameters = getReach().getRouting();
        double A = routingParameters.getArea();                     // area      m^2
        double q = routingParameters.getDischarge();                // discharge m^3/s
        double S = routingParameters.getSlope();                    // bed slope dimensionless
        // Here b is the sediment density, not the width, and the width is passed separately as B.
        double b = getReach().getSedimentDensity();                 // g/cm^3
        double w = 1000.0;                                          // water density

        // call transport method
        double wb = Transport.c(dx, d, wt, sf, A, q, S, b, w, B, 0.0, false);

        // For example, a 900 s step is 0.0104 days of the per-day rate.
        double delta_t = timeStep / 86400.0; //convert from secs (SI units) to days
        return wb * delta_t;
    }
}
