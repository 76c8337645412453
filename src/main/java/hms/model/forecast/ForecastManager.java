/*
 * Builds one Forecast from each named block, in the map's iteration order, and finds forecasts by
 * name with the data catalog's name comparator, returning the first match, so with duplicate names
 * the earlier forecast wins.
 */
package hms.model.forecast;

import hms.model.Project;
import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The forecasts of a project, made from its "Forecast:" blocks.
 */
public class ForecastManager
{
	private final List<Forecast> forecasts = new ArrayList<Forecast>();
	/**
	 * Copy-on-write, so iterating adapters sees a snapshot even while adapters are added or
	 * removed.
	 */
	final List<ForecastAdapter> adapters = new CopyOnWriteArrayList<ForecastAdapter>();

	public ForecastManager(Project project, Map<String, List<ParameterRecord>> blocks)
	{
		for (Map.Entry<String, List<ParameterRecord>> block : blocks.entrySet())
		{
			forecasts.add(new Forecast(project, block.getKey(), block.getValue()));
		}
	}

	public List<Forecast> getForecasts()
	{
		// A copy, so callers cannot change the manager's list.
		return new ArrayList<Forecast>(forecasts);
	}

	/**
	 * The forecast of that name, or null.
	 */
	public Forecast getForecast(String name)
	{
		for (Forecast forecast : forecasts)
		{
			if (hms.model.data.DataCatalog.getNameComparator().equals(forecast.getName(), name))
			{
				return forecast;
			}
		}
		return null;
	}
}
