/*
 * Stands in for the sedlib sediment library's water properties: only the member this program
 * calls.
 */
package sedlib;

public final class Util
{
    private Util()
    {
    }

    /**
     * Kinematic viscosity of water (m2/s) at the temperature (deg C): 1.792e-6 / (1 + 0.0337 T +
     * 0.000221 T^2), as in Julien, Erosion and Sedimentation (1995), eq. 2.8.
     */
    public static double a(double temperature)
    {
        return 1.792e-6 / (1.0 + 0.0337 * temperature + 0.000221 * temperature * temperature);
    }
}
