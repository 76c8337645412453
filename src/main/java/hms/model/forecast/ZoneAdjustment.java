/*
 * Holds one adjustment of a numeric method parameter for a named forecast zone. The adjustment
 * type sets what the value means: FACTOR resets it to 1.0, INCREMENT to 0, and VALUE to the zone's
 * computed or adjusted value. Each value change is pushed back into the forecast as an override or
 * default, marks the element modified and notifies listeners; a type change makes the forecast
 * refresh its adjustments. Listener callbacks receive a snapshot list, so a listener may remove
 * itself while being notified.
 */
package hms.model.forecast;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;
import hms.model.MethodFactory;
import hms.model.MethodParameter;
import hms.model.NumericMethodParameter;
import hms.model.UndefinedParameter;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds a zone adjustment of a method parameter for a forecast.
 */
public class ZoneAdjustment extends ForecastElement
{
	private String name;
	/**
	 * True when the value follows the forecast's computed default for the zone; isZoneOverride is
	 * its inverse.
	 */
	private boolean zoneDefault;
	private NumericMethodParameter parameter;
	private AdjustmentType adjustmentType;
	private FormattedValue value;
	/**
	 * Guarded by its own monitor, separate from the lock on this object.
	 */
	private List listeners;
	
	public ZoneAdjustment (Forecast aForecast)
	{
		super(aForecast);
		this.name = "";
		this.zoneDefault = true;
		this.parameter =
			new NumericMethodParameter (UndefinedParameter.UNDEFINED, new FormattedValue ());
		this.adjustmentType = AdjustmentType.VALUE;
		this.value = new FormattedValue();
		this.listeners = new ArrayList ();
	}
	
	/**
	 * The copy gets new parameter and value objects and an empty listener list; the source's
	 * listeners are not carried over.
	 */
	public ZoneAdjustment (ZoneAdjustment newZoneAdjustment, Forecast newForecast)
	{
		super (newZoneAdjustment, newForecast);
		this.name = newZoneAdjustment.getZoneName ();
		this.zoneDefault = newZoneAdjustment.isZoneDefault ();
		this.parameter = new NumericMethodParameter (newZoneAdjustment.getParameter ());
		this.adjustmentType = newZoneAdjustment.getAdjustmentType ();
		this.value = new FormattedValue (newZoneAdjustment.getValue ());
		this.listeners = new ArrayList ();
	}
	
	public void addListener (ZoneAdjustmentListener listener)
	{
		synchronized (this.listeners)
		{
			this.listeners.add (listener);
		}
	}
	
	public void removeListener (ZoneAdjustmentListener listener)
	{
		synchronized (this.listeners)
		{
			this.listeners.remove (listener);
		}
	}
	
	/**
	 * Always reports false.
	 */
	public boolean isEnabled ()
	{
		return (false);
	}
	
	private int getPrecision ()
	{
		return (getForecast().getPrecision());
	}
	
	public String getParameterName ()
	{
		return (this.getParameter ().getName ());
	}
	
	public AdjustmentType getAdjustmentType ()
	{
		return (this.adjustmentType);
	}
	
	public String getZoneName ()
	{
		return (this.name);
	}
	
	public boolean isZoneOverride ()
	{
		return (this.isZoneDefault () == false);
	}
	
	public void setZoneOverride (boolean newOverride)
	{
		this.zoneDefault = (newOverride == false);
	}
	
	public boolean isZoneDefault ()
	{
		return (this.zoneDefault);
	}
	
	public void setZoneDefault (boolean newZoneDefault)
	{
		this.zoneDefault = newZoneDefault;
	}
	
	public FormattedValue getValue ()
	{
		return (this.value);
	}
	
	public NumericMethodParameter getParameter ()
	{
		return (this.parameter);
	}
	
	@Override
	public void write(PrintWriter printWriter)
	{
		// The value is written with 2 decimal places whatever the forecast precision, matching the
		// precision read uses.
		printWriter.println ("     Override Zone Adjustment: "
			+ (this.isZoneOverride () ? "Yes" : "No"));
		super.write(printWriter);
		printWriter.println ("     Method Category: " + getParameter ().getMethod ().category ());
		printWriter.println ("     Method: " + getParameter ().getMethod ());
		printWriter.println ("     Parameter Name: " + getParameter ().getName ());
		printWriter.println ("     Instance Number: " + getParameter ().getAttribute ());
		printWriter.println ("     Adjustment Type: " + this.getAdjustmentType ());
		printWriter.println ("     Value: " + this.getValue ().format (2));
	}
	
	@Override
	public void read (List newReadSettingsList)
	{
		// Order matters: Method resolves against the category read so far and ParameterName
		// against the method so far. Value should follow ParameterName and AdjustmentType, since
		// both can reset it: ParameterName, AdjustmentType Factor, then Value 1.2 ends at 1.2,
		// while Value first is replaced by 1.0.
		super.read (newReadSettingsList);
		this.setReadComplete(false);
		FormattedValue parsed;
		int precision;
		ComputationMethodCategory methodCategory;
		ComputationMethod method;
		MethodParameter parameter;
		
		precision = this.getPrecision ();
		methodCategory = ComputationMethodCategory.UNDEFINED;
		method = null;
		parsed = new FormattedValue ();
		parsed.setPrecision (2);
		
		for (Iterator iter = newReadSettingsList.iterator (); iter.hasNext ();)
		{
			ParameterRecord record = (ParameterRecord) iter.next ();
			if (record.processed)
			{
				continue;
			}
			else if (record.name.equalsIgnoreCase ("OverrideZoneAdjustment"))
			{
				this.setZoneOverride (record.value.equalsIgnoreCase ("Yes"));
				record.processed = true;
			}
			else if (record.name.equalsIgnoreCase ("MethodCategory"))
			{
				methodCategory = ComputationMethodCategory.fromString (record.value);
				record.processed = true;
				if (methodCategory.equals (ComputationMethodCategory.UNDEFINED))
				{
					// Aborts reading with readComplete still false.
					throw new IllegalArgumentException ("computation method category is undefined");
				}
			}
			else if (record.name.equalsIgnoreCase ("Method"))
			{
				method = MethodFactory.getMethod (methodCategory, record.value);
				record.processed = true;
			}
			else if (record.name.equalsIgnoreCase ("ParameterName"))
			{
				parameter = MethodFactory.createParameter (method, record.value, precision);
				// A non-numeric parameter is ignored, but the record still counts as processed.
				if (parameter instanceof NumericMethodParameter)
				{
					this.setParameter ((NumericMethodParameter) parameter);
				}
				record.processed = true;
			}
			else if (record.name.equalsIgnoreCase ("InstanceNumber"))
			{
				parsed.setFromString (record.value);
				this.getParameter ().setAttribute (parsed.intValue ());
				record.processed = true;
			}
			else if (record.name.equalsIgnoreCase ("AdjustmentType"))
			{
				this.setAdjustmentType (AdjustmentType.fromString (record.value));
				record.processed = true;
			}
			else if (record.name.equalsIgnoreCase ("Value"))
			{
				parsed.setFromString (record.value);
				// Goes through setValueFromDouble, so a changed value reaches the forecast and
				// listeners during reading.
				this.setValueFromDouble (parsed.getHecDouble ());
				record.processed = true;
			}
		}
		this.setReadComplete(true);
	}
	
	public void setParameter (NumericMethodParameter newParameter)
	{
		// The value takes the new parameter's dimension and is reset for the current type, which
		// notifies value listeners but not type listeners.
		if (this.parameter.equals (newParameter))
		{
			return;
		}
		this.parameter = new NumericMethodParameter (newParameter);
		this.value.setDimension(newParameter.getValue().getDimension());
		this.applyAdjustmentType (this.getAdjustmentType ());
	}
	
	public void setAdjustmentType (AdjustmentType newAdjustmentType)
	{
		// The value is reset before type listeners run, so they see the value change first.
		if (this.adjustmentType.equals (newAdjustmentType))
		{
			return;
		}
		this.adjustmentType = newAdjustmentType;
		this.applyAdjustmentType (this.adjustmentType);
		this.notifyAdjustmentChanged (this.adjustmentType);
	}
	
	public void setZoneName (String newName)
	{
		if (this.name.equals (newName))
		{
			return;
		}
		this.name = newName;
	}
	
	protected void applyAdjustmentType (AdjustmentType newType)
	{
		switch (newType)
		{
			case FACTOR:
				FormattedValue dimensionlessRate;
				
				// A dimensionless factor with 4 decimal places, set to 1.0; validate checks its
				// range.
				dimensionlessRate = factorValue ();
				dimensionlessRate.setFromDouble (new HecDouble (1.0D, 2));
				this.setValue (dimensionlessRate);
				break;
			case INCREMENT:
				// An increment starts from the parameter's value format, set to zero.
				FormattedValue zero = new FormattedValue (getParameter ().getValue ());
				zero.setFromDouble (new HecDouble (0.0D, 2));
				this.setValue (zero);
				break;
			case VALUE:
				FormattedValue computedValue = new FormattedValue (getParameter ().getValue ());
				computedValue.copyFrom (this.computeValue ());
				this.setValue (computedValue);
				break;
			default:
				throw new IllegalArgumentException (" adjustment type = " + newType);
		}
	}
	
	/**
	 * A dimensionless factor in its range, 1.0E-4 to 5.0, with 4 decimal places and no value.
	 */
	private static FormattedValue factorValue ()
	{
		return (new FormattedValue (1.0E-4, 5.0D, 4, DimensionType.NON_DIMENSIONAL, "", ""));
	}

	/**
	 * Reports a factor outside its range; returns the number of errors.
	 */
	@Override
	public int validate ()
	{
		int count = super.validate ();
		// A fresh bounded factor rejects values outside 1.0E-4 to 5.0 with a nonzero code: 6.0
		// adds one error, 0.5 adds none. Other types add nothing here.
		if (this.adjustmentType == AdjustmentType.FACTOR && factorValue ().setFromDouble (this.value.getHecDouble ()) != 0)
		{
			Object[] args = { getZoneName (), getParameter ().getName (), this.value.toString () };
			ErrorProcessor.notifyError (17351, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			count++;
		}
		return (count);
	}
	
	protected FormattedValue computeValue ()
	{
		FormattedValue computedValue = null;
		if (this.isZoneDefault ())
		{
			computedValue = getForecast().computeZoneValue(
				this.getZoneName (),
				getParameter ());
		}
		else
		{
			computedValue = getForecast().getZone (getZoneName ()).getAdjustedValue (getParameter ());
		}
		return (computedValue);
	}

	public synchronized int setValueFromDouble (HecDouble newValue)
	{
		// Matching string forms count as unchanged and return 0 without notifying; otherwise
		// listeners are notified even when setFromDouble returns a nonzero code, which is passed
		// back.
		if (value.getHecDouble().toString().equals(
			newValue.toString()))
		{
			return 0;
		}
		int returnCode = 0;
		returnCode = value.setFromDouble (newValue);
		this.notifyValueChanged (this.value);
		return returnCode;
	}

	protected synchronized void setValue (FormattedValue newValue)
	{
		// The value object is updated in place, so holders of getValue's result see the change;
		// notification runs while this object's lock is held.
		if (this.value.equals (newValue))
		{
			return;
		}
		this.value.copyFrom (newValue);
		this.notifyValueChanged (this.value);
	}
	
	protected List copyListeners ()
	{
		List copy = null;
		synchronized (this.listeners)
		{
			copy = new ArrayList (this.listeners);
		}
		return (copy);
	}
	
	private void notifyValueChanged (FormattedValue newValue)
	{
		// Every listener receives the same copy, not the live value.
		if (this.isZoneOverride () == true)
		{
			getForecast().applyZoneOverride (this);
		}
		else
		{
			getForecast().applyZoneDefault (this);
		}
		this.markModified ();
		List copies = this.copyListeners ();
		FormattedValue copy = new FormattedValue (newValue);
		for (Iterator iter = copies.iterator (); iter.hasNext ();)
		{
			((ZoneAdjustmentListener) iter.next ()).onValueChanged (copy);
		}
	}
	
	private void notifyAdjustmentChanged (AdjustmentType newType)
	{
		// The forecast refreshes its adjustments before the change is marked and listeners hear of
		// it.
		getForecast().refreshAdjustments ();
		this.markModified ();
		List copies = this.copyListeners ();
		for (Iterator iter = copies.iterator (); iter.hasNext ();)
		{
			((ZoneAdjustmentListener) iter.next ()).onAdjustmentTypeChanged (newType);
		}
	}
}
