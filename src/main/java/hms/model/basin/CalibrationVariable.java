package hms.model.basin;

import hec.heclib.util.HecDouble;

import hms.FormattedValue;
import hms.ModelConstants;
import hms.ParameterValueException;
import hms.ValueAttribute;
import hms.util.ParameterRecord;

import hms.model.ComputationMethodCategory;
import hms.model.MethodFactory;
import hms.model.NumericMethodParameter;
import hms.model.UndefinedParameter;
import hms.model.basin.baseflow.BasinBaseflow;
import hms.model.ComputationMethod;
import hms.model.basin.lossrate.BasinLossRate;
import hms.model.basin.routing.RoutingContext;
import hms.model.basin.transform.BasinTransform;
import hms.model.data.DataCatalog;

import java.io.PrintWriter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents Calibration Variable for a basin element
 * 
 */
public abstract class CalibrationVariable
{
	/**
	 * <code>owner</code> denotes the calibration model
	 * that 'owns' this object.
	 */
	private CalibrationModel owner;

	/**
	 * <code>label</code> denotes the basin element label to which 
	 * this calibration variable applies.
	 */
	private String label;

	/**
	 * <code>parameter</code> denotes the parameter record to which this calibration
	 * variable applies
	 */
	private NumericMethodParameter parameter;

	/**
	 * <code>instance</code> denotes the instance number of the parameter
	 */
	private int instance;

	/**
	 * <code>maxValue</code> denotes the maximum allowable value of the 
	 * calibration variable.
	 */
	private FormattedValue maxValue;

	/**
	 * <code>minValue</code> denotes the minimum allowable value of the 
	 * calibration variable.
	 */
	private FormattedValue minValue;

	/**
	 * <code>defaultValue</code> denotes the default value of
	 * the calibration variable
	 */
	private FormattedValue defaultValue;

	/**
	 * Guarded by synchronizing on the list itself. Notification and dispose iterate a copy, so the
	 * list may change during callbacks.
	 */
	private List listeners;

	/**
	 * owner must be non-null with settings. Label starts empty, parameter UNDEFINED, and bounds
	 * and default UNDEFINED at the owner's precision.
	 */
	public CalibrationVariable(CalibrationModel owner)
	{
		this.owner = owner;
		this.label = ""; 
		this.parameter =
			new NumericMethodParameter( UndefinedParameter.UNDEFINED, new FormattedValue());
		this.instance = 0;			
		int precision = owner.getSettings().getPrecision();
		this.defaultValue = new FormattedValue( ModelConstants.UNDEFINED, precision );
		this.minValue = new FormattedValue( ModelConstants.UNDEFINED, precision );
		this.maxValue = new FormattedValue( ModelConstants.UNDEFINED, precision );

		this.listeners = new ArrayList();
	}
	/**
	 * Setters that notify call detachFromOwner and need an owner, so they must not be used after
	 * dispose. Listeners are released from a copy in case release changes this list.
	 */
	public void dispose()
	{
		this.owner = null;
		if (this.listeners != null && this.listeners.size() > 0)
		{
			synchronized(this.listeners)
			{
				ArrayList lst = new ArrayList(this.listeners);
				Iterator it = lst.iterator();
				while (it.hasNext())
				{
					((CalibrationListener) it.next()).release();
				}
				this.listeners.clear();
			}
		}
	}

	public void addListener(CalibrationListener listener)
	{
		synchronized(this.listeners)
		{
			this.listeners.add(listener);
		}
	}

	public void removeListener(CalibrationListener listener)
	{
		synchronized(this.listeners)
		{
			this.listeners.remove(listener);
		}
	}

	/**
	 * Returns the calibration variable type as a Calibration Variable Type value
	 * @return CalibrationVariableType value
	 */
	public abstract CalibrationVariableType getVariableType();

	/**
	 * Test for equality where two CalibrationVariables are considered equal when
	 * their Calibration Type, Label, Computation Method, Parameter and Instance are equal
	 */
	@Override
	public boolean equals(Object object)
	{
		// Value, default and bounds play no part in equality. Labels are compared with the
		// DataCatalog Collator.
		if (this == object)
		{
			return true;
		}

		if (object instanceof CalibrationVariable)
		{
			CalibrationVariable cv = (CalibrationVariable)object;
			Collator c = DataCatalog.getNameComparator();

			if (this.getVariableType().equals(cv.getVariableType())
					&& c.equals(this.getLabel(), cv.getLabel())
					&& this.getParameter().getMethod().equals(cv.getParameter().getMethod())
					&& this.getParameter().getParameterType().equals(cv.getParameter().getParameterType())
					&& this.getInstance() == cv.getInstance())
			{
				return true;      
			}				
		}
		return false;  
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = 31 * result + this.getVariableType().hashCode();
		// Must agree with equals: labels the Collator calls equal must share one lower-case form,
		// or equal variables hash differently.
		result = 31 * result + this.getLabel().toLowerCase().hashCode();
		result = 31 * result + this.getParameter().getMethod().hashCode();
		result = 31 * result + this.getParameter().getParameterType().hashCode();
		result = 31 * result + this.getInstance();
		return result;
	}
	
	/**
	 * Returns the owning calibration model
	 * @return CalibrationModel
	 */
	public CalibrationModel getOwner()
	{
		return owner;
	}

	protected void setOwner(CalibrationModel owner)
	{
		this.owner = owner;
	}

	/**
	 * Returns the lable of the basin element  
	 * @return String
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Sets the lable of the basin element  
	 * @param label 
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Sets the parameter
	 * @param parameter
	 */
	public void setParameter(NumericMethodParameter parameter) 
	{
		// codeType is the parameter code. 2 selects the element's state method for canopy, surface
		// and loss rate.
		int codeType = 0;

		// copy the parameter into this class's parameter
		this.parameter = new NumericMethodParameter(parameter);

		// replace the maximum/minimum values so that they remain unchanged
		HecDouble oldMax = this.maxValue.getHecDouble();
		// Bounds are rebuilt from the new parameter's value with validation on. The old numbers
		// are then re-applied, so they survive only if they validate.
		this.maxValue = new FormattedValue(this.parameter.getValue());
		this.maxValue.setValidate( true );
		HecDouble oldMin = this.minValue.getHecDouble();
		this.minValue = new FormattedValue(this.parameter.getValue());
		this.minValue.setValidate( true );
		
		// If the old maximum fails, the minimum is never re-applied in this block and keeps the
		// new parameter's value.
		try
		{
			// see if the values are still valid
			this.maxValue.setFromDouble( oldMax );
			this.minValue.setFromDouble( oldMin );
		}
		catch (ParameterValueException pve)
		{
			// restore the attribute from the method of the basin element
			ComputationMethodCategory category = parameter.getMethod().category();
			codeType = parameter.getAttribute();
			BasinElementBase element = this.owner.getBasinModel().getElement(getLabel());
			// With no element of this label, or no ValueAttribute method, the bounds keep the new
			// parameter's value.
			if (element != null)
			{				
				if (category.equals(ComputationMethodCategory.CANOPY))
				{
					BasinComputationMethod method = (BasinComputationMethod) element;
					ComputationMethod attr;
					if (codeType == 2)
					{
						attr = method.getMethod("Canopy");
						if (attr instanceof ValueAttribute)
						{
							this.parameter.setAttribute( (ValueAttribute)attr);
							this.maxValue.setAttribute( (ValueAttribute)attr);
							this.maxValue.setFromDouble( oldMax);							
							this.minValue.setAttribute( (ValueAttribute)attr);
							this.minValue.setFromDouble( oldMin);							
						}
					}
					else
					{
						attr = method.getMethod("Canopy");
						if (attr instanceof ValueAttribute)
						{
							this.parameter.setAttribute( (ValueAttribute)attr);
							this.maxValue.setAttribute( (ValueAttribute)attr);
							this.maxValue.setFromDouble( oldMax);							
							this.minValue.setAttribute( (ValueAttribute)attr);
							this.minValue.setFromDouble( oldMin);							
						}
					}
				}
				else if (category.equals(ComputationMethodCategory.SURFACE))
				{
					BasinComputationMethod method = (BasinComputationMethod) element;
					ComputationMethod attr;
					if (codeType == 2)
					{
						attr = method.getMethod("Surface");
						if (attr instanceof ValueAttribute)
						{
							this.parameter.setAttribute( (ValueAttribute)attr);
							this.maxValue.setAttribute( (ValueAttribute)attr);
							this.maxValue.setFromDouble( oldMax);							
							this.minValue.setAttribute( (ValueAttribute)attr);
							this.minValue.setFromDouble( oldMin);							
						}
					}
					else
					{
						attr = method.getMethod("Surface");
						if (attr instanceof ValueAttribute)
						{
							this.parameter.setAttribute( (ValueAttribute)attr);
							this.maxValue.setAttribute( (ValueAttribute)attr);
							this.maxValue.setFromDouble( oldMax);							
							this.minValue.setAttribute( (ValueAttribute)attr);
							this.minValue.setFromDouble( oldMin);							
						}
					}
				}
				else if (category.equals(ComputationMethodCategory.LOSS_RATE))
				{
					BasinComputationMethod method = (BasinComputationMethod) element;
					BasinLossRate attr;
					if (codeType == 2)
					{
						attr = method.getLossRate();
						if (attr instanceof ValueAttribute)
						{
							this.parameter.setAttribute( (ValueAttribute)attr);
							this.maxValue.setAttribute( (ValueAttribute)attr);
							this.maxValue.setFromDouble( oldMax);							
							this.minValue.setAttribute( (ValueAttribute)attr);
							this.minValue.setFromDouble( oldMin);							
						}
					}
					else
					{
						attr = method.getLossRate();
						if (attr instanceof ValueAttribute)
						{
							this.parameter.setAttribute( (ValueAttribute)attr);
							this.maxValue.setAttribute( (ValueAttribute)attr);
							this.maxValue.setFromDouble( oldMax);							
							this.minValue.setAttribute( (ValueAttribute)attr);
							this.minValue.setFromDouble( oldMin);							
						}
					}
				}
				else if (category.equals(ComputationMethodCategory.TRANSFORM))
				{
					BasinComputationMethod method = (BasinComputationMethod) element;
					BasinTransform attr = method.getTransform();
					if (attr instanceof ValueAttribute)
					{
						this.parameter.setAttribute( (ValueAttribute)attr);
						this.maxValue.setAttribute( (ValueAttribute)attr);
						this.maxValue.setFromDouble( oldMax);							
						this.minValue.setAttribute( (ValueAttribute)attr);
						this.minValue.setFromDouble( oldMin);							
					}
				}
				else if (category.equals(ComputationMethodCategory.BASEFLOW))
				{
					BasinComputationMethod method = (BasinComputationMethod) element;
					BasinBaseflow attr = method.getBaseflow();
					if (attr instanceof ValueAttribute)
					{
						this.parameter.setAttribute( (ValueAttribute)attr);
						this.maxValue.setAttribute( (ValueAttribute)attr);
						this.maxValue.setFromDouble( oldMax);							
						this.minValue.setAttribute( (ValueAttribute)attr);
						this.minValue.setFromDouble( oldMin);							
					}
				}
				else if (category.equals(ComputationMethodCategory.CHANNEL_ROUTE))
				{
					BasinElement method = (BasinElement) element;
					RoutingContext attr = method.getRoutingMethod();
					if (attr instanceof ValueAttribute)
					{
						this.parameter.setAttribute( (ValueAttribute)attr);
						this.maxValue.setAttribute( (ValueAttribute)attr);
						this.maxValue.setFromDouble( oldMax);							
						this.minValue.setAttribute( (ValueAttribute)attr);
						this.minValue.setFromDouble( oldMin);							
					}
				}
				else if (category.equals(ComputationMethodCategory.CHANNEL_LOSS_GAIN))
				{
					BasinElement method = (BasinElement) element;
					ComputationMethod attr = method.getMethod("Channel Loss");
					if (attr instanceof ValueAttribute)
					{
						this.parameter.setAttribute( (ValueAttribute)attr);
						this.maxValue.setAttribute( (ValueAttribute)attr);
						this.maxValue.setFromDouble( oldMax);							
						this.minValue.setAttribute( (ValueAttribute)attr);
						this.minValue.setFromDouble( oldMin);							
					}
				}
			}
		}
		return;
	}

	/**
	 * Returns the parameter
	 * @return NumericMethodParameter
	 */
	public NumericMethodParameter getParameter()
	{
		return parameter;
	}

	/**
	 * Sets the instance number
	 * @param instance
	 */
	public void setInstance( int instance )
	{
		this.instance = instance;
	}

	/**
	 * Gets the instance number
	 * @return int
	 */
	public int getInstance()
	{
		return instance;
	}

	/**
	 * Returns the max value
	 * @return FormattedValue
	 */
	synchronized public FormattedValue getMaxValue()
	{
		// Returns the stored object. Changing it directly bypasses detach and listener
		// notification.
		return maxValue;
	}

	/**
	 * Returns the min value
	 * @return FormattedValue
	 */
	synchronized public FormattedValue getMinValue()
	{
		return minValue;
	}

	/**
	 * Sets the maximum allowed value.
	 * @param value A string representation of a double value. 
	 */    
	synchronized public int setMaxValue( String value )
	{
		// Text equal ignoring case is a no-op returning 0. Otherwise listeners are notified
		// whatever setValue returns.
		if( this.maxValue.toString().compareToIgnoreCase(value) == 0 )
			return 0;

		int rval = this.maxValue.setFromString(value);
		notifyMaxChanged( this.maxValue );
		return rval;
	}

	/**
	 * Sets the maximum allowed value
	 * @param value a double
	 */    
	synchronized public int setMaxValue( HecDouble value )
	{
		// An equal HecDouble returns 0 with no detach or notification.
		if( this.maxValue.getHecDouble().equals(value) )
			return 0;

		int rval = this.maxValue.setFromDouble(value);
		notifyMaxChanged( this.maxValue );
		return rval;
	}
	/**
	 * Sets the maximum allowed value
	 * @param value a formatted value
	 */    
	synchronized public void setMaxValue( FormattedValue value )
	{
		// This overload neither detaches from the owner nor notifies listeners.
		this.maxValue.copyFrom( value );

	}

	/**
	 * Sets the minimum allowed value
	 * @param value A string representation of a double value. 
	 */    
	synchronized public int setMinValue( String value )
	{
		if( this.minValue.toString().compareToIgnoreCase(value) == 0 )
			return 0;

		int rval = this.minValue.setFromString(value);
		notifyMinChanged( this.minValue );
		return rval;
	}

	/**
	 * Sets the minimum allowed value
	 * @param value a double
	 */    
	synchronized public int setMinValue( HecDouble value )
	{
		if( this.minValue.getHecDouble().equals(value) )
			return 0;

		int rval = this.minValue.setFromDouble(value);
		notifyMinChanged( this.minValue );
		return rval;
	}
	/**
	 * Sets the minimum allowed value
	 * @param value a formatted value
	 */    
	synchronized public void setMinValue( FormattedValue value )
	{
		this.minValue.copyFrom( value );

	}
	
	public abstract FormattedValue getValue();

	public abstract int setValue( HecDouble value );

	/**
	 * Sets the default value
	 * @param value a formatted value 
	 */
	public void setDefaultValue(FormattedValue value)
	{
		// An equal value leaves the stored default and listeners untouched. Otherwise a new
		// FormattedValue is stored.
		if (this.defaultValue.equals(value))
		{
			return;
		}
		this.defaultValue = new FormattedValue( value );
		notifyDefaultChanged( this.defaultValue );
	}

	/**
	 * Returns the default value of the calibration variable
	 * @return FormattedValue
	 */
	protected FormattedValue getDefaultValue()
	{
		return this.defaultValue;
	}
    	
	/**
	 * Invoked when the value of the calibration variable changes
	 * @param name name of the change
	 * @param value New value of calibration variable
	 */
	public void onChange(String name, String value)
	{
	}

	/**
	 * Returns calibration variable value as a string for display on screens
	 * @return the value text of the parameter
	 */
	public String getDisplayName()
	{
		return this.getParameter().getValueText();
	}

	/**
	 * Reads element attributes from a list of parameter records
	 * @param lst list of attributes
	 */
	public void readFrom( List lst )
	{
		// Consumes unprocessed records in list order, marking each processed, up to
		// EndCalibrationVariable. Later records in a shared list stay for the next reader, and
		// unknown names stay unprocessed.
		ParameterRecord record;
		String parameterName = "", methodName = "";
		int instance = 0;
		ComputationMethodCategory methodCategory = ComputationMethodCategory.UNDEFINED;
		FormattedValue fv = new FormattedValue();
		fv.setFormat( 2 );

		int size = lst.size();
		for( int i=0; i< size; i++)
		{
			record = (ParameterRecord)lst.get(i);
			if( record.processed == false)
			{
				// Target Name
				if( record.name.equalsIgnoreCase("TargetName") )
				{
					record.processed = true;
					this.setLabel(record.value);
				}
				else if( record.name.equalsIgnoreCase("MethodCategory") ) 
				{
					record.processed = true;
					methodCategory = ComputationMethodCategory.fromString(record.value);
				}
				else if( record.name.equalsIgnoreCase("Method") ) 
				{
					record.processed = true;
					methodName = record.value;
				}
				else if( record.name.equalsIgnoreCase("ParameterName") ) 
				{
					record.processed = true;
					parameterName = record.value;
				}
				else if( record.name.equalsIgnoreCase("Instance") ) 
				{
					record.processed = true;
					// A non-integer Instance throws NumberFormatException.
					instance = Integer.parseInt(record.value);
				}
				else if( record.name.equalsIgnoreCase("MinimumAllowedValue") )
				{
					// Bounds are applied as read, notifying listeners, before the parameter
					// exists. setParameter below then rebuilds them and restores these numbers.
					record.processed = true;
					fv.setFromString( record.value );
					this.setMinValue( fv.getHecDouble() );
				}
				else if( record.name.equalsIgnoreCase("MaximumAllowedValue") )
				{
					record.processed = true;
					fv.setFromString( record.value );
					this.setMaxValue( fv.getHecDouble() );
				}
				else if( record.name.equalsIgnoreCase("EndCalibrationVariable") )
				{
					record.processed = true;
					break;
				}
			} // end if record is not accounted for       
		} // end for loop through records

		// Create the parameter type, value, attribute and set it in the calibration variable
		if ( !methodCategory.equals(ComputationMethodCategory.UNDEFINED))
		{
			int precision = this.owner.getSettings().getPrecision();
			NumericMethodParameter parameter =
				(NumericMethodParameter) MethodFactory.createParameter(
						MethodFactory.getMethod(methodCategory, methodName), parameterName, precision);
			parameter.setAttribute( instance );  
			this.setParameter(parameter);
		}
	}

	/**
	 * Writes out strings of element fields
	 * @param pwOut
	 */
	public void writeTo( PrintWriter pwOut )
	{
		pwOut.println();
		pwOut.println("     Calibration Variable: "+this.getVariableType());
		pwOut.println("     Method Category: "+this.getParameter().getMethod().category());
		pwOut.println("     Method: "+this.getParameter().getMethod().toString());
		pwOut.println("     Parameter Name: "+this.getParameter().getParameterType().internalName());
		pwOut.println("     Instance: "+Integer.toString(this.getInstance()));
		// Bounds are written with 2 decimals, matching the format readFrom parses with.
		pwOut.println("     Minimum Allowed Value: "+this.getMinValue().format( 2 ));
		pwOut.println("     Maximum Allowed Value: "+this.getMaxValue().format( 2 ));    
	}

	public void setPrecision( int decimal )
	{
		// Precision is applied to the default, both bounds and the parameter together, so their
		// formatting stays consistent.
		this.getDefaultValue().setPrecision(decimal);
		this.getMinValue().setPrecision(decimal);
		this.getMaxValue().setPrecision(decimal);
		this.getParameter().setPrecision(decimal);
	}
	
	private void detachFromOwner()
	{
		this.getOwner().detach( this );
	}

	private void notifyDefaultChanged( FormattedValue value)
	{
		// Every notified change detaches this variable from its owner first, then notifies a
		// snapshot of listeners.
		detachFromOwner();
		List l = null;
		synchronized (this.listeners)
		{
			l = new ArrayList(this.listeners);				
		}
		// Listeners receive a new FormattedValue built from the stored one, not the stored object.
		FormattedValue valToNotify = new FormattedValue(value);
		Iterator it = l.iterator();
		while (it.hasNext())
		{
			// A ClassCastException, from the cast or raised inside a listener, is ignored and the
			// remaining listeners are still called.
			try
			{
				((CalibrationListener)it.next()).defaultValueChanged( valToNotify);
			}
			catch (ClassCastException e)
			{
			}
		}
	}

	private void notifyMaxChanged( FormattedValue value)
	{
		detachFromOwner();
		List l = null;
		synchronized (this.listeners)
		{
			l = new ArrayList(this.listeners);				
		}
		FormattedValue valToNotify = new FormattedValue(value);
		Iterator it = l.iterator();
		while (it.hasNext())
		{
			try
			{
				((CalibrationListener)it.next()).maxValueChanged(valToNotify);
			}
			catch (ClassCastException e)
			{
			}
		}
	}

	private void notifyMinChanged( FormattedValue value)
	{
		detachFromOwner();
		List l = null;
		synchronized (this.listeners)
		{
			l = new ArrayList(this.listeners);				
		}
		FormattedValue valToNotify = new FormattedValue(value);
		Iterator it = l.iterator();
		while (it.hasNext())
		{
			try
			{
				((CalibrationListener)it.next()).minValueChanged(valToNotify);
			}
			catch (ClassCastException e){}
		}
	}
}
