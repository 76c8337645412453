package hms.model.basin.transform;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;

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
import hms.model.data.ApplicationSettings;
import hms.model.data.DataCatalog;
import hms.model.data.DataChangeEvent;
import hms.model.data.DataReference;
import hms.model.data.PairedDataTable;
import hms.model.data.PairedDataType;
import hms.util.ParameterRecord;
import hms.util.KeywordMatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.interpolation.UnivariateInterpolator;

/**
 * A transform applied to a watershed element that transforms excess precipitation into direct runoff using an S-graph.
 */

public class SGraphTransform extends BasinTransform implements ValueAttribute
{
	/**
	 * Default parameter templates; each instance copies them, and findParameter matches against
	 * them by name. The two FormattedValue numbers appear to be the lower and upper limits,
	 * followed by the display precision and the metric and English units.
	 */
	private static final NumericMethodParameter lagDefault = new NumericMethodParameter(SGraphTransformParameterType.LAG,
			new FormattedValue(0.01, 500.0, 4, DimensionType.NON_DIMENSIONAL, "HR", "HR"));

	private static final NumericMethodParameter streamLengthDefault = new NumericMethodParameter(
			SGraphTransformParameterType.STREAM_LENGTH, 
			new FormattedValue(0.01, 500.0, 2, DimensionType.LENGTH_LONG, "KM", "MI"));

	private static final NumericMethodParameter centroidLengthDefault = new NumericMethodParameter(
			SGraphTransformParameterType.CENTROID_LENGTH, 
			new FormattedValue(0.01, 500.0, 2, DimensionType.LENGTH_LONG, "KM", "MI"));

	private static final NumericMethodParameter streamSlopeDefault = new NumericMethodParameter(
			SGraphTransformParameterType.STREAM_SLOPE, 
			new FormattedValue(0.1, 200.0, 4, DimensionType.OTHER_DIMENSION, "M/KM", "FT/MI"));

	private static final NumericMethodParameter roughnessDefault = new NumericMethodParameter(
			SGraphTransformParameterType.ROUGHNESS, 
			new FormattedValue(0.1, 5.0, 3, DimensionType.NON_DIMENSIONAL, "", ""));

	private static final NumericMethodParameter mExponentDefault = new NumericMethodParameter(
			SGraphTransformParameterType.M_EXPONENT, 
			new FormattedValue(0.2, 0.5, 3, DimensionType.NON_DIMENSIONAL, "", ""));

	private static final NumericMethodParameter pExponentDefault = new NumericMethodParameter(
			SGraphTransformParameterType.P_EXPONENT, 
			new FormattedValue(0.4, 0.6, 3, DimensionType.NON_DIMENSIONAL, "", ""));

	/**
	 * Filled once by the static block below. findParameter copies entries from it and never hands
	 * out the shared templates.
	 */
	private static List parameters = new ArrayList();

	private String sGraphName;
	private NumericMethodParameter lagParameter;
	private NumericMethodParameter streamLengthParameter;
	private NumericMethodParameter centroidLengthParameter;
	private NumericMethodParameter streamSlopeParameter;
	private NumericMethodParameter roughnessParameter;
	private NumericMethodParameter mExponentParameter;
	private NumericMethodParameter pExponentParameter;

	// method to use for computing the lag
	private LagMethod lagMethod;
	/**
	 * This class owns the curve and disposes it whenever the S-graph name changes or the transform
	 * is disposed.
	 */
	private PercentTableCurve percentTable;

	static
	{
		parameters.add(lagDefault);
		parameters.add(streamLengthDefault);
		parameters.add(centroidLengthDefault);
		parameters.add(streamSlopeDefault);
		parameters.add(roughnessDefault);
		parameters.add(mExponentDefault);
		parameters.add(pExponentDefault);
	}

	/**
	 * Creates a transform with the default parameters.
	 * @param context the basin context
	 */

	public SGraphTransform(BasinComputationMethod context)
	{
		super(context);

		this.sGraphName = null;

		this.lagParameter = new NumericMethodParameter(lagDefault);
		this.streamLengthParameter = new NumericMethodParameter(streamLengthDefault);
		this.centroidLengthParameter = new NumericMethodParameter(centroidLengthDefault);
		this.streamSlopeParameter = new NumericMethodParameter(streamSlopeDefault);
		this.roughnessParameter = new NumericMethodParameter(roughnessDefault);
		this.mExponentParameter = new NumericMethodParameter(mExponentDefault);
		this.pExponentParameter = new NumericMethodParameter(pExponentDefault);

		int precision = context.getPrecision();
		this.lagParameter.setPrecision(precision);
		this.streamLengthParameter.setPrecision(precision);
		this.centroidLengthParameter.setPrecision(precision);
		this.streamSlopeParameter.setPrecision(precision);
		this.roughnessParameter.setPrecision(precision);
		this.mExponentParameter.setPrecision(precision);
		this.pExponentParameter.setPrecision(precision);

		// Only the slope parameter has this object as its attribute, so only slope values pass
		// through the convertSlopeTo methods below.
		streamSlopeParameter.setAttribute(this);

		this.lagMethod = LagMethod.SPECIFIED;
		this.percentTable = null;
	}

	/**
	 * Copy constructor.
	 * @param source the object to copy
	 * @param context the new context
	 */

	public SGraphTransform(SGraphTransform source, BasinComputationMethod context)
	{
		super(context);

		this.sGraphName = source.getSGraphName();

		this.lagParameter = new NumericMethodParameter(source.getLagParameter());
		this.streamLengthParameter = new NumericMethodParameter(source.getStreamLengthParameter());
		this.centroidLengthParameter = new NumericMethodParameter(source.getCentroidLengthParameter());
		this.streamSlopeParameter = new NumericMethodParameter(source.getStreamSlopeParameter());
		this.roughnessParameter = new NumericMethodParameter(source.getRoughnessParameter());
		this.mExponentParameter = new NumericMethodParameter(source.getMExponentParameter());
		this.pExponentParameter = new NumericMethodParameter(source.getPExponentParameter());

		streamSlopeParameter.setAttribute(this);

		this.lagMethod = source.getLagMethod();
		// The source's curve is not shared. A new curve is built from the catalog table so that
		// disposing one transform cannot invalidate the other.
		this.percentTable = null;

		// build the percent table copy
		if ((sGraphName != null) && (sGraphName.length() > 0))
		{
			PairedDataTable table = ApplicationSettings.getPairedDataTable(this.sGraphName,
					PairedDataType.PERCENT_TABLE);
			if (table != null)
			{
				this.percentTable = new PercentTableCurve(this, this, table);
			}
		}
	}

	/**
	 * Disposes the transform.
	 */

	@Override
	public synchronized void dispose()
	{
		// The curve is disposed before the base class is, and the field is cleared so that a
		// second call does nothing.
		if (this.percentTable != null)
		{
			this.percentTable.dispose();
			this.percentTable = null;
		}

		super.dispose();
	}

	/**
	 * Converts the slope value.
	 * @param slope the formatted slope
	 * @return the slope in English units
	 */

	@Override
	public HecDouble convertToEnglishUnits(FormattedValue slope)
	{
		// The result starts as a copy, so any value that is not a metric stream slope comes back
		// unchanged.
		HecDouble result = new HecDouble(slope.getHecDouble());

		// unit system 2 is metric
		if ((slope.getUnitSystem() == 2) &&
			(slope.getParameterType().equals(SGraphTransformParameterType.STREAM_SLOPE)))
		{
			// slope is 1 / length; M/KM to FT/MI is a factor of 5.28
			double converted = slope.getHecDouble().value();
			int precision = slope.getHecDouble().precision();
			// An unset value is stored back at its own precision without being scaled.
			if (slope.isDefined())
			{
				// For example, 10 M/KM becomes 52.8 FT/MI.
				converted *= 5.28;
			}
			result.set(converted, precision);
		}

		return result;
	}

	/**
	 * Converts the slope value.
	 * @param slope the formatted slope
	 * @return the slope in metric units
	 */

	@Override
	public HecDouble convertToMetricUnits(FormattedValue slope)
	{
		HecDouble result = new HecDouble(slope.getHecDouble());

		// unit system 1 is English
		if ((slope.getUnitSystem() == 1) && 
			(slope.getParameterType().equals(SGraphTransformParameterType.STREAM_SLOPE)))
		{
			// slope is 1 / length; FT/MI to M/KM is a factor of 1 / 5.28
			double converted = slope.getHecDouble().value();
			int precision = slope.getHecDouble().precision();
			if (slope.isDefined())
			{
				// This factor is 1 / 5.28. For example, 52.8 FT/MI becomes 10 M/KM.
				converted *= 0.1893939393939394;
			}
			result.set(converted, precision);
		}

		return result;
	}

	/**
	 * Returns the method for calculating the lag.
	 * @return the method for calculating the lag
	 */

	public synchronized LagMethod getLagMethod()
	{
		return this.lagMethod;
	}

	/**
	 * Sets the method for calculating the lag.
	 * @param lagMethod the method for calculating the lag
	 */

	public synchronized void setLagMethod(LagMethod lagMethod)
	{
		// Setting the same method again returns early, so the SGraphInstance elements are not
		// notified.
		if (this.lagMethod.equals(lagMethod))
		{
			return;
		}

		this.lagMethod = lagMethod;
		// Child SGraphInstance elements are kept in step with this transform's method.
		propagateLagMethod(this.lagMethod);
	}

	/**
	 * Returns the lag parameter.
	 * @return the lag parameter
	 */

	private synchronized NumericMethodParameter getLagParameter()
	{
		return this.lagParameter;
	}

	/**
	 * Returns the stream length parameter.
	 * @return the stream length parameter
	 */

	private synchronized NumericMethodParameter getStreamLengthParameter()
	{
		return this.streamLengthParameter;
	}

	/**
	 * Returns the centroid length parameter.
	 * @return the centroid length parameter
	 */

	private synchronized NumericMethodParameter getCentroidLengthParameter()
	{
		return this.centroidLengthParameter;
	}

	/**
	 * Returns the stream slope parameter.
	 * @return the stream slope parameter
	 */

	private synchronized NumericMethodParameter getStreamSlopeParameter()
	{
		return this.streamSlopeParameter;
	}

	/**
	 * Returns the roughness parameter.
	 * @return the roughness parameter
	 */

	private synchronized NumericMethodParameter getRoughnessParameter()
	{
		return this.roughnessParameter;
	}

	/**
	 * Returns the M exponent parameter.
	 * @return the M exponent parameter
	 */

	private synchronized NumericMethodParameter getMExponentParameter()
	{
		return this.mExponentParameter;
	}

	/**
	 * Returns the P exponent parameter.
	 * @return the P exponent parameter
	 */

	private synchronized NumericMethodParameter getPExponentParameter()
	{
		return this.pExponentParameter;
	}

	/**
	 * Sets the percent table name.
	 * @param name the percent table name
	 */

	public synchronized void setSGraphName(String name)
	{
		// The catalog comparator decides when two names are equal. A null on either side skips
		// this check, so the curve is always rebuilt in that case.
		if ((this.sGraphName != null) && (name != null) && 
			(DataCatalog.getNameComparator().compare(this.sGraphName, name) == 0))
		{
			// setting to the same name
			return;
		}

		this.sGraphName = name;

		// The old curve is released before a new one is looked up. If the name is null, empty or
		// not in the catalog, percentTable stays null.
		if (this.percentTable != null)
		{
			this.percentTable.dispose();
			this.percentTable = null;
		}

		if ((this.sGraphName != null) && (this.sGraphName.length() > 0))
		{
			PairedDataTable table = ApplicationSettings.getPairedDataTable(this.sGraphName,
					PairedDataType.PERCENT_TABLE);
			if (table != null)
			{
				this.percentTable = new PercentTableCurve(this, this, table);
			}
		}

		// This runs even when no table was found, so the children always receive the new name.
		propagateSGraphName();
	}

	/**
	 * Sets the lag from the specified text.
	 * @param text the specified text
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setLagText(String text)
	{
		return setParameterText(getLagParameter(), text);
	}

	/**
	 * Sets the lag from the specified value.
	 * @param value the specified value
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setLagValue(HecDouble value)
	{
		return setParameterValue(getLagParameter(), value);
	}

	/**
	 * Sets the stream length from the specified text.
	 * @param text the specified text
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setStreamLengthText(String text)
	{
		return setParameterText(getStreamLengthParameter(), text);
	}

	/**
	 * Sets the stream length from the specified value.
	 * @param value the specified value
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setStreamLengthValue(HecDouble value)
	{
		return setParameterValue(getStreamLengthParameter(), value);
	}

	/**
	 * Sets the centroid length from the specified text.
	 * @param text the specified text
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setCentroidLengthText(String text)
	{
		return setParameterText(getCentroidLengthParameter(), text);
	}

	/**
	 * Sets the centroid length from the specified value.
	 * @param value the specified value
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setCentroidLengthValue(HecDouble value)
	{
		return setParameterValue(getCentroidLengthParameter(), value);
	}

	/**
	 * Sets the roughness from the specified text.
	 * @param text the specified text
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setRoughnessText(String text)
	{
		return setParameterText(getRoughnessParameter(), text);
	}

	/**
	 * Sets the roughness from the specified value.
	 * @param value the specified value
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setRoughnessValue(HecDouble value)
	{
		return setParameterValue(getRoughnessParameter(), value);
	}

	/**
	 * Sets the stream slope from the specified text.
	 * @param text the specified text
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setStreamSlopeText(String text)
	{
		return setParameterText(getStreamSlopeParameter(), text);
	}

	/**
	 * Sets the stream slope from the specified value.
	 * @param value the specified value
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setStreamSlopeValue(HecDouble value)
	{
		return setParameterValue(getStreamSlopeParameter(), value);
	}

	/**
	 * Sets the M exponent from the specified text.
	 * @param text the specified text
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setMExponentText(String text)
	{
		return setParameterText(getMExponentParameter(), text);
	}

	/**
	 * Sets the M exponent from the specified value.
	 * @param value the specified value
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setMExponentValue(HecDouble value)
	{
		return setParameterValue(getMExponentParameter(), value);
	}

	/**
	 * Sets the P exponent from the specified text.
	 * @param text the specified text
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setPExponentText(String text)
	{
		return setParameterText(getPExponentParameter(), text);
	}

	/**
	 * Sets the P exponent from the specified value.
	 * @param value the specified value
	 * @return a count of items set (0 or 1)
	 */

	public synchronized int setPExponentValue(HecDouble value)
	{
		return setParameterValue(getPExponentParameter(), value);
	}

	/**
	 * Sets the output precision.
	 * @param precision the output precision
	 */

	@Override
	public synchronized void setPrecision(int precision)
	{
		// Every parameter gets the same precision before the base class applies it to its own
		// state.
		this.lagParameter.setPrecision(precision);
		this.centroidLengthParameter.setPrecision(precision);
		this.mExponentParameter.setPrecision(precision);
		this.pExponentParameter.setPrecision(precision);
		this.roughnessParameter.setPrecision(precision);
		this.streamLengthParameter.setPrecision(precision);
		this.streamSlopeParameter.setPrecision(precision);

		super.setPrecision(precision);
	}

	/**
	 * Returns an enumeration value representing the transform type.
	 * @return TransformMethod.S_GRAPH_TRANSFORM
	 */

	@Override
	public TransformMethod getTransformMethod()
	{
		return TransformMethod.S_GRAPH_TRANSFORM;
	}

	/**
	 * Returns the name of the percent table.
	 * @return the name of the percent table
	 */

	public synchronized String getSGraphName()
	{
		return this.sGraphName;
	}

	/**
	 * Returns the lag value as a formatted value in the default units.
	 * @return the lag value as a formatted value
	 */

	public synchronized FormattedValue getLagSpec()
	{
		return new FormattedValue(getLagParameter().getValue());
	}

	/**
	 * Returns the stream length value as a formatted value in the default units.
	 * @return the stream length value as a formatted value
	 */

	public synchronized FormattedValue getStreamLengthSpec()
	{
		return new FormattedValue(getStreamLengthParameter().getValue());
	}

	/**
	 * Returns the centroid length value as a formatted value in the default units.
	 * @return the centroid length value as a formatted value
	 */

	public synchronized FormattedValue getCentroidLengthSpec()
	{
		return new FormattedValue(getCentroidLengthParameter().getValue());
	}

	/**
	 * Returns the stream slope value as a formatted value in the default units.
	 * @return the stream slope value as a formatted value
	 */

	public synchronized FormattedValue getStreamSlopeSpec()
	{
		return new FormattedValue(getStreamSlopeParameter().getValue());
	}

	/**
	 * Returns the roughness value as a formatted value in the default units.
	 * @return the roughness value as a formatted value
	 */

	public synchronized FormattedValue getRoughnessSpec()
	{
		return new FormattedValue(getRoughnessParameter().getValue());
	}

	/**
	 * Returns the M exponent value as a formatted value in the default units.
	 * @return the M exponent value as a formatted value
	 */

	public synchronized FormattedValue getMExponentSpec()
	{
		return new FormattedValue(getMExponentParameter().getValue());
	}

	/**
	 * Returns the P exponent value as a formatted value in the default units.
	 * @return the P exponent value as a formatted value
	 */

	public synchronized FormattedValue getPExponentSpec()
	{
		return new FormattedValue(getPExponentParameter().getValue());
	}

	/**
	 * Counts the errors in the data.
	 * @return a count of errors
	 */

	@Override
	public int validate()
	{
		int errors = 0;

		Object[] messageArg = new Object[1];
		messageArg[0] = subbasin.getName();

		// An unset or empty name is reported once, and the table checks are skipped.
		if ((this.sGraphName == null) || (this.sGraphName.length() == 0))
		{
			ErrorProcessor.notifyError(
					41820, messageArg,
					ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			errors++;
		}
		else
		{
			// there is a value in the percent table, now validate it
			PairedDataTable table = ApplicationSettings.getPairedDataTable(
					this.sGraphName,
					PairedDataType.PERCENT_TABLE);
			if (table == null)
			{
				ErrorProcessor.notifyError(
						41821, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}
			else
			{
				boolean valid = true;
				HecDoubleArray independent = new HecDoubleArray();
				HecDoubleArray dependent = new HecDoubleArray();

				PairedDataTable dataTable =
						ApplicationSettings.getPairedDataTable(this.sGraphName,
								PairedDataType.PERCENT_TABLE);
				errors += dataTable.validate();
				// A negative row count and a count below two are reported under separate messages.
				int rows = dataTable.getValues(independent, dependent);
				if (rows < 0)
				{
					Object[] argStrings = new Object[2];
					argStrings[0] = this.sGraphName;
					argStrings[1] = subbasin.getName();
					ErrorProcessor.notifyError(
							41827, argStrings,
							ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
					errors++;
				}
				else if (rows < 2)
				{
					Object[] argStrings = new Object[2];
					argStrings[0] = this.sGraphName;
					argStrings[1] = subbasin.getName();
					ErrorProcessor.notifyError(
							41828, argStrings,
							ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
					errors++;
				}
				else
				{
					try
					{
						// A table whose units cannot be checked counts as one with invalid units.
						valid = dataTable.hasValidUnits(2, 2);
					}
					catch (NullPointerException e)
					{
						valid = false;
					}
					if (!valid)
					{
						Object[] argStrings = new Object[2];
						argStrings[0] = this.sGraphName;
						argStrings[1] = subbasin.getName();
						ErrorProcessor.notifyError(
								41826, argStrings,
								ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
						errors++;
					}
				}
			}
		}

		// The lag is required only for the specified method. For Maricopa it is optional, but when
		// it is set it must be valid, because a set lag overrides the computed one.
		FormattedValue lag = getLagParameter().getValue();
		LagMethod lagMethodSpec = getLagMethod();

		if (lagMethodSpec.equals(LagMethod.SPECIFIED))
		{
			if (!lag.isDefined())
			{
				errors++;
				ErrorProcessor.notifyError(
						41822, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if (lag.checkRange() != 0)
			{
				ErrorProcessor.notifyError(41823,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}
		}
		else if (lagMethodSpec.equals(LagMethod.MARICOPA))
		{
			if (lag.isDefined() && (lag.checkRange() != 0))
			{
				ErrorProcessor.notifyError(
						41823, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}

			// Each Maricopa input is checked separately, so one call can report several missing or
			// out-of-range values.
			FormattedValue streamLength = getStreamLengthParameter().getValue();
			if (!streamLength.isDefined())
			{
				errors++;
				ErrorProcessor.notifyError(
						41831, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if (streamLength.checkRange() != 0)
			{
				ErrorProcessor.notifyError(
						41832,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}

			FormattedValue centroidLength = getCentroidLengthParameter().getValue();
			if (!centroidLength.isDefined())
			{
				errors++;
				ErrorProcessor.notifyError(
						41833,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if (centroidLength.checkRange() != 0)
			{
				ErrorProcessor.notifyError(
						41834,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}

			FormattedValue streamSlope = getStreamSlopeParameter().getValue();
			if (!streamSlope.isDefined())
			{
				errors++;
				ErrorProcessor.notifyError(
						41835, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if (streamSlope.checkRange() != 0)
			{
				ErrorProcessor.notifyError(
						41836,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}

			FormattedValue roughness = getRoughnessParameter().getValue();
			if (!roughness.isDefined())
			{
				errors++;
				ErrorProcessor.notifyError(
						41837, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if (roughness.checkRange() != 0)
			{
				ErrorProcessor.notifyError(
						41838,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}

			FormattedValue m = getMExponentParameter().getValue();
			if (!m.isDefined())
			{
				errors++;
				ErrorProcessor.notifyError(
						41839, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if (m.checkRange() != 0)
			{
				ErrorProcessor.notifyError(
						41840,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}

			FormattedValue p = getPExponentParameter().getValue();
			if (!p.isDefined())
			{
				errors++;
				ErrorProcessor.notifyError(
						41841, messageArg,
						ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if (p.checkRange() != 0)
			{
				ErrorProcessor.notifyError(
						41842,
						messageArg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}
		}

		return errors;
	}

	/**
	 * Writes the transform to an output stream.
	 * @param writer the output stream
	 */

	@Override
	public synchronized void writeParameters(PrintWriter writer)
	{
		super.writeParameters(writer);

		if ((this.sGraphName != null) && (this.sGraphName.length() > 0))
		{
			writer.println("     S-graph: " + this.sGraphName);
		}
		writer.println("     Lag Method: " + getLagMethod());

		getLagParameter().writeParameter(writer);
		getStreamLengthParameter().writeParameter(writer);
		getCentroidLengthParameter().writeParameter(writer);
		getStreamSlopeParameter().writeParameter(writer);
		getRoughnessParameter().writeParameter(writer);
		getMExponentParameter().writeParameter(writer);
		getPExponentParameter().writeParameter(writer);
	}

	/**
	 * Sets the parameters from a list.
	 * @param list a list of name/value records
	 */

	@Override
	public void readParameters(List list)
	{
		// Records already consumed by another component are skipped. A terminator record stops the
		// scan, so records after it are left for the caller.
		final int size = list.size();
		for (int i = 0; i < size; i++)
		{
			ParameterRecord record = (ParameterRecord)list.get(i);

			if (record.processed)
			{
				continue;
			}

			// The enum parameters are tried first. The S-graph name and lag method are matched
			// only when no enum case consumed the record.
			switch (SGraphTransformParameterType.fromNoBlanksString(record.name))
			{
			case LAG:
				setLagValue(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			case STREAM_LENGTH:
				setStreamLengthValue(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			case CENTROID_LENGTH:
				setCentroidLengthValue(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			case STREAM_SLOPE:
				setStreamSlopeValue(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			case ROUGHNESS:
				setRoughnessValue(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			case M_EXPONENT:
				setMExponentValue(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			case P_EXPONENT:
				setPExponentValue(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			}

			if (!record.processed)
			{
				if (record.name.compareToIgnoreCase("s-graph") == 0)
				{
					setSGraphName(record.value);
					record.processed = true;
				}
				else if (record.name.equalsIgnoreCase("LagMethod"))
				{
					setLagMethod(LagMethod.parse(record.value));
					record.processed = true;
				}
				else if (KeywordMatcher.isBlockStart(record.name))
				{
					break;
				}
			}
		}
	}

	/**
	 * Writes the terminating record for the transform to an output stream.
	 * @param writer the output stream
	 * @return 0 if no error occurs in writing the end; otherwise, a non-zero error code
	 */

	@Override
	public int writeTransformBlock(PrintWriter writer)
	{
		int result = super.writeTransformBlock(writer);
		if (result != 0)
		{
			return result;
		}

		writeTransformValues(writer);
		writer.println("  End Transform:");

		return 0;
	}

	/**
	 * Validates the transform parameters.
	 * @param errors the list of errors
	 * @return the number of errors found
	 */

	@Override
	public int validateParameters(List errors)
	{
		return collectErrors(errors);
	}

	/**
	 * Returns the size of list of the SGraphInstances element of the transform.
	 * @return  the size of list of the SGraphInstances element of the transform
	 */

	@Override
	public int getItemCount()
	{
		return super.getElementCount();
	}

	/**
	 * Copies the transform parameters from another transform of the same type.
	 * @param transform the transform from which to copy
	 */

	@Override
	public synchronized void copyFrom(BasinTransform transform)
	{
		// Only the S-graph name and lag are copied. The lag method and the Maricopa inputs are
		// left as they are.
		if (transform.getTransformMethod().equals(TransformMethod.S_GRAPH_TRANSFORM))
		{
			SGraphTransform that = (SGraphTransform)transform;

			setSGraphName(that.getSGraphName());
			setLagValue(that.getLagSpec().getHecDouble());
		}
	}

	/**
	 * Adds the references for data in the catalog to the specified data change event.
	 * @param event the event to which to add the references to data in the catalog
	 */

	@Override
	public void addReferences(DataChangeEvent event)
	{
		super.addReferences(event);

		if ((this.sGraphName != null) && (this.sGraphName.length() > 0))
		{
			DataReference percentTable = new DataReference(event,
					this.sGraphName, PairedDataType.PERCENT_TABLE);
			event.addReference(percentTable);
		}
	}

	/**
	 * Computes the transform ordinates.
	 */

	@Override
	public void computeParameters()
	{
		super.computeParameters();

		// The run interval in minutes is the time step of the ordinates.
		int intervalMinutes = subbasin.getOutflowData().getIntervalMinutes();
		// The name is captured once so that every error message in this run reports the same table
		// name.
		String name = this.sGraphName; // for error handling
		double lagValue;

		switch (getLagMethod())
		{
		case SPECIFIED:
			lagValue = getLagParameter().getValue().getHecDouble().value();
			break;
		case MARICOPA:
			// Lengths and slope are read in standard units, while the exponents are read as
			// entered, because they are dimensionless.
			double streamLength = getStreamLengthParameter().getValue().getEnglishValue().value();
			double centroidLength = getCentroidLengthParameter().getValue().getEnglishValue().value();
			double streamSlope = getStreamSlopeParameter().getValue().getEnglishValue().value();
			double roughness = getRoughnessParameter().getValue().getEnglishValue().value();
			double mPower = getMExponentParameter().getValue().getHecDouble().value();
			double pPower = getPExponentParameter().getValue().getHecDouble().value();

			// lag = (L * Lc / S^p)^m * n. For example, L=10, Lc=5, S=25, p=0.5, m=0.25 and n=0.05
			// give (50/5)^0.25 * 0.05 ≈ 0.089 hours.
			lagValue = Math.pow(streamLength * centroidLength / Math.pow(streamSlope, pPower), mPower) * roughness;

			// informative
			Object[] messageArgs = new Object[2];
			messageArgs[0] = new HecDouble(lagValue, 1).toString();
			messageArgs[1] = getLagParameter().getValue().getUnits();
			ErrorProcessor.notifyError(41843, messageArgs,
					ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);

			// A lag entered by the user overrides the Maricopa result. Both values are still
			// reported as notes.
			if (getLagParameter().getValue().isDefined())
			{
				lagValue = getLagParameter().getValue().getHecDouble().value();

				// informative
				messageArgs[0] = getLagParameter().getValue().toString();
				messageArgs[1] = getLagParameter().getValue().getUnits();
				ErrorProcessor.notifyError(41844, messageArgs,
						ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown lag method " + getLagMethod());
		}

		PairedDataTable percentTable = ApplicationSettings.getPairedDataTable(
				name, PairedDataType.PERCENT_TABLE);
		if (percentTable == null)
		{
			Object[] eArgs = new Object[2];
			eArgs[0] = name;
			eArgs[1] = subbasin.getName();
			ErrorProcessor.notifyError(41824,
					eArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			throw new ModelException();
		}

		double lagTime = lagValue * 60.0; // convert hours to minutes
		double maxPCUH = percentTable.getMaxPercent();
		// An exact match on this value marks a table without a usable maximum percent, and the
		// compute stops with a model exception.
		if (maxPCUH == -Float.MAX_VALUE)
		{
			Object[] eArgs = new Object[2];
			eArgs[0] = name;
			eArgs[1] = subbasin.getName();
			ErrorProcessor.notifyError(41825,
					eArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			throw new ModelException();
		}

		// The table's independent axis is a percent of the lag, so the maximum percent scales the
		// lag time. For example, a 120 minute lag with a 300 percent maximum gives 360 minutes.
		double maxTimeInMinutes = lagTime * maxPCUH / 100.0; // divide by 100 to use as factor
		// The three extra slots hold index 0, the forced 100 percent entry and the trailing zero
		// ordinate. For example, 360 minutes at a 15 minute step gives 27 slots: 0, then 1 to 24
		// for 15 to 360 minutes, then 25 and 26.
		int slotCount = (int)(maxTimeInMinutes / intervalMinutes + 3);
		int tableCount;

		// ensure existing memory is returned
		if (this.ordinates != null)
		{
			this.ordinates = null;
		}
		this.ordinates = new double[slotCount];


		// get the percent table values
		HecDoubleArray hExcess = new HecDoubleArray();
		HecDoubleArray volumeFrac = new HecDoubleArray();
		tableCount = percentTable.getValues(hExcess, volumeFrac);
		// The spline interpolator needs at least three points with strictly increasing x, so
		// tables of two or fewer rows are rejected before interpolation.
		if (tableCount <= 2)
		{
			Object[] eArgs = new Object[2];
			eArgs[0] = name;
			eArgs[1] = subbasin.getName();
			ErrorProcessor.notifyError(41824,
					eArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			throw new ModelException();
		}
		else if ((hExcess.value(0).value() > 0.0) || (hExcess.value(0).value() < 0.0))
		{
			Object[] eArgs = new Object[2];
			eArgs[0] = name;
			eArgs[1] = subbasin.getName();
			ErrorProcessor.notifyError(41829,
					eArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			throw new ModelException();
		}

		// create the table of time ordinates by interpolation
		double[] hPercent = new double[slotCount];
		// Table fractions are percents, so dividing by 100 gives cumulative fractions of 0 to 1.
		hPercent[0] = volumeFrac.value(0).value() / 100.0;
		int percentIndex = 1;
		double time = intervalMinutes;
		UnivariateInterpolator interpolator = new SplineInterpolator();
		UnivariateFunction interpolatingFunction =
				interpolator.interpolate(hExcess.getDoubleArray(), volumeFrac.getDoubleArray());
		while (time <= maxTimeInMinutes)
		{
			try
			{
				// Elapsed time is converted to a percent of the lag to match the table's x axis.
				// For example, 30 minutes with a 120 minute lag is 25 percent.
				hPercent[percentIndex] = interpolatingFunction.value(100.0 * time / lagTime) / 100.0;
			}
			catch (IllegalArgumentException e)
			{
				// The spline throws an IllegalArgumentException subtype outside the table's x
				// range, and such points are set to zero.
				hPercent[percentIndex] = 0.0; // outside the range of the S-graph
			}
			time += intervalMinutes;
			percentIndex++;
		}

		// This guarantees that the cumulative curve reaches 1.0, so the ordinates account for the
		// whole unit volume.
		if (hPercent[percentIndex - 1] < 1.0)
		{
			hPercent[percentIndex] = 1.0; // force ultimate fraction of 100 percent
			percentIndex++;
		}

		// This factor converts each step's fraction of volume into an ordinate scaled by basin
		// area and the interval length.
		double factor = (subbasin.getArea() * 1000.0) / (60.0  * intervalMinutes);
		this.ordinates[0] = factor * hPercent[0];
		this.ordinateCount = 1;

		int negativeCount = 0;
		for (int i = 1; i < percentIndex; i++)
		{
			// Ordinates are differences between successive cumulative fractions. A falling S-graph
			// would give negative differences, which are clamped to zero and counted for the
			// warning.
			this.ordinates[this.ordinateCount] = factor * (hPercent[i] - hPercent[i - 1]);
			if (this.ordinates[this.ordinateCount] < 0.0)
			{
				this.ordinates[this.ordinateCount] = 0.0;
				negativeCount++;
			}
			this.ordinateCount++;
		}
		// guarantee a final zero ordinate
		if (this.ordinates[this.ordinateCount - 1] > 0.0)
		{
			this.ordinates[this.ordinateCount] = 0.0;
			this.ordinateCount++;
		}
		if (negativeCount > 0)
		{
			Object[] messageArgs = new Object[2];
			messageArgs[0] = Integer.toString(negativeCount);
			messageArgs[1] = subbasin.getName();
			ErrorProcessor.notifyError(41830,
					messageArgs, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
		}

		super.ordinatesComputed();
	}

	/**
	 * Marks the transform data changed.
	 * @param isChanged true to mark data changed; otherwise, false
	 */

	@Override
	public void setChanged(boolean isChanged)
	{
		setDirty(isChanged);
	}

	/**
	 * Returns the lag time in hours for synthetic precipitation calculation.
	 * @return the lag time in hours for synthetic precipitation calculation
	 */

	@Override
	public double getLag()
	{
		return getStorageLag();
	}

	/**
	 * Returns this component's elements of type SGraphInstance.
	 * @return this component's elements of type SGraphInstance
	 */

	private List getSGraphInstances()
	{
		List result = new ArrayList();

		// The element list is locked during iteration, and only SGraphInstance elements are
		// collected.
		synchronized (this.transformElements)
		{
			Iterator iterator = this.transformElements.iterator();
			while (iterator.hasNext())
			{
				TransformElement element = (TransformElement)iterator.next();
				if (element instanceof SGraphInstance)
				{
					result.add(element);
				}
			}
		}

		return result;
	}

	/**
	 * Propagates the S-graph name down to the SGraphInstance objects that change their state.
	 */

	private void propagateSGraphName()
	{
		// Cached instances are cleared before the new name is pushed down. The element list is
		// copied under its lock, so the setters run without holding it.
		super.methodChanged();

		List elementList;
		synchronized (this.transformElements)
		{
			elementList = new ArrayList(this.transformElements);
		}
		Iterator iterator = elementList.iterator();
		while (iterator.hasNext())
		{
			TransformElement element = (TransformElement)iterator.next();
			try
			{
				// Elements that are not SGraphInstance are skipped through the ignored cast
				// exception.
				SGraphInstance instance = (SGraphInstance)element;
				instance.setSGraphName(this.sGraphName);
			}
			catch (ClassCastException e)
			{

			}
		}
	}

	/**
	 * Propagates lag method down to the SGraphInstance objects that change their state.
	 * @param lagMethod the method for calculating the lag
	 */

	private void propagateLagMethod(LagMethod lagMethod)
	{
		Iterator iterator = getSGraphInstances().iterator();
		while (iterator.hasNext())
		{
			SGraphInstance instance = (SGraphInstance)iterator.next();
			instance.setLagMethod(lagMethod);
		}
	}

	/**
	 * Propagates changes to the specified parameter down to the SGraphInstance 
	 * objects that change their state.
	 * @param parameter the parameter whose change is to be propagated
	 */

	@Override
	protected void parameterChanged(NumericMethodParameter parameter)
	{
		// Listeners of the base class are notified first, then each child receives its own copy of
		// the value.
		super.notifyParameterChanged(parameter);

		List instances = getSGraphInstances();
		FormattedValue value = new FormattedValue(parameter.getValue());
		SGraphTransformParameterType type = (SGraphTransformParameterType)parameter.getParameterType();
		Iterator iterator = instances.iterator();

		while (iterator.hasNext())
		{
			SGraphInstance instance = (SGraphInstance)iterator.next();
			switch (type)
			{
			case LAG:
				instance.setLag(value);
				break;
			case STREAM_LENGTH:
				instance.setStreamLength(value);
				break;
			case CENTROID_LENGTH:
				instance.setCentroidLength(value);
				break;
			case STREAM_SLOPE:
				instance.setStreamSlope(value);
				break;
			case ROUGHNESS:
				instance.setRoughness(value);
				break;
			case M_EXPONENT:
				instance.setMExponent(value);
				break;
			case P_EXPONENT:
				instance.setPExponent(value);
				break;
			}
		}
	}

	/**
	 * Replaces a reference to a paired data table in this transform's parameters, including those 
	 * at a lower level, with a new reference.
	 * @param oldReference the old paired data table reference
	 * @param newReference  the new paired data table reference
	 * @param type the type of reference being replaced
	 * @return a count of the number of replacements made (zero or one)
	 */

	@Override
	public int replaceReference(String oldReference, String newReference, PairedDataType type)
	{
		int count = super.replaceReference(oldReference, newReference, type);

		if (type.equals(PairedDataType.PERCENT_TABLE))
		{
			String sGraphName = getSGraphName();

			// Names are compared with the catalog comparator, the same one used by setSGraphName.
			if (DataCatalog.getNameComparator().equals(oldReference, sGraphName))
			{
				setSGraphName(newReference);
				count++;
			}
		}

		return count;
	}

	/**
	 * Removes the references in this component to a paired data table, including those at a lower level.
	 * @param reference the paired data table reference to remove
	 * @param type the type of reference being replaced
	 * @return a count of the number of references removed (zero or one)
	 */

	@Override
	public int removeReference(String reference, PairedDataType type)
	{
		int count = super.removeReference(reference, type);

		if (type.equals(PairedDataType.PERCENT_TABLE))
		{
			String sGraphName = getSGraphName();
			if (DataCatalog.getNameComparator().equals(reference, sGraphName))
			{
				// Removal sets an empty name rather than null, so validate later reports a
				// missing S-graph.
				setSGraphName("");
				count++;
			}
		}

		return count;
	}

	/**
	 * Sets the parameter with the specified type to the specified value.
	 * @param parameter the parameter to set
	 * @param value the value to set in English units
	 * @return 1 if the value is set; otherwise, 0
	 */

	@Override
	public int setParameterWeight(NumericMethodParameter parameter, HecDouble value)
	{
		int result = 0;

		if (parameter.getParameterType() instanceof SGraphTransformParameterType)
		{
			SGraphTransformParameterType type = (SGraphTransformParameterType)parameter.getParameterType();
			// Only the lag can be set through this generic path. Any other S-graph parameter type
			// throws.
			switch (type)
			{
			case LAG:
				setLagValue(value);
				result++;
				break;
			default:
				throw new IllegalArgumentException("parameter type = " + type);
			}
		}

		return result;
	}

	/**
	 * Returns a copy of the formatted value for the specified parameter.
	 * @param parameter the specified parameter
	 * @return the specified parameter's formatted value
	 */

	@Override
	public FormattedValue getParameterValue(NumericMethodParameter parameter)
	{
		FormattedValue result = new FormattedValue();

		if (parameter.getParameterType() instanceof SGraphTransformParameterType)
		{
			SGraphTransformParameterType type = (SGraphTransformParameterType)parameter.getParameterType();
			switch (type)
			{
			case LAG:
				result = getLagSpec();
				break;
			default:
				throw new IllegalArgumentException("parameter type = " + type);
			}
		}

		return result;
	}

	/**
	 * Returns the parameter value for the specified parameter.
	 * @param parameter a parameter for which the value is to be returned
	 * @return the SGraphTransform value if this component may provide the value; otherwise, null
	 */

	@Override
	public ParameterValue asParameterizedMethod(NumericMethodParameter parameter)
	{
		SGraphTransform result = null;

		// This returns null for parameter types that belong to other components.
		if (parameter.getParameterType() instanceof SGraphTransformParameterType)
		{
			result = this;
		}

		return result;
	}

	/**
	 * Returns a list presenting all required numeric method parameters.
	 * @return a list presenting the required numeric method parameters
	 */

	@Override
	public List getPrimaryParameters()
	{
		// Only the lag is exposed as a generic parameter here. The Maricopa inputs have their own
		// accessors.
		List result = new ArrayList();

		result.add(getLagParameter());

		return result;
	}

	/**
	 * Returns a list of the input numeric method parameters of this component.
	 * @return a list of the input numeric method parameters of this component
	 */

	@Override
	public List getRequiredParameters()
	{
		List result = new ArrayList();

		result.add(getLagParameter());

		return result;
	}

	/**
	 * Returns a list of the output numeric method parameters of this component.
	 * @return a list of the output numeric method parameters of this component
	 */

	@Override
	public List getEditableParameters()
	{
		List result = new ArrayList();

		result.add(getLagParameter());

		return result;
	}

	/**
	 * Returns a list of the setting numeric method parameters of this component.
	 * @return a list of the setting numeric method parameters of this component
	 */

	@Override
	public List getDisplayParameters()
	{
		List result = new ArrayList();

		result.add(getLagParameter());

		return result;
	}

	/**
	 * Returns a suitable MethodParameter of the specified name.
	 * @param name the name of the parameter for which to return a reference
	 * @param precision the number of digits of precision to include in displaying the parameter's value
	 * @return a reference to a parameter whose name matches the input
	 */

	public static MethodParameter findParameter(String name, int precision)
	{
		NumericMethodParameter result = null;
		Iterator iterator = parameters.iterator();
		while (iterator.hasNext())
		{
			result = (NumericMethodParameter)iterator.next();
			// Names are matched ignoring case, and the caller gets a new copy at the requested
			// precision.
			if (result.getParameterType().internalName().equalsIgnoreCase(name))
			{
				result = new NumericMethodParameter(result, precision);
				return result;
			}
		}

		// An unknown name throws rather than returning null.
		throw new IllegalArgumentException(name + " is not a valid SGraphTransform parameter");
	}
}
