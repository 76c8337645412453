package hms.model.forecast;

import hms.FormattedValue;

/**
 * Hears the changes of a reservoir adjustment of a forecast.
 */
public interface AdjustmentListener
{
	void stageGageChanged(String gageName);

	void minimumChanged(FormattedValue value);

	void maximumChanged(FormattedValue value);

	void defaultValueChanged(FormattedValue value);

	void adjustedInitialValueChanged(FormattedValue value);

	void adjustedForecastTimeValueChanged(FormattedValue value);

	/**
	 * Carries the new flag as a boolean, unlike the other changes, which pass formatted values.
	 */
	void resetStageChanged(boolean reset);
}
