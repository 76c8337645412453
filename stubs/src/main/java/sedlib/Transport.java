/*
 * Stands in for the sedlib sediment library's transport capacities: only the members this program
 * calls, each giving a rate in tonnes per day. Ackers-White is computed by its published formula;
 * Yang, Toffaleti and Wilcock-Crowe would outgrow their callers (their inputs as called lack the
 * velocity, grain size or width the formulas need), so they are plain stand-ins giving no load.
 */
package sedlib;

public final class Transport
{
    private static final double GRAVITY = 9.81;

    private Transport()
    {
    }

    /**
     * Ackers-White (1973) total load of grain size d (m) in a flow of depth y (m), width b (m) and
     * discharge q (m3/s) on slope s, with kinematic viscosity nu (m2/s), sediment specific gravity
     * sg and water density rho (kg/m3). With the dimensionless grain size
     * Dgr = d (g (sg - 1) / nu^2)^(1/3), the shear velocity u* = (g y s)^(1/2) and the velocity
     * V = q / (b y), the mobility Fgr = u*^n / (g d (sg - 1))^(1/2) (V / (32^(1/2) log10(10 y / d)))^(1 - n)
     * gives Ggr = C (Fgr / A - 1)^m and the concentration X = Ggr sg d / (y (u* / V)^n) (mass of
     * sediment per mass of water); the load is X rho q. Above Dgr = 60 the coarse constants
     * n = 0, A = 0.17, m = 1.5, C = 0.025 hold. The depth of erosion, the trailing threshold and
     * flag, and the dimensional and capped flags (the callers pass non-dimensional, capped) do not
     * change the capacity.
     */
    public static double a(double depthOfErosion, double d, double y, double b, double q, double s, double nu,
        double sg, double rho, double threshold, boolean flag, boolean dimensional, boolean capped)
    {
        if (q <= 0.0 || y <= 0.0 || b <= 0.0 || s <= 0.0 || d <= 0.0)
        {
            return 0.0;
        }
        double dgr = d * Math.cbrt(GRAVITY * (sg - 1.0) / (nu * nu));
        double n = 0.0;
        double coefficientA = 0.17;
        double m = 1.5;
        double c = 0.025;
        if (dgr <= 60.0)
        {
            double logDgr = Math.log10(dgr);
            n = 1.0 - 0.56 * logDgr;
            coefficientA = 0.23 / Math.sqrt(dgr) + 0.14;
            m = 9.66 / dgr + 1.34;
            c = Math.pow(10.0, 2.86 * logDgr - logDgr * logDgr - 3.53);
        }
        double shearVelocity = Math.sqrt(GRAVITY * y * s);
        double velocity = q / (b * y);
        double fgr = Math.pow(shearVelocity, n) / Math.sqrt(GRAVITY * d * (sg - 1.0))
            * Math.pow(velocity / (Math.sqrt(32.0) * Math.log10(10.0 * y / d)), 1.0 - n);
        if (fgr <= coefficientA)
        {
            return 0.0;
        }
        double ggr = c * Math.pow(fgr / coefficientA - 1.0, m);
        double concentration = ggr * sg * d / (y * Math.pow(shearVelocity / velocity, n));
        return concentration * rho * q * 86400.0 / 1000.0;
    }

    /**
     * Yang's load: a plain stand-in giving none, since the call carries no grain size, velocity or
     * fall velocity.
     */
    public static double a(double depthOfErosion, double y, double b, double s, double perimeter, double hiding,
        double nu, double rho, double threshold, boolean flag)
    {
        return 0.0;
    }

    /**
     * Toffaleti's load: a plain stand-in giving none; the four-zone method would outgrow its one
     * caller.
     */
    public static double b(double depthOfErosion, double d65, double fraction, double b, double q, double s,
        double perimeter, double hiding, double nu, double temperature, double threshold, boolean flag)
    {
        return 0.0;
    }

    /**
     * Wilcock-Crowe's load: a plain stand-in giving none, since the call gives no channel width
     * (it passes 3.4e38) to turn the unit-width rate into a load.
     */
    public static double c(double depthOfErosion, double dg, double fraction, double surfaceBased, double area,
        double q, double s, double sg, double rho, double width, double threshold, boolean flag)
    {
        return 0.0;
    }
}
