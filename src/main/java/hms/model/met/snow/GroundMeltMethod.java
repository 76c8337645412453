package hms.model.met.snow;

/**
 * How the temperature-index snow method melts snow from the ground: not at all (undefined), at
 * the rates of an annual pattern, or at a fixed rate.
 */
public enum GroundMeltMethod {
	/**
	 * The declaration order matches codes 0, 1 and 2, though the code mapping is done by name in a
	 * switch.
	 */
	UNDEFINED,
	ANNUAL_PATTERN,
	FIXED_VALUE;

	/**
	 * The name files give the method.
	 */
	public String toString() {
		return this == ANNUAL_PATTERN ? "Annual Pattern" : this == FIXED_VALUE ? "Fixed Value" : "Undefined";
	}
}
