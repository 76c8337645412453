package hms.model.data;

/**
 * Converts a series between its metric and English units.
 */
public class UnitConversion
{
    private final String metricUnits;
    private final String englishUnits;
    private final double englishPerMetric;

    /**
     * The factor from unit code from to unit code to: 120 is cubic meters per second, 220 cubic
     * feet per second, 101 millimeters, 201 inches.
     */
    public static double getFactor(int from, int to)
    {
        // Cubic feet in a cubic meter: 1 / 0.3048^3 = 1 / 0.0283168 = 35.3147.
        double cfsPerCms = 35.31466672148859;
        if (from == 101 && to == 201) return 1.0 / 25.4;
        if (from == 120 && to == 220) return cfsPerCms;
        if (from == 220 && to == 120) return 1.0 / cfsPerCms;
        // Pairs not listed above return 1.0, and so does the same code given twice.
        return 1.0;
    }

    /**
     * The factor that turns values in the given units into the internal metric units (flows in
     * cubic meters per second, depths in millimeters, lengths in meters, storage in 1000 cubic
     * meters): cubic feet per second, inches, feet, acre-feet and cubic meters convert; any other
     * units are taken as internal.
     */
    public static double toMetric(String units)
    {
        // Case is ignored, so "cfs" and "CFS" both match. Null units throw NullPointerException.
        switch (units.toUpperCase())
        {
            case "CFS":
                return getFactor(220, 120);
            case "IN":
                return 25.4;
            case "FT":
                return 0.3048;
            case "ACRE-FT":
                // An acre-foot is 43560 ft3 = 1233.48 m3, which is 1.23348 thousand cubic meters.
                return 43560.0 * 0.3048 * 0.3048 * 0.3048 / 1000.0;
            case "M3":
                return 0.001;
            default:
                return 1.0;
        }
    }

    public UnitConversion(String metricUnits, String englishUnits, double englishPerMetric)
    {
        this.metricUnits = metricUnits;
        this.englishUnits = englishUnits;
        this.englishPerMetric = englishPerMetric;
    }

    /**
     * The units of unit system 1 (English) or 2 (metric).
     */
    public String getUnits(int unitSystem)
    {
        // Any system other than 1 gives the metric units.
        return unitSystem == 1 ? englishUnits : metricUnits;
    }

}
