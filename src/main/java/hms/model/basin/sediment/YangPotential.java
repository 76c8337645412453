/*
 * Computes a Yang sediment transport potential for one reach and time step. validate must see a
 * fall velocity method on the basin, or it reports error 43760. computeTransportRate reads the
 * erosion depth, the reach geometry, viscosity and a hiding factor, then calls Transport.a. The
 * result is scaled by the step length in days. The class-index and grain-size setters do nothing.
 */
package hms.model.basin.sediment;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.basin.BasinModel;
import hms.model.basin.routing.RoutingParameters;

import java.util.List;

import sedlib.Transport;

public class YangPotential extends TransportPotential
{
    public YangPotential(BasinModel basin, int classIndex)
    {
        super(basin, classIndex);
    }

    public YangPotential(YangPotential potential, BasinModel basin)
    {
        super(potential, basin);
    }

    public void setClassIndex(int index)
    {
    }

    public TransportPotentialMethod getMethod()
    {
        return TransportPotentialMethod.YANG;
    }

    public int validate()
    {
        // Error Messages
        // 43760	Fall velocity method not specified (needed by Yang method)
        int errorCount = 0;
        Object[] params = {};

        // An UNSPECIFIED fall velocity method is the only condition checked, so the count returned
        // is 0 or 1.
        if (getBasin().getFallVelocityMethod().equals(FallVelocityMethod.UNSPECIFIED))
        {
            ErrorProcessor.notifyError(43760, params, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errorCount++;
        }

        return errorCount;
    }

    public void setGrainSizes(List grainSizes)
    {
    }

    public double computeTransportRate(GrainSizes grainSizes, double flowArea, double timeStep)
    {
        double dx = grainSizes.getDepth();                          // erosion depth

        // get the geometry and flow parameters from the reach
        RoutingParameters routingParameters = getReach().getRouting();
        double y0 = routingParameters.getDepth();                   // depth
        double b = routingParameters.getWidth();                    // width
        double S = routingParameters.getSlope();                    // bed slope
        double p = routingParameters.getPerimeter();                // wetted perimeter   m
        double nu = getViscosity();                                 // kinematic viscosity   m2/s
        double delta_t = timeStep / 86400.0;                        // convert to days

        // hiding adjustment
        double fs = getReach().getHidingFactor(dx);

        double w = 1000.0;                                          // water density

        // call transport method
        double wt = Transport.a(dx, y0, b, S, p, fs, nu, w, 0.0, false);

        // A 900-second step gives 900 / 86400 = 0.0104 days, so a result of 96 yields 1.0.
        return wt * delta_t;

    }
}
