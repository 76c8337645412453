package hms.model.met.et;

/**
 * The evapotranspiration methods of a meteorologic model, by the names its file gives them.
 */
public enum EvapotransMethod {
	/** A constant amount per day times an annual percent pattern. */
	ANNUAL_EVAP("Annual"),
	/** The amounts of an evapotranspiration gage. */
	SPECIFIED_ET("Specified");

	private final String name;

	EvapotransMethod(String name) {
		this.name = name;
	}

	/**
	 * Returns the file name, Annual or Specified, which is written in the method header line.
	 */
	public String toString() {
		return name;
	}
}
