package hms.model.basin;

import hec.heclib.util.HecDouble;

import hms.FormattedValue;

/**
 * A calibration variable that is a parameter of a computation method of a basin element (a
 * "Calibration Variable: Method" group of a trial); its value is the parameter's value.
 */
public class MethodCalibrationVariable extends CalibrationVariable
{
	public MethodCalibrationVariable(CalibrationModel owner)
	{
		super(owner);
	}

	public CalibrationVariableType getVariableType()
	{
		// Always METHOD for this class.
		return CalibrationVariableType.METHOD;
	}

	public FormattedValue getValue()
	{
		// Nothing is cached here. Each call reads the parameter's current value, so a setValue
		// shows at once.
		return getParameter().getValue();
	}

	/**
	 * Sets the parameter's value; returns its range status (0 within the range).
	 */
	public int setValue(HecDouble value)
	{
		return getParameter().setFromDouble(value);
	}
}
