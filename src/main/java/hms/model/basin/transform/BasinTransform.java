package hms.model.basin.transform;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecDouble;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;

import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.ParameterValue;
import hms.model.basin.BasinComputationMethod;
import hms.model.data.DataChangeEvent;
import hms.model.data.PairedDataType;
import hms.model.data.ReservoirData;
import hms.model.data.UnitConversion;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The transform method of a subbasin: it turns the subbasin's excess precipitation into direct
 * runoff through a unit hydrograph. A method reads, writes and checks its parameters and computes
 * the ordinates of the unit hydrograph (m3/s per mm of excess in each step of the run).
 */
public abstract class BasinTransform implements ParameterValue
{
	/** The subbasin the transform belongs to. */
	protected BasinComputationMethod subbasin;
	/** The unit hydrograph: ordinates at 0, 1, 2, ... steps of the run; ordinateCount of them hold. */
	protected double[] ordinates;
	/**
	 * Only the first ordinateCount entries hold; the array may be longer, as SGraphTransform sizes
	 * it with spare slots.
	 */
	protected int ordinateCount;
	/** What follows the transform's settings (see TransformElement). */
	protected List transformElements = new ArrayList();
	/**
	 * Set only by ordinatesComputed and cleared by any compute start, parameter change, method
	 * change or reset; getOrdinates returns an empty array while it is false.
	 */
	private boolean computed;
	private boolean userDefined;
	/** The direct runoff of the run's steps (m3/s) the subbasin computes through the transform. */
	private final ReservoirData outflowData = new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M3/S", "CFS", UnitConversion.getFactor(120, 220)));

	protected BasinTransform(BasinComputationMethod subbasin)
	{
		this.subbasin = subbasin;
	}

	public abstract TransformMethod getTransformMethod();

	public ReservoirData getOutflowData()
	{
		return outflowData;
	}

	/**
	 * Reports each parameter that is missing or out of range; returns the number of errors.
	 */
	public abstract int validate();

	/**
	 * Takes the records of its parameters from the element's block, marking them processed.
	 */
	public abstract void readParameters(List parameters);

	/**
	 * Computes the unit hydrograph of the run's time step into ordinates; throws ModelException,
	 * the reasons reported, when it cannot.
	 */
	public void computeParameters()
	{
		// Clearing both first means a compute that throws leaves getOrdinates empty and
		// getStorageLag at 0; SGraphTransform calls this before anything else.
		computed = false;
		ordinateCount = 0;
	}

	/**
	 * The ordinates are computed and hold until a parameter or the method changes.
	 */
	protected void ordinatesComputed()
	{
		computed = true;
	}

	/**
	 * The unit hydrograph last computed: m3/s per mm of excess, one ordinate a step from 0.
	 */
	public double[] getOrdinates()
	{
		// Never null: before a compute, or after a change, callers get an empty array, and the
		// copy is cut to ordinateCount.
		return computed ? Arrays.copyOf(ordinates, ordinateCount) : new double[0];
	}

	/**
	 * Finds the number of ordinates the Snyder unit hydrograph of the run's step needs (see
	 * computeUnitGraph; the area does not change it) into size; returns 0, or 1 when Tp, Cp or
	 * the step cannot make one.
	 */
	protected int sizeUnitGraph(int units, double tp, double cp, intContainer size)
	{
		// An area of 1 gives the same times as any other: the peak and the unit volume both scale
		// with the area, so the widths and the base do not depend on it.
		double[][] points = snyderPoints(units, tp, cp, 1.0);
		if (points == null)
		{
			return 1;
		}
		// The base in steps, rounded up, plus two: a base of 10.2 hours at a 1 hour step gives 11
		// + 2 = 13 slots, room for the trailing zero.
		size.value = (int) Math.ceil(points[0][6] / stepHours()) + 2;
		return 0;
	}

	/**
	 * The Snyder unit hydrograph of the run's step (tR) for Tp (hours), Cp and the area (km2 in
	 * metric units, 2; mi2 in English, 1), as Chow, Maidment and Mays build it (Applied
	 * Hydrology, 1988, section 7.7): tpR = Tp + (tR - Tp / 5.5) / 4; peak qpR = 2.75 Cp A / tpR
	 * m3/s per cm (640 Cp A / tpR cfs per inch) at tR / 2 + tpR; widths at 50 and 75 % of the
	 * peak W50 = 2.14 and W75 = 1.22 times (qpR / A)^-1.08 hours (770 and 440 in English units),
	 * one third before the peak and two thirds after; the base tb closes the hydrograph so that
	 * it holds exactly one unit of depth. The ordinates are that polygon at 0, 1, 2, ... steps,
	 * m3/s per mm (cfs per inch); userOrdinates replace them when userDefined. Fills count, ords,
	 * the unit excess (1 mm or inch) and the depth the ordinates hold; returns 0, or 1 when the
	 * polygon cannot be built or needs more than size ordinates.
	 */
	protected int computeUnitGraph(int units, double tp, double cp, double area, boolean userDefined, double[] userOrdinates, int size,
								   intContainer count, doubleArrayContainer ords, doubleContainer excess, doubleContainer routed)
	{
		double[][] points = snyderPoints(units, tp, cp, area);
		double hours = stepHours();
		excess.value = 1.0;
		// User ordinates are used as given, so the count and the depth below come from their
		// length; size does not limit them.
		double[] result = userDefined ? userOrdinates : new double[size];
		count.value = userDefined ? userOrdinates.length : 0;
		// The loop goes one step past the base so the last ordinate lands where the polygon is 0;
		// a size too small stops it earlier and the result counts as not closed.
		for (int k = 0; !userDefined && points != null && k < size && k * hours <= points[0][6] + hours; k++)
		{
			// Metric flows are per cm, so dividing by 10 gives per mm; English flows stay per
			// inch.
			result[k] = polygon(points, k * hours) / (units == 1 ? 1.0 : 10.0);
			count.value = k + 1;
		}
		double depth = 0.0;
		for (int k = 0; k < count.value; k++)
		{
			// Flow times the step in seconds: 2 m3/s over a 1 hour step adds 7200 m3.
			depth += result[k] * hours * 3600.0;
		}
		// m3 over km2 to mm, or ft3 over mi2 to inches
		routed.value = units == 1 ? depth / (area * 27878400.0) * 12.0 : depth / (area * 1000.0);
		ords.array = result;
		ords.length = count.value;
		// A computed graph counts as closed only when its last ordinate is exactly 0, which the
		// loop reaches only by passing the base.
		boolean closed = userDefined || points != null && count.value > 0 && result[count.value - 1] == 0.0;
		return closed ? 0 : 1;
	}

	/**
	 * The run's step (hours).
	 */
	private double stepHours()
	{
		return subbasin.getOutflowData().getIntervalMinutes() / 60.0;
	}

	/**
	 * Times (hours) and flows (per cm or inch) of the Snyder polygon: start, 50 and 75 % of the
	 * peak rising, peak, 75 and 50 % falling, base; null when Tp, Cp or the step do not allow it.
	 */
	private double[][] snyderPoints(int units, double tp, double cp, double area)
	{
		double step = stepHours();
		boolean english = units == 1;
		// For example, Tp 5.5 hours at a 1 hour step gives 5.5 + (1 - 1) / 4 = 5.5 hours.
		double lag = tp + (step - tp / 5.5) / 4.0;
		double peak = (english ? 640.0 : 2.75) * cp * area / lag;
		// The widths depend only on the peak per unit area, so the area itself cancels out of
		// them.
		double spread = Math.pow(peak / area, -1.08);
		double w50 = (english ? 770.0 : 2.14) * spread;
		double w75 = (english ? 440.0 : 1.22) * spread;
		double peakTime = step / 2.0 + lag;
		// The base, times[6], stays 0 here and is set below once the volume left for the tail is
		// known.
		double[] times = {0.0, peakTime - w50 / 3.0, peakTime - w75 / 3.0, peakTime, peakTime + 2.0 * w75 / 3.0, peakTime + 2.0 * w50 / 3.0, 0.0};
		double[] flows = {0.0, peak / 2.0, 0.75 * peak, peak, 0.75 * peak, peak / 2.0, 0.0};
		// one cm over km2 in m3/s hours, one inch over mi2 in cfs hours
		double volume = area * (english ? 27878400.0 / 12.0 : 10000.0) / 3600.0;
		for (int i = 1; i < 6; i++)
		{
			// Trapezoids from the start to the 50 % falling point; what is left of the unit volume
			// must fit in the tail.
			volume -= (times[i] - times[i - 1]) * (flows[i] + flows[i - 1]) / 2.0;
		}
		// The tail is a triangle from half the peak down to 0, so volume = (tb - t5) * (peak / 2)
		// / 2 gives tb - t5 = 4 volume / peak.
		times[6] = times[5] + 4.0 * volume / peak;
		// times[1] > 0 keeps the rising 50 % point after the start, and volume > 0 leaves room for
		// a tail; otherwise the polygon folds back on itself.
		boolean valid = tp > 0.0 && cp > 0.0 && step > 0.0 && times[1] > 0.0 && volume > 0.0;
		return valid ? new double[][] {times, flows} : null;
	}

	/**
	 * The polygon's flow at time t: linear between its points, 0 past its base.
	 */
	private static double polygon(double[][] points, double t)
	{
		double[] times = points[0];
		double[] flows = points[1];
		for (int i = 1; i < times.length; i++)
		{
			// Needs times in rising order; a t at or before a point takes the segment ending
			// there, so t = 0 gives flows[0].
			if (t <= times[i])
			{
				return flows[i - 1] + (t - times[i - 1]) / (times[i] - times[i - 1]) * (flows[i] - flows[i - 1]);
			}
		}
		return 0.0;
	}

	/**
	 * Forgets the computed unit hydrograph.
	 */
	public void resetState()
	{
		computed = false;
		ordinates = null;
		ordinateCount = 0;
	}

	/**
	 * The parameters hold their own decimal places; the base holds no values.
	 */
	public void setPrecision(int precision)
	{
	}

	/**
	 * Lets go of what follows the transform.
	 */
	public void dispose()
	{
		// The list is the lock shared with getElementCount and with SGraphTransform's readers of
		// the list.
		synchronized (transformElements)
		{
			transformElements.clear();
		}
	}

	/**
	 * Writes the records every transform has in the element's block: none, since the element
	 * writes the "Transform:" record itself.
	 */
	public void writeParameters(PrintWriter writer)
	{
	}

	/**
	 * Opens the transform's own block; returns 0.
	 */
	public int writeTransformBlock(PrintWriter writer)
	{
		writer.println("  Transform: " + getTransformMethod());
		return 0;
	}

	/**
	 * Writes the records of the transform's block.
	 */
	protected void writeTransformValues(PrintWriter writer)
	{
		writeParameters(writer);
	}

	public int parseParameterList(List parameters)
	{
		return parseTransformParameters(parameters);
	}

	/**
	 * Reads the parameters from the records; returns the number of records taken.
	 */
	protected int parseTransformParameters(List parameters)
	{
		readParameters(parameters);
		int count = 0;
		for (Object record : parameters)
		{
			// Counts every processed record in the list, including those marked before this call.
			count += ((ParameterRecord) record).processed ? 1 : 0;
		}
		return count;
	}

	public int validateParameters(List errors)
	{
		return collectErrors(errors);
	}

	/**
	 * Checks the parameters, reporting each error through the ErrorProcessor; returns their
	 * number.
	 */
	protected int collectErrors(List errors)
	{
		return validate();
	}

	public int getTimeSeriesCount()
	{
		return countTimeSeries();
	}

	/**
	 * The time series the transform adds to the subbasin's results: none, the direct runoff is
	 * the subbasin's outflow.
	 */
	protected int countTimeSeries()
	{
		return 0;
	}

	public int getItemCount()
	{
		return getElementCount();
	}

	/**
	 * The number of things following the transform's settings.
	 */
	protected int getElementCount()
	{
		synchronized (transformElements)
		{
			return transformElements.size();
		}
	}

	public void setUserDefined(boolean status)
	{
		setOrdinatesUserDefined(status);
	}

	/**
	 * Whether the user gives the ordinates rather than the method computing them.
	 */
	protected void setOrdinatesUserDefined(boolean status)
	{
		userDefined = status;
	}

	public void setChanged(boolean isChanged)
	{
		setDirty(isChanged);
	}

	/**
	 * A changed transform changes its subbasin, which must then be saved.
	 */
	protected void setDirty(boolean isChanged)
	{
		// Only true reaches the subbasin; false leaves its modified mark as it was.
		if (isChanged)
		{
			subbasin.markModified();
		}
	}

	/**
	 * The lag of the transform (hours).
	 */
	public abstract double getLag();

	/**
	 * The lag of the unit hydrograph last computed (hours): from the middle of the step of
	 * excess to the centroid of the ordinates; 0 before a compute.
	 */
	protected double getStorageLag()
	{
		double sum = 0.0;
		double moment = 0.0;
		for (int i = 0; i < ordinateCount; i++)
		{
			sum += ordinates[i];
			moment += i * ordinates[i];
		}
		double hours = subbasin.getOutflowData().getIntervalMinutes() / 60.0;
		// For example, ordinates 0, 2, 2, 0 at a 1 hour step: centroid 6 / 4 = 1.5 steps, less
		// half a step, gives 1.0 hour. This reads ordinates without checking computed, so after a
		// change it keeps the last compute's lag until the next compute starts.
		return sum > 0.0 ? (moment / sum - 0.5) * hours : 0.0;
	}

	/**
	 * The method, or something of it, changed: the ordinates no longer hold.
	 */
	protected void methodChanged()
	{
		computed = false;
	}

	/**
	 * A parameter changed: the ordinates no longer hold.
	 */
	protected void notifyParameterChanged(NumericMethodParameter parameter)
	{
		computed = false;
	}

	/**
	 * Tells what follows the transform that a parameter changed.
	 */
	protected abstract void parameterChanged(NumericMethodParameter parameter);

	/**
	 * Sets a parameter of this transform to the value as it stands; returns 1.
	 */
	public int setParameterValue(NumericMethodParameter parameter, HecDouble value)
	{
		// The parameter is set and the change passed on even when the value equals the current
		// one.
		parameter.setFromDouble(value);
		parameterChanged(parameter);
		return 1;
	}

	/**
	 * Sets a parameter of this transform from text; returns 1 when set, 0 when the text is no
	 * number or is the value already.
	 */
	protected int setParameterText(NumericMethodParameter parameter, String text)
	{
		try
		{
			// Neither an unparsed text nor a false result calls parameterChanged, so computed and
			// the followers are left as they were.
			if (!parameter.setValueFromString(text))
			{
				return 0;
			}
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
		parameterChanged(parameter);
		return 1;
	}

	/**
	 * 0 when the text, at the parameter's decimal places, is the parameter's value; else -1.
	 */
	protected int findParameterIndex(NumericMethodParameter parameter, String text)
	{
		FormattedValue probe = new FormattedValue(parameter.getValue());
		// Compares the rendered text of the two values, not the numbers themselves.
		return probe.setFromString(text) != -3 && probe.toString().equals(parameter.getValue().toString()) ? 0 : -1;
	}

	public BasinComputationMethod getBasinMethod()
	{
		return subbasin;
	}

	/**
	 * Takes the parameters of another transform of the same method.
	 */
	public abstract void copyFrom(BasinTransform transform);

	/**
	 * Sets a parameter that trials and analyses adjust; returns the number set.
	 */
	public abstract int setParameterWeight(NumericMethodParameter parameter, HecDouble weight);

	public abstract FormattedValue getParameterValue(NumericMethodParameter parameter);

	/**
	 * This transform when the parameter is one of its own, else null.
	 */
	public abstract ParameterValue asParameterizedMethod(NumericMethodParameter parameter);

	public abstract List getPrimaryParameters();

	public abstract List getRequiredParameters();

	public abstract List getEditableParameters();

	public abstract List getDisplayParameters();

	/**
	 * Adds the project data the transform uses to the event: the base uses none.
	 */
	public void addReferences(DataChangeEvent event)
	{
	}

	/**
	 * Renames the project data the transform uses; returns the number of names changed: none in
	 * the base.
	 */
	public int replaceReference(String oldReference, String newReference, PairedDataType type)
	{
		return 0;
	}

	/**
	 * Drops a use of project data; returns the number dropped: none in the base.
	 */
	public int removeReference(String reference, PairedDataType type)
	{
		return 0;
	}
}
