/*
 * Holds one numeric method parameter as a FormattedValue and writes it as an indented "name:
 * value" line. The flag chooses between full precision and the value's format(2) output, and it is
 * set at construction or copied from another instance. Mutators delegate to the held
 * FormattedValue, which is never reassigned after construction. The static parseHecDouble turns
 * text into an HecDouble that records how many characters follow the decimal point.
 */
package hms.model;

import hec.heclib.util.HecDouble;
import hms.FormattedValue;
import hms.ValueAttribute;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class NumericMethodParameter extends MethodParameter
{
	private FormattedValue value;
	private boolean fullPrecision;
    /**
     * Shared by every instance; NumberFormat is not thread-safe, so parseHecDouble locks on it.
     * Locale.US fixes '.' as the decimal separator regardless of the default locale.
     */
    private static NumberFormat numberFormat = DecimalFormat.getInstance(Locale.US);

    public NumericMethodParameter(NamedParameter pId, FormattedValue val)
    {
        super(pId);
		value = new FormattedValue(val);
		value.setParameter(pId);
		fullPrecision = false;
    }

    public NumericMethodParameter(NamedParameter pId, FormattedValue val, boolean fullPrecision)
    {
        this(pId, val);
		this.fullPrecision = fullPrecision;
    }

    public NumericMethodParameter(NumericMethodParameter parameter)
    {
        super(parameter);

		this.value = new FormattedValue(parameter.getValue());
		fullPrecision = parameter.getFullPrecision();
    }

	public NumericMethodParameter(NumericMethodParameter parameter, int decPoints)
	{
		this(parameter);

		// Precision is set after the copy constructor runs, on this instance's own value object.
		value.setPrecision(decPoints);
	}

	/**
	 * This method tests if this parameter is the same as the one that was passed in
	 * @param par Numeric Parameter to compare with
	 * @return True if same parameter, value and attribute, otherwise false
	 */
	public boolean isSameParameter(NumericMethodParameter par)
	{
		boolean isSame = true;
		if(! this.getParameterType().equals(par.getParameterType()))
			isSame = false;
		else if(! this.getValue().toString().equals(par.getValue().toString()))
			isSame = false;
		else if(! this.getValue().getAttribute().equals(par.getValue().getAttribute()))
			isSame = false;
		return isSame;
	}

	public FormattedValue getValue()
	{
		return value;
	}

	public void setValue(FormattedValue val)
	{
		// Updates the held object in place rather than replacing the reference, so an object
		// obtained earlier from getValue sees the new contents.
		value.copyFrom(val);
	}

	public int setFromDouble(HecDouble dblVal)
	{
		return value.setFromDouble(dblVal);
	}

	public String getValueText()
	{
		return getValue().getValueText();
	}

	public void setAttribute(ValueAttribute attr)
	{
		getValue().setAttribute(attr);
	}

	public void setPrecision(int precision)
	{
		getValue().setPrecision(precision);
	}

	public boolean getFullPrecision()
	{
		return fullPrecision;
	}

    public int writeParameter(PrintWriter out)
    {
        int lineCount = 0;
        FormattedValue val = getValue();
        // Undefined values write nothing, so the returned line count is 0 or 1.
        if(val.isDefined())
        {
			if(getFullPrecision())
			{
				out.println("     " + getParameterType().internalName() + ": " + val.fullPrecisionString());
			}
			else
			{
				// Without full precision the value is written through format(2).
				out.println("     " + getParameterType().internalName() + ": " + val.format(2));
			}
			++lineCount;
		}

        return lineCount;
    }
	public boolean setValueFromString(String valueString)
    {
       	// Text equal to the current toString, ignoring case, returns false without reparsing. A -3
       	// result from setFromString becomes a NumberFormatException, and any other result reports
       	// a change with true.
       	if(value.toString().equalsIgnoreCase(valueString))
            return false;
		else
	        if(value.setFromString(valueString) == -3)
    	    	throw new NumberFormatException(valueString);
    	return true;
    }

	public static HecDouble parseHecDouble(String numberString)
	{
		HecDouble result = new HecDouble();
	     // Null or empty input yields an undefined HecDouble rather than an exception.
	     if(numberString == null || numberString.length() == 0)
	        result.setUndefined();
	     else
	     {
	        try
	        {
	            Number number = null;
                ParsePosition pos = new ParsePosition(0);
                synchronized (numberFormat)
				{
	                // Parsing starts at index 0 and stops at the first character it cannot use. If
	                // nothing is parsed it returns null, which the next branch stores as
	                // undefined.
	                number = numberFormat.parse(numberString, pos);
                }

	            if(number == null)
	                result.setUndefined();
	            else if(number instanceof Long)
	            {
	                double newDouble = number.doubleValue();
	                int sigDig = 0;
	                if(numberString.indexOf(".") >= 0)
	                    sigDig = numberString.length() - (numberString.indexOf(".")+1);
	                result.set(newDouble, sigDig);
	            }
	            else if(((Double)number).isInfinite() || ((Double)number).isNaN())
	            {
	                result.setUndefined();
	            }
	            else
	            {
	                double newDouble = number.doubleValue();
	                int sigDig = 0;
	                if(numberString.indexOf(".") >= 0)
	                    sigDig = numberString.length() - (numberString.indexOf(".")+1);
	                result.set(newDouble, sigDig);
	            }
			}
	        catch(NullPointerException e1)
	        {
	            result.setUndefined();
	        }
	    }
        return result;
	}

	/**
	 * Prints parse results for leading-dot, negative, whole and trailing-zero inputs; "-.1234"
	 * yields 6 - (1 + 1) = 4 decimals.
	 */
	public static void main(String[] args)
	{
		HecDouble test = parseHecDouble("10.12");
		System.out.println("Test 1: "+test.toString());
		test = parseHecDouble("10.123");
		System.out.println("Test 2: "+test.toString());
		test = parseHecDouble("10.12345");
		System.out.println("Test 3: "+test.toString());
		test = parseHecDouble("-1.45");
		System.out.println("Test 4: "+test.toString());
		test = parseHecDouble("-1.4567");
		System.out.println("Test 5: "+test.toString());
		test = parseHecDouble(".12");
		System.out.println("Test 6: "+test.toString());
		test = parseHecDouble("0.12");
		System.out.println("Test 7: "+test.toString());
		test = parseHecDouble("-.1234");
		System.out.println("Test 8: "+test.toString());
		test = parseHecDouble("-0.1234");
		System.out.println("Test 9: "+test.toString());
		test = parseHecDouble("10");
		System.out.println("Test 10: "+test.toString());
		test = parseHecDouble("10.00");
		System.out.println("Test 11: "+test.toString());
		test = parseHecDouble("-20");
		System.out.println("Test 12: "+test.toString());
		test = parseHecDouble("-20.000");
		System.out.println("Test 13: "+test.toString());
	}

}
