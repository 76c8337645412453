package hms.model.forecast;

/**
 * Hears forecasts added to and removed from a project's forecast manager, from its making until
 * it is unregistered.
 */
public abstract class ForecastAdapter
{
	private ForecastManager manager;

	public ForecastAdapter(ForecastManager manager)
	{
		this.manager = manager;
		// Registered as soon as it is made; a null manager throws NullPointerException.
		manager.adapters.add(this);
	}

	public void unregister()
	{
		if (manager != null)
		{
			// Clearing the manager makes a second unregister do nothing.
			manager.adapters.remove(this);
			manager = null;
		}
	}

	public abstract void forecastAdded(Forecast forecast);

	public abstract void forecastRemoved(Forecast forecast);
}
