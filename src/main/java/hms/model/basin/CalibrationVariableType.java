package hms.model.basin;

import hms.Localizer;

/**
 * Indicates the various kinds of Calibration Variables
 */
public enum CalibrationVariableType
{
	/** 
	 * Represents the calibration variable as an Element
	 */
	ELEMENT("Element", "Element Key"),
	/** 
	 * Represents the calibration variable as a Method
	 */
	METHOD("Method", "Method Key"), 
	/** 
	 * Represents the calibration variable as a Zone
	 */
	ZONE("Zone", "Zone Key");
	
	private String label;
	private String keyName;
	
	private CalibrationVariableType(String label, String keyName)
	{
		this.label = label;
		this.keyName = keyName;
	}
	
	public String displayString()
	{
		return  Localizer.getString(keyName);
	}
	
	/**
	 * Matches the localized display text, ignoring case. Unmatched input yields ELEMENT, never
	 * null, so a typo silently selects ELEMENT.
	 */
	public static CalibrationVariableType fromDisplayString(String lable)
	{
		CalibrationVariableType[] colls = CalibrationVariableType.values();
		for (int i = 0; i < colls.length; i++)
		{
			if(colls[i].displayString().equalsIgnoreCase(lable))
			{
				return colls[i];
			}
		}
		return ELEMENT;
	}
	
	@Override
	public String toString()
	{
		return this.label;
	}
	
	/**
	 * Matches the fixed label returned by toString, ignoring case, so fromString(t.toString())
	 * returns t. Unmatched input yields ELEMENT.
	 */
	public static CalibrationVariableType fromString(String label)
	{
		CalibrationVariableType[] colls = CalibrationVariableType.values();
		for (int i = 0; i < colls.length; i++)
		{
			if(colls[i].toString().equalsIgnoreCase(label))
			{
				return colls[i];
			}
		}
		return ELEMENT;
	}
}
