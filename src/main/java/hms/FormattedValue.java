package hms;

import hec.heclib.util.HecDouble;
import hms.model.NamedParameter;
import hms.model.NumericMethodParameter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number with its decimal places, its allowed range, its dimension and its pair of units. The
 * value is held in one unit system (1 English, 2 metric, the default); the range is metric.
 * Text in unit system 2 is what project files hold.
 */
public class FormattedValue
{
    private HecDouble value = new HecDouble();
    /**
     * -1 means the number's own precision is used instead. When that is negative too, the text is
     * HecDouble's own toString.
     */
    private int decimalPlaces = -1;
    private int unitSystem = 2;
    /**
     * The default range is the whole double range, so checkRange returns 0 for every defined value
     * until a range is given.
     */
    private double minimum = -Double.MAX_VALUE;
    private double maximum = Double.MAX_VALUE;
    private DimensionType dimension = DimensionType.NON_DIMENSIONAL;
    private String metricUnits = "";
    private String englishUnits = "";
    private NamedParameter parameter;
    private ValueAttribute attribute;
    private boolean validate;

    public FormattedValue()
    {
    }

    /**
     * The number (ModelConstants.UNDEFINED for none) with the given decimal places and no range.
     */
    public FormattedValue(double value, int decimalPlaces)
    {
        this.value = new HecDouble(value);
        this.decimalPlaces = decimalPlaces;
    }

    public FormattedValue(FormattedValue other)
    {
        // copyFrom runs first; validate is never copied, so the copy never throws a
        // ParameterValueException.
        copyFrom(other);
        minimum = other.minimum;
        maximum = other.maximum;
        dimension = other.dimension;
        metricUnits = other.metricUnits;
        englishUnits = other.englishUnits;
        parameter = other.parameter;
    }

    public FormattedValue(double minimum, double maximum, int decimalPlaces, DimensionType dimension,
                          String metricUnits, String englishUnits)
    {
        this.minimum = minimum;
        this.maximum = maximum;
        this.decimalPlaces = decimalPlaces;
        this.dimension = dimension;
        this.metricUnits = metricUnits;
        this.englishUnits = englishUnits;
    }

    /**
     * Takes the other value, its decimal places, unit system and attribute.
     */
    public void copyFrom(FormattedValue other)
    {
        value = new HecDouble(other.value);
        decimalPlaces = other.decimalPlaces;
        unitSystem = other.unitSystem;
        attribute = other.attribute;
    }

    public void setParameter(NamedParameter parameter)
    {
        this.parameter = parameter;
    }

    /**
     * The parameter the value belongs to, or null.
     */
    public NamedParameter getParameterType()
    {
        return parameter;
    }

    public void setPrecision(int decimalPlaces)
    {
        this.decimalPlaces = decimalPlaces;
    }

    public ValueAttribute getAttribute()
    {
        return attribute;
    }

    public void setAttribute(ValueAttribute attribute)
    {
        this.attribute = attribute;
    }

    public int getUnitSystem()
    {
        return unitSystem;
    }

    /**
     * The unit system (1 English, 2 metric) the value is held and read in.
     */
    public void setFormat(int unitSystem)
    {
        this.unitSystem = unitSystem;
    }

    /**
     * The value as held, in its own unit system.
     */
    public HecDouble getHecDouble()
    {
        return value;
    }

    /**
     * The value in English units (unit system 1).
     */
    public HecDouble getEnglishValue()
    {
        return inUnitSystem(1);
    }

    /**
     * The units of the value's own unit system.
     */
    public String getUnits()
    {
        return unitSystem == 1 ? englishUnits : metricUnits;
    }

    /**
     * The value as computations take it: in metric units.
     */
    public HecDouble getComputeValue()
    {
        return inUnitSystem(2);
    }

    public boolean isDefined()
    {
        return value.isDefined();
    }

    /**
     * 0 when the value is undefined or within the range, -1 below it, 1 above it.
     */
    public int checkRange()
    {
        if (!isDefined())
        {
            return 0;
        }
        // The range is metric. With CONSTANT_ET held in unit system 1, 2 IN is 2 * 25.4 = 50.8 MM,
        // above 50, so the result is 1.
        double metric = inUnitSystem(2).value();
        return metric < minimum ? -1 : metric > maximum ? 1 : 0;
    }

    /**
     * Takes the number as it stands; returns the range status of checkRange.
     */
    public int setFromDouble(HecDouble number)
    {
        // The range is checked on a copy, so a refused number leaves this value unchanged. The
        // copy's validate is false, so the check does not recurse. An undefined number is never
        // refused.
        if (validate && number.isDefined() && new FormattedValue(this).setFromDouble(number) != 0)
        {
            throw new ParameterValueException(number + " is out of range");
        }
        value = new HecDouble(number);
        return checkRange();
    }

    /**
     * Reads text in this value's unit system: empty text leaves it undefined; returns -3 (and
     * keeps the value) for text that is no number, else the range status of checkRange.
     */
    public int setFromString(String text)
    {
        HecDouble number = NumericMethodParameter.parseHecDouble(text);
        // Only text that is not blank and parses to no number gets -3. Blank text reaches
        // setFromDouble as an undefined number and clears the value.
        if (!number.isDefined() && text != null && text.trim().length() > 0)
        {
            return -3;
        }
        return setFromDouble(number);
    }

    /**
     * Whether a number out of range given to setFromDouble or setFromString is refused with a
     * ParameterValueException, the value unchanged.
     */
    public void setValidate(boolean validate)
    {
        this.validate = validate;
    }

    /**
     * The value converted to the given unit system, with its own decimal places.
     */
    private HecDouble inUnitSystem(int system)
    {
        // A value in the requested system, or an undefined one, is returned as a copy without
        // conversion.
        if (system == unitSystem || !isDefined())
        {
            return new HecDouble(value);
        }
        // An attribute overrides the dimension factor.
        if (attribute != null)
        {
            return system == 1 ? attribute.convertToEnglishUnits(this) : attribute.convertToMetricUnits(this);
        }
        double converted = system == 1 ? dimension.toEnglish(value.value()) : dimension.toMetric(value.value());
        // The converted number keeps the held value's precision, not the decimal places of this
        // FormattedValue.
        return new HecDouble(converted, value.precision());
    }

    private String text(HecDouble number)
    {
        if (!number.isDefined())
        {
            return "";
        }
        int places = decimalPlaces >= 0 ? decimalPlaces : number.precision();
        if (places < 0)
        {
            return number.toString();
        }
        // new BigDecimal(double) takes the exact binary value, so 2.675 at two places gives
        // "2.67": the stored number is just below 2.675.
        return new BigDecimal(number.value()).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The text of the value in the given unit system, with the value's decimal places.
     */
    public String format(int system)
    {
        return text(inUnitSystem(system));
    }

    /**
     * The metric value with all its digits.
     */
    public String fullPrecisionString()
    {
        HecDouble metric = inUnitSystem(2);
        // valueOf takes the shortest decimal form of the double. 1500.0 becomes "1500" and 0.10
        // becomes "0.1", never exponent notation.
        return metric.isDefined() ? BigDecimal.valueOf(metric.value()).stripTrailingZeros().toPlainString() : "";
    }

    /**
     * The text of the value in its own unit system.
     */
    public String getValueText()
    {
        return text(value);
    }

    public String toString()
    {
        return getValueText();
    }

    /**
     * The number with its decimal places; -Float.MAX_VALUE (the missing value) leaves it
     * undefined.
     */
    public void setRoundedValue(double number, int places)
    {
        // Only an exact -Float.MAX_VALUE marks a missing number; any other value, NaN included, is
        // stored with the given places.
        value = number == -Float.MAX_VALUE ? new HecDouble() : new HecDouble(number, places);
    }

    /**
     * The held number; -Float.MAX_VALUE when undefined.
     */
    public double doubleValue()
    {
        return isDefined() ? value.value() : -Float.MAX_VALUE;
    }

    public int intValue()
    {
        return (int) Math.round(doubleValue());
    }

    /**
     * The value is defined and below the number.
     */
    public boolean isLessThan(double number)
    {
        // An undefined value is never less than any number.
        return isDefined() && value.value() < number;
    }

    public DimensionType getDimension()
    {
        return dimension;
    }

    public void setDimension(DimensionType dimension)
    {
        this.dimension = dimension;
    }
}
