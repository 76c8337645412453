package hms;

/**
 * What a value measures, which fixes how it converts between metric and English units.
 */
public enum DimensionType
{
    NON_DIMENSIONAL(1.0),
    /** Kilometers and miles. */
    LENGTH_LONG(1.0 / 1.609344),
    /** Meters and feet. */
    LENGTH_MEDIUM(1.0 / 0.3048),
    /** Millimeters and inches. */
    LENGTH_SHORT(1.0 / 25.4),
    /** Degrees Celsius and Fahrenheit. */
    TEMPERATURE(1.8),
    /** A measure whose owner converts it (see ValueAttribute), or that does not convert. */
    OTHER_DIMENSION(1.0);

    private final double englishPerMetric;

    DimensionType(double englishPerMetric)
    {
        this.englishPerMetric = englishPerMetric;
    }

    public double toEnglish(double metric)
    {
        // Temperature also shifts by 32: 100 C gives 100 * 1.8 + 32 = 212 F. Lengths only scale: 1
        // m gives 1 / 0.3048 = 3.2808 ft.
        return this == TEMPERATURE ? metric * englishPerMetric + 32.0 : metric * englishPerMetric;
    }

    public double toMetric(double english)
    {
        // Exact inverse of toEnglish: 212 F gives (212 - 32) / 1.8 = 100 C.
        return this == TEMPERATURE ? (english - 32.0) / englishPerMetric : english / englishPerMetric;
    }
}
