package hms.model.basin.sediment;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.basin.BasinModel;
import hms.model.basin.routing.RoutingParameters;

import java.util.List;

import sedlib.Transport;

/**
 * Toffaleti bed-load potential. It needs the basin fall velocity method to be set, which validate
 * checks before a run.
 */
public class ToffaletiPotential extends TransportPotential
{
    public ToffaletiPotential(BasinModel basin, int classIndex)
    {
        super(basin, classIndex);
    }

    public ToffaletiPotential(ToffaletiPotential potential, BasinModel basin)
    {
        super(potential, basin);
    }

    public void setClassIndex(int index)
    {

    }

    public TransportPotentialMethod getMethod()
    {
        return TransportPotentialMethod.TOFFALETI;
    }

    /**
     * Returns the number of errors reported, so zero means the method can run. Message 43740 goes
     * to the display list once when the basin fall velocity method is unspecified.
     */
    public int validate()
    {
        // Error Messages
        // 43740	Fall velocity method not specified (needed by Toffaleti method)
        int errorCount = 0;
        Object[] params = {};

        if (getBasin().getFallVelocityMethod().equals(FallVelocityMethod.UNSPECIFIED))
        {
            ErrorProcessor.notifyError(43740, params, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errorCount++;
        }

        return errorCount;
    }

    public void setGrainSizes(List grainSizes)
    {
    }

    public double computeTransportRate(GrainSizes grainSizes, double flowArea, double timeStep)
    {

        double dx = grainSizes.getDepth();                  // depth of erosion
        double d = grainSizes.getPercentile(65.0);          // get the percentile (65% grain size)
        // A value of 1.0 treats the whole bed load as a single fraction.
        double wt = 1.0;                                    // total bed load percentage

        // get the geometry and flow parameters from the reach
        RoutingParameters routingParameters = getReach().getRouting();
        double b = routingParameters.getWidth();            // width
        double q = routingParameters.getDischarge();        // discharge  m^3/s
        double S = routingParameters.getSlope();            // bed slope, dimensionless
        double p = routingParameters.getPerimeter();        // wetted perimeter   m
        double t = getReach().getTemperature();             // temperature    deg C
        double nu = getViscosity();                         // kinematic viscosity   m2/s
        // Converts seconds to days, since the library rate is per day. For example, a 3600 s step
        // gives 0.0417 days.
        double delta_t = timeStep / 86400.0;                // convert to days

        // hiding adjustment
        double dz = dx;
        // The hiding factor is looked up at the erosion depth, the same depth that is passed as dx
        // to the transport call.
        double fs = getReach().getHidingFactor(dz);

        // call transport method
        double wb = Transport.b(dx, d, wt, b, q, S, p, fs, nu, t, 0.0, false);

        return wb * delta_t;
    }
}
