package hms.model.forecast;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleContainer;

import hms.FormattedValue;
import hms.ModelConstants;
import hms.model.basin.BasinComputationMethod;
import hms.model.basin.BasinElementBase;
import hms.model.basin.baseflow.SmaGroundwaterBaseflow;
import hms.model.basin.baseflow.SmaGroundwaterReservoir;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataSource;
import hms.model.data.TimeSeriesGageType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

/**
 * The initial baseflow of one subbasin within a forecast (m3/s), keyed by the subbasin's name.
 * With a flow gage, the estimate is the observed flow at the forecast start times the ratio of
 * baseflow to flow; a reading that is missing or outside the minimum and maximum gives the default.
 * Without a gage, the estimate is the subbasin's own initial baseflow. A final value set by the
 * user wins over the estimate when the forecast is computed.
 */
public class BaseflowEntry extends ForecastElement
{
	private final String name;
	private String gageName = "";
	private final FormattedValue minimum = new FormattedValue(ModelConstants.UNDEFINED, 2);
	private final FormattedValue maximum = new FormattedValue(ModelConstants.UNDEFINED, 2);
	private final FormattedValue defaultValue = new FormattedValue(ModelConstants.UNDEFINED, 2);
	private final FormattedValue ratio = new FormattedValue(ModelConstants.UNDEFINED, 3);
	private final FormattedValue finalValue = new FormattedValue(ModelConstants.UNDEFINED, 2);
	/** An estimate kept for the subbasin; undefined when it is computed from the gage again. */
	private HecDouble estimatedValue = new HecDouble();

	/**
	 * The initial baseflow of the subbasin of that name, with nothing set.
	 */
	public BaseflowEntry(String name, Forecast forecast)
	{
		super(forecast);
		this.name = name;
	}

	/** The subbasin's name. */
	public String getName()
	{
		return name;
	}

	/**
	 * The flow gage whose observation gives the estimate; "" for none.
	 */
	public String getGageName()
	{
		return gageName;
	}

	/**
	 * Takes the flow gage; "" takes none.
	 */
	public void setGageName(String value)
	{
		if (!gageName.equals(value))
		{
			gageName = value;
			changed();
		}
	}

	/**
	 * The smallest estimate taken from the gage (m3/s); a smaller one gives the default.
	 */
	public FormattedValue getMinValue()
	{
		return minimum;
	}

	/** Takes the minimum from its text; blank text takes none. */
	public void setMinValue(String value)
	{
		setText(minimum, value);
	}

	private void changed()
	{
		// Every edit can change the estimate or the final value, so the forecast's results are
		// discarded before the entry is marked modified.
		getForecast().invalidateResults();
		markModified();
	}

	public void setMaxValue(String value)
	{
		setText(maximum, value);
	}

	/**
	 * The largest estimate taken from the gage (m3/s); a larger one gives the default. With
	 * neither bound set, every observation is taken.
	 */
	public FormattedValue getMaxValue()
	{
		return maximum;
	}

	/**
	 * A value's text changed: blank text leaves it undefined.
	 */
	private void setText(FormattedValue value, String text)
	{
		String trimmed = text == null ? "" : text.trim();
		// Returns early when the text matches what the value already shows, or is blank for an
		// undefined value. Re-entering the same text then neither invalidates results nor marks
		// the entry modified.
		if (value.isDefined() ? value.toString().equals(trimmed) : trimmed.isEmpty())
		{
			return;
		}
		if (trimmed.isEmpty())
		{
			// An empty HecDouble is undefined, which leaves the value out of write and out of the
			// checks in getEstimatedValue.
			value.setFromDouble(new HecDouble());
		}
		else
		{
			value.setFromString(trimmed);
		}
		changed();
	}

	/** The estimate (m3/s) when the gage has no value at the start, or one out of bounds. */
	public FormattedValue getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * The ratio of baseflow to the observed flow: the share of the flow at the gage that is
	 * baseflow at the start. The observation is taken as it is when the ratio is not set.
	 *
	 * @return the ratio, undefined when not set
	 */
	public FormattedValue getRatio()
	{
		return ratio;
	}

	/**
	 * Keeps an estimate; an undefined one discards the estimate kept, so it is computed again.
	 */
	public void setEstimatedValue(HecDouble value)
	{
		// Copied, so later changes to the caller's object do not reach the kept estimate.
		estimatedValue = new HecDouble(value);
	}

	/**
	 * Takes the default from its text; blank text takes none, so that a subbasin whose gage has
	 * no value at the start gets no estimate and keeps its own initial baseflow unless a final
	 * value is given.
	 */
	public void setDefaultValue(String value)
	{
		setText(defaultValue, value);
	}

	/**
	 * Takes the ratio from its text.
	 *
	 * @param value the ratio; blank for none
	 */
	public void setRatioText(String value)
	{
		setText(ratio, value);
	}

	/**
	 * The estimate of the initial baseflow at the forecast start; undefined when there is none.
	 */
	public HecDouble getEstimatedValue()
	{
		if (estimatedValue.isDefined())
		{
			// A kept estimate wins over the gage and the subbasin's layers. The copy keeps callers
			// from changing it.
			return new HecDouble(estimatedValue);
		}
		if (gageName.length() == 0)
		{
			double initial = initialBaseflow();
			// NaN means there are no groundwater layers, which gives no estimate.
			return Double.isNaN(initial) ? new HecDouble() : new HecDouble(initial, 2);
		}
		double value = getObservedValue(getForecast().getStartTime());
		// The missing-value marker is not scaled, so it stays recognizable below. With a ratio of
		// 0.4, an observed 50 gives 20.
		if (value != -Float.MAX_VALUE)
		{
			value *= ratio.isDefined() ? ratio.getHecDouble().value() : 1.0;
		}
		// The bounds apply to the scaled value. With a minimum of 5 and a maximum of 100, 20 is
		// taken, while 150 gives the default, or undefined when there is no default.
		if (value == -Float.MAX_VALUE || (minimum.isDefined() && value < minimum.getHecDouble().value())
			|| (maximum.isDefined() && value > maximum.getHecDouble().value()))
		{
			return defaultValue.isDefined() ? new HecDouble(defaultValue.getHecDouble()) : new HecDouble();
		}
		// Two decimal places.
		return new HecDouble(value, 2);
	}

	public FormattedValue getFinalValue()
	{
		return finalValue;
	}

	/**
	 * The flow of the gage at the time; -Float.MAX_VALUE when there is no gage or no value.
	 */
	public double getObservedValue(HecTime time)
	{
		double result = -Float.MAX_VALUE;
		// A gage name with no flow gage data source also gives the missing-value marker.
		DataSource dataSource = gageName.length() == 0 ? null : ApplicationSettings.getDataSource(gageName, TimeSeriesGageType.FLOW_GAGE);
		if (dataSource != null)
		{
			doubleContainer holder = new doubleContainer();
			// Reads the single value at time, since start and end are the same.
			dataSource.readValues(time, time, 2, 0, holder);
			result = holder.value;
		}
		return result;
	}

	/**
	 * Takes the final value from its text: the initial baseflow (m3/s) the user chose, which wins
	 * over the estimate. Blank text leaves the estimate to be used.
	 *
	 * @param value the final initial baseflow; blank for none
	 */
	public void setFinalValue(String value)
	{
		setText(finalValue, value);
	}

	/**
	 * The groundwater layers of the subbasin's soil moisture accounting baseflow, or null.
	 */
	private SmaGroundwaterBaseflow groundwater()
	{
		// The result is null without a basin model, or when the element has no soil moisture
		// accounting baseflow.
		BasinElementBase element = getForecast().getBasinModel() == null ? null : getForecast().getBasinModel().getElement(name);
		return element instanceof BasinComputationMethod && ((BasinComputationMethod) element).getBaseflow() instanceof SmaGroundwaterBaseflow
			? (SmaGroundwaterBaseflow) ((BasinComputationMethod) element).getBaseflow() : null;
	}

	/**
	 * The subbasin's own initial baseflow: the sum of its layers' initial flows; NaN without
	 * groundwater layers.
	 */
	private double initialBaseflow()
	{
		SmaGroundwaterBaseflow baseflow = groundwater();
		if (baseflow == null || baseflow.layerCount() == 0)
		{
			return Double.NaN;
		}
		double total = 0.0;
		// Layers are numbered from 1.
		for (int i = 1; i <= baseflow.layerCount(); i++)
		{
			total += ((SmaGroundwaterReservoir) baseflow.getLayer(i)).getFlowValue().getHecDouble().value();
		}
		return total;
	}

	/**
	 * Sets the subbasin's initial baseflow to the final value, else to the estimate: each layer's
	 * initial flow is scaled so that they keep their shares of the total (equal shares when the
	 * total was zero). Returns the layers' initial flows before, for restoring them; null when
	 * nothing was changed.
	 */
	double[] applyInitialValue()
	{
		SmaGroundwaterBaseflow baseflow = groundwater();
		// The final value wins; the estimate is used only when no final value is set.
		HecDouble target = finalValue.isDefined() ? finalValue.getHecDouble() : getEstimatedValue();
		if (baseflow == null || baseflow.layerCount() == 0 || !target.isDefined())
		{
			return null;
		}
		int count = baseflow.layerCount();
		double[] before = new double[count];
		// Summed before the loop because setFlow changes the layers the sum reads, so the shares
		// come from the flows as they were.
		double total = initialBaseflow();
		for (int i = 0; i < count; i++)
		{
			SmaGroundwaterReservoir layer = (SmaGroundwaterReservoir) baseflow.getLayer(i + 1);
			before[i] = layer.getFlowValue().getHecDouble().value();
			// Layers at 3 and 1 with a target of 8 get 6 and 2. With a total of 0, two layers get
			// 4 each.
			double share = total > 0.0 ? before[i] / total : 1.0 / count;
			layer.setFlow(new HecDouble(target.value() * share));
		}
		// The caller passes this array to restoreInitialValue to undo the change.
		return before;
	}

	/**
	 * Gives the layers back the initial flows they had before applyInitialValue.
	 */
	void restoreInitialValue(double[] before)
	{
		SmaGroundwaterBaseflow baseflow = groundwater();
		// Index i + 1 matches applyInitialValue. When there is no groundwater now, nothing is
		// restored.
		for (int i = 0; baseflow != null && i < before.length; i++)
		{
			((SmaGroundwaterReservoir) baseflow.getLayer(i + 1)).setFlow(new HecDouble(before[i]));
		}
	}

	@Override
	public void write(PrintWriter writer)
	{
		writer.println("     Baseflow Adjustment: " + name);
		// A blank gage and undefined values are left out, so reading the entry back leaves them
		// unset.
		if (gageName.length() > 0)
		{
			writer.println("     Flow Gage Name: " + gageName);
		}
		String[] keys = {"Minimum Value", "Maximum Value", "Default Value", "Ratio", "Final Value"};
		FormattedValue[] values = {minimum, maximum, defaultValue, ratio, finalValue};
		for (int i = 0; i < keys.length; i++)
		{
			if (values[i].isDefined())
			{
				writer.println("     " + keys[i] + ": " + values[i].toString());
			}
		}
		writer.println("     End Baseflow Adjustment:");
	}

	@Override
	public void read(List records)
	{
		setReadComplete(false);
		for (Object item : records)
		{
			ParameterRecord record = (ParameterRecord) item;
			// Records already taken are skipped, so entries reading one shared list each take the
			// next block.
			if (record.processed)
			{
				continue;
			}
			// Marked before matching, so unknown names are consumed and ignored, and the end
			// marker is consumed before the loop stops.
			record.processed = true;
			// Setters run as they do during editing, so reading also invalidates results and marks
			// the entry modified.
			if (record.name.equalsIgnoreCase("FlowGageName")) setGageName(record.value);
			else if (record.name.equalsIgnoreCase("MinimumValue")) setMinValue(record.value);
			else if (record.name.equalsIgnoreCase("MaximumValue")) setMaxValue(record.value);
			else if (record.name.equalsIgnoreCase("DefaultValue")) setDefaultValue(record.value);
			else if (record.name.equalsIgnoreCase("Ratio")) setRatioText(record.value);
			else if (record.name.equalsIgnoreCase("FinalValue")) setFinalValue(record.value);
			else if (record.name.equalsIgnoreCase("EndBaseflowAdjustment")) break;
		}
		setReadComplete(true);
	}
}
