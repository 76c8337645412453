package hms.model.forecast;

/**
 * What a forecast does with missing reservoir release data: the last valid value is carried on,
 * missing values are taken as zero, or no release is used. A setting that is read, written and
 * shown; the forecast block names it by its constant.
 */
public enum ReservoirReleaseForecastOption
{
	/**
	 * Renaming a constant changes what is written to and read from the forecast block.
	 */
	MISSING_TO_LAST_VALID,
	MISSING_TO_ZERO,
	NO_DISCHARGE
}
