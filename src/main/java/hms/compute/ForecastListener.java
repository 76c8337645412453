/*
 * Keeps the ForecastComputeManager's tasks in step with the forecast manager. Each added forecast
 * gets a task, and each removed forecast has its FORECAST task removed by name. unregister
 * detaches the listener and drops the manager reference.
 */
package hms.compute;

import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastAdapter;
import hms.model.forecast.ForecastManager;
import hms.model.project.ComputeType;

class ForecastListener extends ForecastAdapter
{
	private ForecastComputeManager manager;

	public ForecastListener(ForecastComputeManager owner, ForecastManager forecastManager,
			ForecastComputeManager manager)
	{
		super(forecastManager);

		this.manager = manager;
	}

	@Override
    public void unregister()
	{
		super.unregister();

		manager = null;
	}

	@Override
    public void forecastAdded(Forecast forecast)
	{
		manager.addTask(forecast);
	}

	@Override
    public void forecastRemoved(Forecast forecast)
	{
		manager.removeTask(ComputeType.FORECAST, forecast.getName());
	}
}
