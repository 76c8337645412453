package hms;

/**
 * Values that the models' parameters start from.
 */
public class ModelConstants
{
    /**
     * The number that stands for "no value": a FormattedValue or HecDouble given it is undefined.
     */
    public static final double UNDEFINED = Double.NaN;

    /**
     * The constant evapotranspiration of the annual method: 0 to 50 mm per day, two decimal
     * places, undefined until set.
     */
    public static final FormattedValue CONSTANT_ET = new FormattedValue(0.0, 50.0, 2, DimensionType.LENGTH_SHORT, "MM", "IN");
}
