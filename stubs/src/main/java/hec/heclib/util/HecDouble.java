/*
 * Stand-in for the hec.heclib.util library: a number with its decimal places that may be
 * undefined.
 */
package hec.heclib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class HecDouble {
	private double value;
	private int precision = -1;
	private boolean defined;

	public HecDouble() {
	}

	public HecDouble(double value) {
		set(value, -1);
	}

	public HecDouble(double value, int precision) {
		set(value, precision);
	}

	/** The number the text gives, with its decimal places; text that is no number is undefined. */
	public HecDouble(String text) {
		try {
			String t = text.trim();
			set(Double.parseDouble(t), t.indexOf('.') < 0 ? 0 : t.length() - t.indexOf('.') - 1);
		} catch (RuntimeException e) {
			defined = false;
		}
	}

	public HecDouble(HecDouble other) {
		value = other.value;
		precision = other.precision;
		defined = other.defined;
	}

	/** Sets the value and its decimal places (-1 for all of them); NaN leaves it undefined. */
	public void set(double value, int precision) {
		this.value = value;
		this.precision = precision;
		defined = !Double.isNaN(value);
	}

	public void set(double value) {
		set(value, precision);
	}

	/** Sets the decimal places of the value. */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setUndefined() {
		defined = false;
	}

	public boolean isDefined() {
		return defined;
	}

	public double value() {
		return value;
	}

	public int precision() {
		return precision;
	}

	/** The value with its decimal places, or an empty string when undefined. */
	public String toString() {
		if (!defined) return "";
		if (precision < 0) return Double.toString(value);
		return new BigDecimal(value).setScale(precision, RoundingMode.HALF_UP).toPlainString();
	}
}
