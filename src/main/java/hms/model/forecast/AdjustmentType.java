package hms.model.forecast;

/**
 * How a zone adjustment changes a method parameter: it sets the value, multiplies it by a factor,
 * or adds an increment to it. Files name it by its constant.
 */
public enum AdjustmentType
{
	VALUE,
	FACTOR,
	INCREMENT;

	/**
	 * The type the text names (the inverse of toString, ignoring case).
	 */
	public static AdjustmentType fromString(String text)
	{
		// Surrounding blanks and case are ignored. Unmatched text throws IllegalArgumentException,
		// and null text throws NullPointerException.
		return valueOf(text.trim().toUpperCase());
	}

	/**
	 * The adjusted value of a parameter whose value is base.
	 */
	public double apply(double base, double adjustment)
	{
		switch (this)
		{
			case FACTOR:
				return base * adjustment;
			case INCREMENT:
				return base + adjustment;
			default:
				// VALUE discards base and returns the adjustment.
				return adjustment;
		}
	}
}
