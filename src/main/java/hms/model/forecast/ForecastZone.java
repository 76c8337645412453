package hms.model.forecast;

import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone of a forecast: a named group of basin elements whose method parameters the zone
 * adjustments change together. Read from a "Zone: name" record, its "Zone Element: name" records
 * and "End Zone:".
 */
public class ForecastZone extends ForecastElement
{
	private final String name;
	private final List<String> elementNames = new ArrayList<String>();

	public ForecastZone(String name, Forecast forecast)
	{
		super(forecast);
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The names of the basin elements in the zone.
	 */
	public List<String> getElementNames()
	{
		// This is the zone's own list, so changes to it change the zone.
		return elementNames;
	}

	/**
	 * The names of the zone's elements that are subbasins of the forecast's basin model, whose
	 * initial baseflow the forecast can set.
	 */
	public List<String> getSubbasinNames()
	{
		List<String> names = new ArrayList<String>();
		hms.model.basin.BasinModel model = getForecast().getBasinModel();
		for (String elementName : elementNames)
		{
			// With no basin model the result is empty. Only elements that are computation methods
			// are kept.
			if (model != null && model.getElement(elementName) instanceof hms.model.basin.BasinComputationMethod)
			{
				names.add(elementName);
			}
		}
		return names;
	}

	public void read(List records)
	{
		for (Object item : records)
		{
			ParameterRecord record = (ParameterRecord) item;
			// Takes every unclaimed ZoneElement record in the list, with no end marker to stop at.
			// Each one is marked so later readers skip it.
			if (!record.processed && record.name.equalsIgnoreCase("ZoneElement"))
			{
				elementNames.add(record.value);
				record.processed = true;
			}
		}
	}

	/**
	 * The zone's value of the parameter after the zone's own adjustment of it: the zone value
	 * (the mean over its elements) set, multiplied or incremented as the adjustment says.
	 */
	public FormattedValue getAdjustedValue(NumericMethodParameter parameter)
	{
		FormattedValue value = getForecast().computeZoneValue(name, parameter);
		ZoneAdjustment adjustment = getForecast().findZoneAdjustment(name, parameter);
		// The value is returned unadjusted when there is no adjustment, or when either value is
		// undefined.
		if (adjustment != null && value.isDefined() && adjustment.getValue().isDefined())
		{
			double adjusted = adjustment.getAdjustmentType().apply(value.getHecDouble().value(), adjustment.getValue().getHecDouble().value());
			// Keeps the zone value's precision.
			value.setFromDouble(new hec.heclib.util.HecDouble(adjusted, value.getHecDouble().precision()));
		}
		return value;
	}
}
