package hms.model.basin;

import hms.FormattedValue;

/**
 * Told when a calibration variable's default value or bounds change, and when the variable is
 * disposed.
 */
public interface CalibrationListener
{
	/**
	 * Called by dispose, after which the listener is dropped from the variable.
	 */
	void release();

	void defaultValueChanged(FormattedValue value);

	void maxValueChanged(FormattedValue value);

	void minValueChanged(FormattedValue value);
}
