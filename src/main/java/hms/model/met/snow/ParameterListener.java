/*
 * A listener with one setter for each temperature-index snow parameter: numeric parameters arrive
 * as formatted values, the ground-melt method as an int code, and tables and patterns by name
 * only; an implementer must provide every setter and dispose.
 */
package hms.model.met.snow;

import hms.FormattedValue;

/**
 * Hears the new values of a set of temperature-index snow parameters.
 */
public interface ParameterListener {
	/**
	 * From here through setGroundMeltRate, values arrive as formatted values, which may be
	 * undefined.
	 */
	void setBaseTemperature(FormattedValue value);

	void setPxTemperature(FormattedValue value);

	void setDryMeltPrecipLimit(FormattedValue value);

	void setRainMeltRate(FormattedValue value);

	void setCcAtiSnowLimit(FormattedValue value);

	void setCcAtiDecayFactor(FormattedValue value);

	void setMrAtiDecayFactor(FormattedValue value);

	void setLiquidWaterCapacity(FormattedValue value);

	void setTreeLineElev(FormattedValue value);

	void setInterceptionCapacity(FormattedValue value);

	void setGroundMeltRate(FormattedValue value);

	void setGroundMeltMethodCode(int code);

	/**
	 * The remaining setters receive only the name of a table or pattern, not its data.
	 */
	void setElevationEvaporationTable(String name);

	void setGroundMeltPattern(String name);

	void setInterceptionPattern(String name);

	void setEvaporationPattern(String name);

	void setMeltRatePattern(String name);

	void setMrAtiColdRateTable(String name);

	void setMrAtiMeltRateTable(String name);

	void setPrecipEvaporationTable(String name);

	void setTemperatureEvaporationTable(String name);

	/**
	 * The parameters are released; the listener lets go of them.
	 */
	void dispose();
}
