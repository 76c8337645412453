package hms.model.basin.transform;

import hec.heclib.util.HecDouble;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.ValueAttribute;
import hms.model.MethodParameter;
import hms.model.ModelException;
import hms.model.NumericMethodParameter;
import hms.model.ParameterValue;
import hms.model.basin.BasinComputationMethod;
import hms.util.KeywordMatcher;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains Snyder Method specific state.
 */
public class SnyderTransform extends BasinTransform implements ValueAttribute
{
	/**
	 * Snyder transform method.
	 */
	private static final TransformMethod TRANSFORM_METHOD = TransformMethod.SNYDER;
	/**
	 * Tp parameter
	 */
	private static final NumericMethodParameter TP_PARAMETER = new NumericMethodParameter(SnyderParameterType.TP,
		new FormattedValue(0.1,
				500.0,
				4,
				DimensionType.NON_DIMENSIONAL,
				"HR",
				"HR"));
				
	/**
	 * Cp parameter
	 */
	private static final NumericMethodParameter CP_PARAMETER = new NumericMethodParameter(SnyderParameterType.CP,
		new FormattedValue(0.1,
				1.0,
				4,
				DimensionType.NON_DIMENSIONAL,
 				"",
				""));
	
	/**
	 * Estimated stream length only parameter.
	 */
	private static final NumericMethodParameter STREAM_LENGTH_PARAMETER = new NumericMethodParameter(SnyderParameterType.STREAM_LENGTH,
		new FormattedValue(0.01,
				100.0,
				2,
				DimensionType.LENGTH_LONG,
				"KM",
				"MI"));

	/**
	 * Estimated distance from outlet to centroid only parameter.
	 */
	private static final NumericMethodParameter CENTROID_LENGTH_PARAMETER = new NumericMethodParameter(SnyderParameterType.CENTROID_LENGTH,
		new FormattedValue(0.01,
				100.0,
				2,
				DimensionType.LENGTH_LONG,
				"KM",
				"MI"));

	/**
	 * Estimated weighted slope of the longest waterway in the basin
	 * only parameter.
	 */
	private static final NumericMethodParameter WEIGHTED_SLOPE_PARAMETER = new NumericMethodParameter(SnyderParameterType.WEIGHTED_SLOPE,
		new FormattedValue(0.1,
				200.0,
				4,
				DimensionType.OTHER_DIMENSION,
				"M/KM",
				"FT/MI"));

	/**
	   * Estimated percent sand only parameter.
	   */
	private static final NumericMethodParameter PERCENT_SAND_PARAMETER = new NumericMethodParameter(SnyderParameterType.PERCENT_SAND,
		new FormattedValue(0.0,
				100.0,
				2,
				DimensionType.NON_DIMENSIONAL,
				"%",
				"%"));

	/**
	   * Estimated percent urban only parameter.
	   */
	private static final NumericMethodParameter PERCENT_URBAN_PARAMETER = new NumericMethodParameter(SnyderParameterType.PERCENT_URBAN,
		new FormattedValue(0.0,
				100.0,
				2,
				DimensionType.NON_DIMENSIONAL,
				"%",
				"%"));

	/**
	 * Estimated percent channel only parameter.
	 */
	private static final NumericMethodParameter PERCENT_CHANNEL_PARAMETER = new NumericMethodParameter(SnyderParameterType.PERCENT_CHANNEL,
		new FormattedValue(0.0,
				100.0,
				2,
                  		DimensionType.NON_DIMENSIONAL,
          				"%",
           				"%"));

	/**
	   * Parameters associated with this transform method.
	   */
	private static List PARAMETERS = new ArrayList();

	// Register all the parameters of this transform method.
	static
	{
		// Registration order is the search order used by createParameter.
		PARAMETERS.add(TP_PARAMETER);
		PARAMETERS.add(CP_PARAMETER);
		PARAMETERS.add(STREAM_LENGTH_PARAMETER);
		PARAMETERS.add(CENTROID_LENGTH_PARAMETER);
		PARAMETERS.add(WEIGHTED_SLOPE_PARAMETER);
		PARAMETERS.add(PERCENT_SAND_PARAMETER);
		PARAMETERS.add(PERCENT_URBAN_PARAMETER);
		PARAMETERS.add(PERCENT_CHANNEL_PARAMETER);
	}

	private NumericMethodParameter tpParameter;
	private NumericMethodParameter cpParameter;
	private SnyderMethodType methodType;
	private NumericMethodParameter streamLengthParameter;
	private NumericMethodParameter centroidLengthParameter;
	private NumericMethodParameter weightedSlopeParameter;
	private NumericMethodParameter percentSandParameter;
	private NumericMethodParameter percentUrbanParameter;
	private NumericMethodParameter percentChannelParameter;

	/**
	 * Constructs a <code>SnyderTransform</code>.
	 *
 	 * @param method owning basin computation method
	 */
	public SnyderTransform(BasinComputationMethod method)
	{
		super(method);
		
		// Each instance works on its own parameters built from the static templates. The templates
		// stay in PARAMETERS for createParameter.
		tpParameter = new NumericMethodParameter(TP_PARAMETER);
		cpParameter = new NumericMethodParameter(CP_PARAMETER);
		streamLengthParameter = new NumericMethodParameter(STREAM_LENGTH_PARAMETER);
		centroidLengthParameter = new NumericMethodParameter(CENTROID_LENGTH_PARAMETER);
		weightedSlopeParameter = new NumericMethodParameter(WEIGHTED_SLOPE_PARAMETER);
		percentSandParameter = new NumericMethodParameter(PERCENT_SAND_PARAMETER);
		percentUrbanParameter = new NumericMethodParameter(PERCENT_URBAN_PARAMETER);
		percentChannelParameter = new NumericMethodParameter(PERCENT_CHANNEL_PARAMETER);

		// Only weighted slope has this object as its value attribute. That matches convertToEnglishUnits
		// and convertToMetricUnits, which convert only that key.
		weightedSlopeParameter.setAttribute(this);

		// The owning method's precision overrides the template precisions of 4 and 2.
		int precision = method.getPrecision();

		tpParameter.setPrecision(precision);
		cpParameter.setPrecision(precision);
		streamLengthParameter.setPrecision(precision);
		centroidLengthParameter.setPrecision(precision);
		weightedSlopeParameter.setPrecision(precision);
		percentSandParameter.setPrecision(precision);
		percentUrbanParameter.setPrecision(precision);
		percentChannelParameter.setPrecision(precision);
	
		// Assigned directly rather than through setMethodType, so no change notification is sent
		// during construction.
		methodType = SnyderMethodType.STANDARD;
	}

	/**
	 * Copy constructor.
	 *
	 * @param from SnyderTransform to copy from.
 	 * @param method owning basin computation method
	 */
	public SnyderTransform(SnyderTransform from, BasinComputationMethod method)
	{
		super(method);

		tpParameter = new NumericMethodParameter(from.getTpParameter());
		cpParameter = new NumericMethodParameter(from.getCpParameter());
 
		methodType = from.getMethodType();

		streamLengthParameter =  new NumericMethodParameter(from.getStreamLengthParameter());
		centroidLengthParameter =  new NumericMethodParameter(from.getCentroidLengthParameter());
		weightedSlopeParameter =  new NumericMethodParameter(from.getWeightedSlopeParameter());
		percentSandParameter =  new NumericMethodParameter(from.getPercentSandParameter());
		percentUrbanParameter =  new NumericMethodParameter(from.getPercentUrbanParameter());
		percentChannelParameter =  new NumericMethodParameter(from.getPercentChannelParameter());
		
		// Attached to this instance, as in the other constructor, so the copy's slope converts
		// through the copy itself.
		weightedSlopeParameter.setAttribute(this);
	}
			
  	/**
   	 * Reset any state/settings associated with the specific
	 * method.
	 */
	@Override
	public void resetState()
	{
		super.resetState();
	}

	/**
	 * Converts the format of the given value to that required for English values.
	 * This method can be used to get execution values for the UI.
	 *
	 * @param value value to convert to English.
	 */
	@Override
	public HecDouble convertToEnglishUnits(FormattedValue value)
	{
		HecDouble answer = new HecDouble(value.getHecDouble());

		// Unit system 2 is taken as metric here. Only weighted slope is changed, and every other
		// key comes back unchanged.
		if (value.getUnitSystem() == 2)
		{
			if (value.getParameterType().equals(SnyderParameterType.WEIGHTED_SLOPE))
			{	
				double answerValue = value.getHecDouble().value();
				int answerPrecision = value.getHecDouble().precision();

				if (value.isDefined())
				{
					// Convert from M/KM to FT/MI
					answerValue = answerValue * 5.28;
				}

				// Undefined values keep their raw number, and the precision is carried over in
				// both cases.
				answer.set(answerValue, answerPrecision);
			}
		}
	
		return answer;
	}

	/**
	 * Converts the format of the given value to that required for metric values.
	 * This method can be used to get execution values for the UI.
	 *
	 * @param value value to convert to metric.
	 */
	@Override
	public HecDouble convertToMetricUnits(FormattedValue value)
	{
		HecDouble answer = new HecDouble(value.getHecDouble());

		// Unit system 1 is taken as English. This is the inverse of convertToEnglishUnits, so 52.8 FT/MI
		// becomes 10 M/KM.
		if (value.getUnitSystem() == 1)
		{
			if (value.getParameterType().equals(SnyderParameterType.WEIGHTED_SLOPE))
			{	
				double answerValue = value.getHecDouble().value();
				int answerPrecision = value.getHecDouble().precision();

				if (value.isDefined())
				{
					// Convert from FT/MI to M/KM
					answerValue = answerValue * (1.0 / 5.28);
				}

				answer.set(answerValue, answerPrecision);
			}
		}
	
		return answer;
	}

	/**
	 * Returns the Tp parameter associated with this Snyder method.
	 *
 	 * @return Tp parameter associated with this Snyder method.
	 */
	public synchronized NumericMethodParameter getTpParameter()
	{
		return tpParameter;
	}

	/**
	 * Returns the Cp parameter associated with this Snyder method.
	 *
 	 * @return Cp parameter associated with this Snyder method.
	 */
	public synchronized NumericMethodParameter getCpParameter()
	{
		return cpParameter;
	}

	/** 
	 * Returns the estimated stream length only parameter.
	 * @return the estimated stream length only parameter.
	 */
	public synchronized NumericMethodParameter getStreamLengthParameter()
	{
		return streamLengthParameter;
	}

	/**
	 * Returns the estimated distance from the mouth to the basin
	 * centroid only parameter.
	 * @return the estimated distance to the basin centroid.
	 */
	public synchronized NumericMethodParameter getCentroidLengthParameter()
	{
		return centroidLengthParameter;
	}

	/**
	 * Returns the estimated weighted slope only parameter.
	 * @return the estimated weighted slope only parameter.
	 */
	public synchronized NumericMethodParameter getWeightedSlopeParameter()
	{
		return weightedSlopeParameter;
	}

	/**
	 * Returns the estimated percent channel only parameter.
	 * @return the estimated percent channel only parameter.
	 */
	public synchronized NumericMethodParameter getPercentChannelParameter()
	{
		return percentChannelParameter;
	}

	/**
	 * Returns the estimated percent sand only parameter.
	 * @return the estimated percent sand
	 */
	public synchronized NumericMethodParameter getPercentSandParameter()
	{
		return percentSandParameter;
	}

	/**
	 * Returns the estimated percent urban only parameter.
	 * @return the estimated percent urban only parameter.
	 */
	public synchronized NumericMethodParameter getPercentUrbanParameter()
	{
		return percentUrbanParameter;
	}

	/**
	 * Sets the Snyder method type.
	 *
 	 * @param methodTypeIn Snyder method type.
	 */
	public synchronized void setMethodType(SnyderMethodType methodTypeIn)
	{
		// The comparison uses the raw argument. A null passed while the type is already STANDARD
		// therefore still resets to STANDARD and sends a notification.
		if (methodType == methodTypeIn)
		{
			return;
		}

		if (methodTypeIn != null)
		{
			methodType = methodTypeIn;
		}
		else
		{
			// A null type falls back to STANDARD, so methodType is never left null by this setter.
			methodType = SnyderMethodType.STANDARD;
		}

		notifyMethodChange();
	}

	/**
	 * Finds the index of the cp parameter to the given
	 * precision.
	 * Note: Using strings since this is used with HMS only.
	 *
	 * @param cpString cp string to convert and compare.
	 */
	public synchronized int findCpIndex(String cpString)
	{
		return findParameterIndex(getCpParameter(), cpString);
	}

	/**
	 * Sets the method value of the Cp parameter.
	 *
	 * @param cp new Cp parameter value.
	 *
	 * @return number of parameter matches.
	 */
	public synchronized int setCp(HecDouble cp)
	{
		return setParameterValue(getCpParameter(), cp);
	}

	/**
 	 * Finds the index of the tp parameter to the given
	 * precision.
	 * Note: Using strings since this is used with HMS only.
	 *
	 * @param tpString tp string to convert and compare.
	 */
	public synchronized int findTpIndex(String tpString)
	{
		return findParameterIndex(getTpParameter(), tpString);
	}

	/**
	 * Sets the method value of the Tp parameter.
	 *
	 * @param tp new Tp parameter value.
	 *
	 * @return number of parameter matches.
	 */
	public synchronized int setTp(HecDouble tp)
	{
		return setParameterValue(getTpParameter(), tp);
	}

	/**
	 * Finds the index for the given stream length string
	 * in the current parameter units.
	 *
	 * @param length the length string to search for.
	 *
	 * @return index for the given length string.
	 */
	public synchronized int findStreamLengthIndex(String length)
	{
		return findParameterIndex(getStreamLengthParameter(), length);
	}
	
	/**
	 * Sets the stream Length associated with the Snyder
	 * method based on the given parameter value
	 *
	 * @param streamLengthValue new stream length.
	 *
	 * @return number of matches
	 */
	public synchronized int setStreamLength(HecDouble streamLengthValue)
	{
		return setParameterValue(getStreamLengthParameter(), streamLengthValue);
	}

	/**
	 * Finds the index for the given length string
	 * in the current parameter units.
	 *
	 * @param length the length string to search for.
	 *
	 * @return index for the given length string.
	 */
	public synchronized int findCentroidLengthIndex(String length)
	{
		return findParameterIndex(getCentroidLengthParameter(), length);
	}
	
	/**
	 * Sets the centroidLength associated with the Snyder
	 * method based on the given parameter value
	 *
	 * @param centroidLengthValue new centroid length.
	 *
	 * @return number of matches
	 */
	public synchronized int setCentroidLength(HecDouble centroidLengthValue)
	{
		return setParameterValue(getCentroidLengthParameter(), centroidLengthValue);
	}

	/**
	 * Finds the index for the given weighted slope string
	 * in the current parameter units.
	 *
	 * @param slope the weighted slope string to search for.
	 *
	 * @return index for the given slope string.
	 */
	public synchronized int findWeightedSlopeIndex(String slope)
	{
		return findParameterIndex(getWeightedSlopeParameter(), slope);
	}
	
	/**
	 * Sets the weighted slope of the longest waterway
	 * associated with the Snyder method based on 
	 * the given parameter value
	 *
	 * @param weightedSlopeValue new weighted slope
	 *
	 * @return number of matches
	 */
	public synchronized int setWeightedSlope(HecDouble weightedSlopeValue)
	{
		return setParameterValue(getWeightedSlopeParameter(), weightedSlopeValue);
	}

	/**
	 * Finds the index for the given percent sand string
	 * in the current parameter units.
	 *
	 * @param percentSand the percent sand string to search for.
	 *
	 * @return index for the given percent sand string.
	 */
	public synchronized int findPercentSandIndex(String percentSand)
	{
		return findParameterIndex(getPercentSandParameter(), percentSand);
	}
	
	/**
	 * Sets the percentSand associated with the Snyder
	 * method based on the given parameter value
	 *
	 * @param percentSandValue new sand fraction.
	 *
	 * @return number of matches
	 */
	public synchronized int setPercentSand(HecDouble percentSandValue)
	{
		return setParameterValue(getPercentSandParameter(), percentSandValue);
	}

	/**
	 * Finds the index for the given percentUrban string
	 * in the current parameter units.
	 *
	 * @param percentUrban the percentUrban string to search for.
	 *
	 * @return index for the given percentUrban string.
	 */
	public synchronized int findPercentUrbanIndex(String percentUrban)
	{
		return findParameterIndex(getPercentUrbanParameter(), percentUrban);
	}
	
	/**
	 * Sets the percent urban associated with the Snyder
	 * method based on the given parameter value
	 *
	 * @param percentUrbanValue new percent urban fraction.
	 *
	 * @return number of matches
	 */
	public synchronized int setPercentUrban(HecDouble percentUrbanValue)
	{
		return setParameterValue(getPercentUrbanParameter(), percentUrbanValue);
	}

	/**
	 * Finds the index for the given percentChannel string
	 * in the current parameter units.
	 *
	 * @param percentChannel the percentChannel string to search for.
	 *
	 * @return index for the given percentChannel string.
	 */
	public synchronized int findPercentChannelIndex(String percentChannel)
	{
		return findParameterIndex(getPercentChannelParameter(), percentChannel);
	}
	
	/**
	 * Sets the percent channel associated with the Snyder
	 * method based on the given parameter value
	 *
	 * @param percentChannelValue new percent channel fraction.
	 *
	 * @return number of matches
	 */
	public synchronized int setPercentChannel(HecDouble percentChannelValue)
	{
		return setParameterValue(getPercentChannelParameter(), percentChannelValue);
	}

	/**
	 * Sets the precision of parameter values.
	 *
	 * @param precision number of digits to exactly the right
	 * of the decimal point: 0 sets no decimal digits
	 */
	@Override
	public synchronized void setPrecision(int precision)
	{
		// Pass this on to all the parameters of this method.
		getTpParameter().setPrecision(precision);
		// Every parameter receives the precision before the base class is updated.
		getCpParameter().setPrecision(precision);
		getStreamLengthParameter().setPrecision(precision);
		getCentroidLengthParameter().setPrecision(precision);
		getWeightedSlopeParameter().setPrecision(precision);
		getPercentSandParameter().setPrecision(precision);
		getPercentUrbanParameter().setPrecision(precision);
		getPercentChannelParameter().setPrecision(precision);

		super.setPrecision(precision);
	}

	/**
	 * Returns the snyder transform method.
	 *
	 * @return snyder transform method.
	 */
	@Override
	public TransformMethod getTransformMethod()
	{
		return TRANSFORM_METHOD;
	}

	/**
	 * Returns the method type defined by the Snyder method
	 *
 	 * @return method type defined by the Snyder method
	 */
	public synchronized SnyderMethodType getMethodType()
	{
		return methodType;		
	}

	/**
	 * Creates and returns a copy of the Cp parameter value.
	 *
 	 * @return copy of the Cp parameter value. 
	 */
	public FormattedValue getCpValueCopy()
	{
		// getCpValue already builds a new FormattedValue, so no further copy is made.
		return getCpValue();		
	}

	/**
	 * Creates and returns a copy of the Tp parameter value.
	 *
 	 * @return copy of the Tp parameter value.
	 */
	public FormattedValue getTpValueCopy()
	{
		return getTpValue();		
	}

	/**
	 * Gets a copy of the formatted value for Cp for the current unit system.
	 *
 	 * @return value for Cp in the current unit system.
	 */
	public synchronized FormattedValue getCpValue()
	{
		return new FormattedValue(getCpParameter().getValue());
	}

	/**
	 * Gets a copy of the formatted value for Tp for the current unit system.
	 *
 	 * @return value for Tp in the current unit system.
	 */
	public synchronized FormattedValue getTpValue()
	{
		return new FormattedValue(getTpParameter().getValue());
	}

	/**
	 * Gets the formatted value for stream length for the current
	 * unit system.
	 *
	 * @return value for the stream length in the current unit system.
	 */
	public synchronized FormattedValue getStreamLengthValue()
	{
		// Unlike getTpValue and getCpValue, no new FormattedValue is made here, so the caller gets
		// the object that getValue returns.
		return getStreamLengthParameter().getValue();
	}

	/**
	 * Gets the formatted value for centroid length for the current
	 * unit system.
	 *
	 * @return value for the centroid length in the current unit system.
	 */
	public synchronized FormattedValue getCentroidLengthValue()
	{
		return getCentroidLengthParameter().getValue();
	}

	/**
	 * Gets the formatted value for weighted slope for the current
	 * unit system.
	 *
	 * @return value for the weighted slope in the current unit system.
	 */
	public synchronized FormattedValue getWeightedSlopeValue()
	{
		return getWeightedSlopeParameter().getValue();
	}

	/**
	 * Gets the formatted value for percentChannel for the current
	 * unit system.
	 *
	 * @return value for the percentChannel in the current unit system.
	 */
	public synchronized FormattedValue getPercentChannelValue()
	{
		return getPercentChannelParameter().getValue();
	}

	/**
	 * Gets the formatted value for the percent sand for the current
	 * unit system.
	 *
	 * @return value for the percent sand in the current unit system.
	 */
	public synchronized FormattedValue getPercentSandValue()
	{
		return getPercentSandParameter().getValue();
	}

	/**
	 * Gets the formatted value for the percent urban for the current
	 * unit system.
	 *
	 * @return value for the percent urban in the current unit system.
	 */
	public synchronized FormattedValue getPercentUrbanValue()
	{
		return getPercentUrbanParameter().getValue();
	}

  	/**
   	 * Validate the transform settings associated with the current
	 * method settings.  If the validation fails then the appropriate
	 * error(s) are reported.
	 * 
	 * @return number of parameter validation errors.
	 */
	@Override
	public int validate()
	{
		int errorCount = 0;
		Object[] args = new Object[1];

		// The subbasin name is the only argument of every message below.
		args[0] = subbasin.getName();

		// Fort Worth and Tulsa check the estimation parameters,
		// the standard method checks Tp & Cp.

		switch (getMethodType())
		{
			// Fort Worth and Tulsa validate the three estimation inputs instead of Tp and Cp,
			// because Tp and Cp are derived for them.
			case FT_WORTH :
			case TULSA :
			{
				FormattedValue streamLength = getStreamLengthParameter().getValue();

				// Each value gets at most one error: undefined is reported first, and only defined
				// values are range checked.
				if (!streamLength.isDefined())
				{
					ErrorProcessor.notifyError(41946,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				else if (streamLength.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41947,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}

				FormattedValue centroidLength = getCentroidLengthParameter().getValue();

				if (!centroidLength.isDefined())
				{
					ErrorProcessor.notifyError(41948,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				else if (centroidLength.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41949,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
			
				FormattedValue weightedSlope = getWeightedSlopeParameter().getValue();

				if (!weightedSlope.isDefined())
				{
					ErrorProcessor.notifyError(41950,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				else if (weightedSlope.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41951,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);
					
					errorCount++;
				}

				break;
			}
			
			case STANDARD :
			{
				FormattedValue tp = getTpParameter().getValue();

				if (!tp.isDefined())
				{
					ErrorProcessor.notifyError(41940,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				else if (tp.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41941,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}

				FormattedValue cp = getCpParameter().getValue();

				if (!cp.isDefined())
				{
					ErrorProcessor.notifyError(41942,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				else if (cp.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41943,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);
					
					errorCount++;
				}

				break;
			}
		}

		// Only the Fort Worth method has sand and urban parameters,
		// only the Tulsa method has the percent channel parameter.
	
		switch (getMethodType())
		{
			// The second switch adds the checks specific to each method. STANDARD has no extra
			// inputs and falls to default.
			case FT_WORTH :
			{
				FormattedValue percentSand = getPercentSandParameter().getValue();
				if (!percentSand.isDefined())
				{
					ErrorProcessor.notifyError(41952,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				else if (percentSand.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41953,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				
				FormattedValue percentUrban = getPercentUrbanParameter().getValue();
				if (!percentUrban.isDefined())
				{
					ErrorProcessor.notifyError(41954,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);
					
					errorCount++;
				}
				else if (percentUrban.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41955,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}

				break;
			}
			case TULSA :
			{
				FormattedValue percentChannel = getPercentChannelParameter().getValue();

				if (!percentChannel.isDefined())
				{
					ErrorProcessor.notifyError(41956,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}
				else if (percentChannel.checkRange() != 0)
				{
					ErrorProcessor.notifyError(41957,
						args,
						ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);

					errorCount++;
				}

				break;
			}
			default :
				break;
		}

		return errorCount;
	}

	/**
	 * Writes the Snyder UNIT SYSTEM based parameters to the given
	 * stream.
	 *
	 * @param writer destination of parameter output.
	 */
	@Override
 	public synchronized void writeParameters(PrintWriter writer)
	{
		super.writeParameters(writer);
		
		SnyderMethodType method = getMethodType();
		writer.println("     Snyder Method: " + method.toString());

		// Estimation inputs are written only for the methods that use them, while Tp and Cp are
		// always written at the end.
		if ((method == SnyderMethodType.FT_WORTH) || (method == SnyderMethodType.TULSA))
		{
			getStreamLengthParameter().writeParameter(writer);
			getCentroidLengthParameter().writeParameter(writer);
			getWeightedSlopeParameter().writeParameter(writer);
		}
		if (method == SnyderMethodType.FT_WORTH)
		{
			getPercentSandParameter().writeParameter(writer);
			getPercentUrbanParameter().writeParameter(writer);
		}
		if (method == SnyderMethodType.TULSA)
		{
			getPercentChannelParameter().writeParameter(writer);
		}
		getTpParameter().writeParameter(writer);
		getCpParameter().writeParameter(writer);
	}

	/**
	 * Write the values for the Snyder Method specific block
	 *
	 * @param writer destination of basin transform output.
	 *
 	 * @return the nonzero code of the base block if it failed,
	 * 0 returned if the block is written successfully. 
	 */
	@Override
	public int writeTransformBlock(PrintWriter writer)
	{
		int errorCode = super.writeTransformBlock(writer);
		
		// A failed base block is returned as is, and neither the values nor the closing line are
		// written.
		if (errorCode != 0)
		{
			return errorCode;
		}

		writeTransformValues(writer);

		// Closes the block opened by the base writer.
		writer.println("  End Transform:");

		return 0;
	}
	
	/**
	 * Reads Specific Snyder Information from the given list of parameters
	 *
	 * @param parameters list of basin parameter values.
	 */
	@Override
	public void readParameters(List parameters)
	{
		int size = parameters.size();

		for(int index = 0; index < size; index++) 
		{
			ParameterRecord p = (ParameterRecord) parameters.get(index);

			// Be sure we haven't used this one already.
			
			if (p.processed)
			{
				continue;
			}

			// Check for the correct parameter keywords
			
			switch(SnyderParameterType.fromNoBlanksString(p.name))
			{
				case TP:				
					setTp(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;
					
				case CP:
					setCp(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;
		
				case STREAM_LENGTH:
					setStreamLength(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;

				case CENTROID_LENGTH:
					setCentroidLength(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;

				case WEIGHTED_SLOPE:
					setWeightedSlope(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;

				case PERCENT_CHANNEL:
					setPercentChannel(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;

				case PERCENT_SAND:
					setPercentSand(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;

				case PERCENT_URBAN:
					setPercentUrban(NumericMethodParameter.parseHecDouble(p.value));
					p.processed = true;
					break;

				default:
					break;
			}

			if (!p.processed)
			{
				// Check the method type next - we have a list of method types here

				if (p.name.compareToIgnoreCase("SnyderMethod") == 0)
				{
					p.processed = true;
					setMethodType(SnyderMethodType.fromString(p.value));
				}
				else
				{
					// A block keyword ends this block. Other unrecognized names are left unused,
					// and the scan moves on.
					if (KeywordMatcher.isBlockStart(p.name))
					{
						// We are at the beginning of the next block.
						return;
					}
				}
			}
		}
	}

	/**
	 * Parses the given list of parameters to find the Snyder
	 * parameter data.
	 *
	 * @param parameters list of basin parameter values.
	 */
	@Override
	public int parseParameterList(List parameters)
	{
		// Delegates all parsing to the base transform parser.
		return parseTransformParameters(parameters);
		
	}

 	/**
   	 * Gets the number of time series included in this object.
	 *
	 * @return number of time series included in this object.
   	 */
	@Override
  	public int getTimeSeriesCount()
	{
		return super.countTimeSeries();
	}

	/**
	 * Copies pertinent information from the source object
	 * to this object.  Only Snyder transforms are copied.
	 *
	 * @param transformIn transform methods should be of the
	 * same type.
	 */
	@Override
	public synchronized void copyFrom(BasinTransform transformIn)
	{
		// Transforms of any other method are ignored without error.
		if (transformIn.getTransformMethod().equals(TransformMethod.SNYDER))
		{
			SnyderTransform transform = (SnyderTransform) transformIn;

			// The method type is set first so the new type is in effect before any values arrive.
			setMethodType(transform.getMethodType());

			// Only the inputs used by the source's method are copied. Inputs of other methods keep
			// this object's current values.
			if (transform.getMethodType().equals(SnyderMethodType.FT_WORTH))
			{
				setStreamLength(transform.getStreamLengthValue().getHecDouble());
				setCentroidLength(transform.getCentroidLengthValue().getHecDouble());
				setWeightedSlope(transform.getWeightedSlopeValue().getHecDouble());			
				setPercentSand(transform.getPercentSandValue().getHecDouble());
				setPercentUrban(transform.getPercentUrbanValue().getHecDouble());
			}
			else if (transform.getMethodType().equals(SnyderMethodType.TULSA))
			{
				setStreamLength(transform.getStreamLengthValue().getHecDouble());
				setCentroidLength(transform.getCentroidLengthValue().getHecDouble());
				setWeightedSlope(transform.getWeightedSlopeValue().getHecDouble());
				setPercentChannel(transform.getPercentChannelValue().getHecDouble());
			}

			// Tp and Cp come after the inputs, whose setting clears the derived values.
			setCp(transform.getCpValueCopy().getHecDouble());
			setTp(transform.getTpValueCopy().getHecDouble());
		}
	}
		
	/**
	 * Computes the transform parameters this method depends on
	 * and the unit graph ordinates.
	 *
	 * @throws ModelException if some of the derived parameters
	 * can not be computed.
	 */
	@Override
	public void computeParameters()
	{
		// Call super method first.
		super.computeParameters();

		doubleContainer excess = new doubleContainer();
	
		doubleContainer routed = new doubleContainer();

		int currentUnits = getBasinMethod().getUnitSystem();

		// The Fort Worth and Tulsa methods estimate Tp and Cp
		// first.  For the standard method they should already
		// be defined.
		switch (getMethodType())
		{
			case FT_WORTH :
			{
				// Fort Worth estimates only Tp. Cp is not derived here, so the unit graph below
				// uses whatever Cp value is currently set.
				estimateTpStandard();
				Object[] arg = new Object[3];
				arg[0] = subbasin.getName();
				arg[1] = getTpValue().toString();
				arg[2] = getCpValue().toString();
				ErrorProcessor.notifyError(41958,
					arg,
					ErrorLevel.NOTE,
					ErrorDestination.DISPLAYLIST);
			}
			break;
					
			case TULSA :
			{
				// Tulsa estimates Tp and Cp.
				estimateTpAndCp();
				Object[] arg = new Object[3];
				arg[0] = subbasin.getName();
				arg[1] = getTpValue().toString();
				arg[2] = getCpValue().toString();
				ErrorProcessor.notifyError(41958,
					arg,
					ErrorLevel.NOTE,
					ErrorDestination.DISPLAYLIST);
			}
			break;

			default :
				break;
		}

		intContainer size = new intContainer();

		// Tp and Cp are read after the estimation above, so the Fort Worth and Tulsa modes use the
		// freshly set values.
		double standardLag = getTpParameter().getValue().getHecDouble().value();

		double peakRatio = getCpParameter().getValue().getHecDouble().value();

		// size receives the size used for the ordinate array and the count handed to
		// computeUnitGraph. A nonzero status throws before the existing ordinates are touched.
		int status = sizeUnitGraph(currentUnits, standardLag, peakRatio, size);
		
		if (status != 0)
		{
			throw new ModelException();
		}

		intContainer ordinatesLength = new intContainer();

		// Create a wrapper for the ordinates.
		ordinates = new double[size.value]; 

		doubleArrayContainer ordinatesArray = new doubleArrayContainer();
		
		// The false and null arguments are passed as they stand. The result arrives through
		// ordinatesLength and ordinatesArray, and the two totals through excess and routed.
		int errorCode = computeUnitGraph(currentUnits, standardLag, peakRatio,
  			subbasin.getArea(), false, null, size.value,
			ordinatesLength, ordinatesArray, excess, routed);

		// Save the result
		ordinateCount = ordinatesLength.value;

		// We may be changing the array completely.  So
		// save the wrapper as the ordinates.
		ordinates = ordinatesArray.array;

		// The excess and routed note is reported before errorCode is checked, so it also appears
		// when the computation fails.
		Object[] args = new Object[3];
		
		args[0] = subbasin.getName();
		FormattedValue excessValue = new FormattedValue();
		excessValue.setFromDouble(new HecDouble(excess.value, 4));
		args[1] = excessValue.toString();
		FormattedValue routedValue = new FormattedValue();
		routedValue.setFromDouble(new HecDouble(routed.value, 4));
		args[2] = routedValue.toString();

		ErrorProcessor.notifyError(41959,
				args,
				ErrorLevel.NOTE,
				ErrorDestination.DISPLAYLIST);
					
		// On failure the count and array are cleared before throwing, so no partial ordinates are
		// left for later use.
		if(errorCode != 0) 
		{
			ordinateCount = 0;
			ordinates = null;
			throw new ModelException();
		}

		// Reached only after both calls returned zero.
		super.ordinatesComputed();
	}

	/**
	 * Control whether or not ordinates can be computed.
	 *
	 * @param status true if the user has defined the basin ordinates,
	 * otherwise they are computed.
	 */
	@Override
	public void setUserDefined(boolean status)
	{
		setOrdinatesUserDefined(status);
	}

	/**
	 * Get lag between storage and excess.
	 */
	@Override
	public double getLag()
	{
		return getStorageLag();
	}

	/*
	 * Automatically estimate Tp for the Fort Worth method.
	 */
	private void estimateTpStandard()
	{
	    // Intercept adjusted by the percent sand.
	    double Y = (getPercentSandValue().getHecDouble().value() / 100.0)
			* (Math.log10( 1.81) - Math.log10( 0.92)) + Math.log10( 0.92);

	    // Regression on the basin length factor and percent urban.
	    double TpEstimation = Math.pow (10.0,
			0.3833 * Math.log10((getStreamLengthValue().getEnglishValue().value() * getCentroidLengthValue().getEnglishValue().value())
			    / Math.sqrt(getWeightedSlopeValue().getEnglishValue().value()))
			- 0.266 * getPercentUrbanValue().getHecDouble().value() / 100.0 + Y);

	     // Y interpolates log10 of the intercept between 0.92 at 0% sand and 1.81 at 100% sand.
	     // The result is 10^Y * LL^0.3833 * 10^(-0.266 * urban / 100). For example, 0% sand, 0%
	     // urban and LL = 100 give 0.92 * 5.84 = 5.38.
	     setTp(new HecDouble(TpEstimation, 3));
	}

	/*
	 * Automatically estimate Tp & Cp using the Tulsa method.
	 */
	private void estimateTpAndCp()
	{
		double TpEstimation, CpEstimation;

		double LL = 0.0;

	    	// Basin length factor.
	    	LL = getStreamLengthValue().getEnglishValue().value()
			* getCentroidLengthValue().getEnglishValue().value() 
			/ Math.sqrt(getWeightedSlopeValue().getEnglishValue().value());

		// Adjustment for the percent channel.
		double channelFactor = Math.pow(10.0, -0.0034 * getPercentChannelValue().getHecDouble().value());

		// Calculate Tp.
		TpEstimation = 1.4 * Math.pow(LL, 0.376) * channelFactor;
		
	    	// Simplifies to 375/640 * Tp^0.094. For example, Tp = 1 gives Cp = 0.5859 and Tp = 10
	    	// gives about 0.728. Above roughly Tp = 295 the estimate passes 1.0, the top of the Cp
	    	// range.
	    	CpEstimation = TpEstimation * 375.0 / Math.pow(TpEstimation, 0.906) 
			/ 640.0;

		setTp(new HecDouble(TpEstimation, 3));
		setCp(new HecDouble(CpEstimation, 3));
	}

	/**
	 * Clear the estimated Tp (and Tulsa's Cp) values when not using the
	 * standard method.
	 */
	private void updateDerivedValues()
	{
		// In STANDARD mode Tp and Cp are user values and must survive edits to the estimation
		// inputs.
		if (methodType == SnyderMethodType.STANDARD)
		{
			return;
		}

		// Setting Tp (and Tulsa's Cp) to 'empty'.
		HecDouble empty = new HecDouble();
		setTp(empty);
		if (methodType == SnyderMethodType.TULSA) setCp(empty);
	}

	/**
	 * Notify attached transform elements of a change to the
	 * Snyder method type.
	 */
	private void notifyMethodChange()
	{
		super.methodChanged();
		
		// Broadcast this change to all registered transform elements.
		List list;

		synchronized(transformElements)
		{
			list = new ArrayList(transformElements);
		}

		Iterator iterator = list.iterator();

		while (iterator.hasNext())
		{
			try
			{
				// Elements that are not Snyder transform elements throw ClassCastException here
				// and are skipped.
				SnyderTransformElement transformElement = (SnyderTransformElement) iterator.next();
				transformElement.setMethodType(methodType);
				
			}
			catch (ClassCastException e)
			{
				// No notification for this element.
			}

		}
	}

	/**
	 * Notify attached transform elements of a change to the
	 * parameter value.
	 */
	@Override
	protected void parameterChanged(NumericMethodParameter parameter)
	{
		super.notifyParameterChanged(parameter);

		// Broadcast this change to all registered transform elements.
		List list;

		// The list is copied under the lock so element callbacks run without holding it, and the
		// list may change during the loop.
		synchronized(transformElements)
		{
			list = new ArrayList(transformElements);
		}

		Iterator iterator = list.iterator();

		FormattedValue value = new FormattedValue(parameter.getValue());
		// The key must be a SnyderParameterType. This cast sits outside the try, so any other key
		// type throws here.
		SnyderParameterType type = (SnyderParameterType) parameter.getParameterType();

		while (iterator.hasNext())
		{
			TransformElement element = (TransformElement) iterator.next();

			try
			{
				SnyderTransformElement transformElement = (SnyderTransformElement) element;
				
				switch (type)
				{
					case TP:
					{
						transformElement.setTp(value);
						break;
					}

					case CP:
					{
						transformElement.setCp(value);
						break;
					}

					case STREAM_LENGTH:
					{
						transformElement.setStreamLength(value);
						break;
					}

					case CENTROID_LENGTH:
					{
						transformElement.setCentroidLength(value);
						break;
					}

					case WEIGHTED_SLOPE:
					{
						transformElement.setWeightedSlope(value);
						break;
					}

					case PERCENT_CHANNEL:
					{
						transformElement.setPercentChannel(value);
						break;
					}

					case PERCENT_SAND:
					{
						transformElement.setPercentSand(value);
						break;
					}

					case PERCENT_URBAN:
					{
						transformElement.setPercentUrban(value);
						break;
					}

					default:
						break;
				}
				
			}
			catch (ClassCastException e)
			{
				// No notification for this element.
			}

		}

		// TP and CP are left out of this list, so clearing them never triggers another clear. Any
		// change to an estimation input drops the derived Tp (and Tulsa's Cp) in the Fort Worth and
		// Tulsa modes until computeParameters estimates them again.
		switch (type)
		{
			case STREAM_LENGTH :
			case CENTROID_LENGTH :
			case WEIGHTED_SLOPE :
			case PERCENT_CHANNEL :
			case PERCENT_SAND :
			case PERCENT_URBAN :
			{
				// Update all Tp & Cp values.
				updateDerivedValues();
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Set a weighting factor for an input parameter.
	 *
	 * @param parameter method parameter to set weight for.
	 * @param weight new property weight.
	 *
	 * @return number of properties set.
	 */
	@Override
	public int setParameterWeight(NumericMethodParameter parameter, HecDouble weight)
	{
		// Only TP and CP accept a weight, which becomes the parameter value. Other Snyder keys
		// throw, and non-Snyder keys return 0.
		int count = 0;

		// Here we are checking and setting the values of our internal
		// parameters only.
		if (parameter.getParameterType() instanceof SnyderParameterType)
		{	
			SnyderParameterType type = (SnyderParameterType) parameter.getParameterType();

			switch (type)
			{
				case TP:
					setTp(weight);
					count++;
					break;

				case CP:
					setCp(weight);
					count++;
					break;

				default:
				{
					throw new IllegalArgumentException("parameter type = " + type);
				}
			}
		}
		
		return count;
	}

	/**
	 * Returns the value associated with the given numeric parameter.
	 *
	 * @param parameter method parameter to get the value for.
	 * @return value of a numeric property (empty if not a Snyder parameter).
	 */
	@Override
	public FormattedValue getParameterValue(NumericMethodParameter parameter)
	{
		// A key that is not a Snyder type returns this empty value. Snyder keys other than TP and
		// CP throw.
		FormattedValue value = new FormattedValue();
		
		// Here we are checking and returning the values of our internal
		// parameters only.
		if (parameter.getParameterType() instanceof SnyderParameterType)
		{	
			SnyderParameterType type = (SnyderParameterType) parameter.getParameterType();

			switch (type)
			{
				case TP:
					value = getTpValue();
					break;
	
				case CP:
					value = getCpValue();
					break;
	
				default:
				{
					throw new IllegalArgumentException("parameter type = " + type);
				}
			}
		}

		return value; 
	}

	/**
	 * Converts this element to a parameterized method element for the
	 * given parameter.
	 *
	 * @param parameter parameter of this transform method.
	 */
	@Override
	public ParameterValue asParameterizedMethod(NumericMethodParameter parameter)
	{
		SnyderTransform result = null;

		if (parameter.getParameterType() instanceof SnyderParameterType)
		{
			// Returns this for any Snyder key and null for every other key.
			result = this;
		}
		
		return result;
	}

	/**
	 * Returns the primary parameters for this transform.
	 *
	 * @return list of primary parameters.
	 */
	@Override
	public List getPrimaryParameters()
	{
		// Only Tp and Cp are listed, whatever the method type.
		List primaryParameters = new ArrayList();

		// These parameters are common to all the Snyder methods.

		primaryParameters.add(getTpParameter());
		primaryParameters.add(getCpParameter());

		return primaryParameters;
	}

	/**
	 * Required parameters for a minimum computation for
	 * this transform.
	 *
	 * @return list of required parameters.
	 */
	@Override
	public List getRequiredParameters()
	{
		List requiredParameters = new ArrayList();

		requiredParameters.add(getTpParameter());
		requiredParameters.add(getCpParameter());

		return requiredParameters;
	}

	/**
	 * Editable parameters supported by this transform.
	 *
	 * @return list of editable numeric method parameters
	 */
	@Override
	public List getEditableParameters()
	{
		List editableParameters = new ArrayList();

		editableParameters.add(getTpParameter());
		editableParameters.add(getCpParameter());

		return editableParameters;
	}

	/**
	 * Displayable parameters.
	 *
	 * @return list of method specific parameters for display.
	 */
	@Override
	public List getDisplayParameters()
	{
		List displayParameters = new ArrayList();

		displayParameters.add(getTpParameter());
		displayParameters.add(getCpParameter());

		return displayParameters;
	}

	/**
	 * Creates a copy of the Snyder parameter with the given name.
	 *
	 * @param name parameter name.
	 * @param precision precision of the new parameter.
	 * @return the associated parameter.
	 * @throws IllegalArgumentException if the name is not a Snyder parameter.
	 */
	public static MethodParameter createParameter(String name, int precision)
	{
		MethodParameter methodParameter = null;

		Iterator iterator = PARAMETERS.iterator();

		MethodParameter candidate = null;
		boolean match = false;

		while (iterator.hasNext() && !match)
		{
			candidate = (MethodParameter) iterator.next();
			
			// Names match ignoring case, and the first match in PARAMETERS wins.
			if (candidate.getParameterType().internalName().equalsIgnoreCase(name))
			{
				if (candidate instanceof NumericMethodParameter)
				{
					match = true;
					methodParameter = new NumericMethodParameter((NumericMethodParameter) candidate, precision);
				}
			}
		}

		if (!match)
		{
			// Thrown when no registered parameter has the name.
			throw new IllegalArgumentException(name + " is not a valid Snyder parameter");
		}

		return methodParameter;
	}
}
