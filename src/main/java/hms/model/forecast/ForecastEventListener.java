package hms.model.forecast;

/**
 * Hears of the changes of a forecast's name, from its making until it is cleared.
 */
public abstract class ForecastEventListener
{
	private Forecast forecast;

	public ForecastEventListener(Forecast forecast)
	{
		this.forecast = forecast;
		forecast.eventListeners.add(this);
	}

	public void clear()
	{
		// After the first call forecast is null, so any later clear does nothing.
		if (forecast != null)
		{
			forecast.eventListeners.remove(this);
			forecast = null;
		}
	}

	public abstract void onForecastChanged(String oldForecastName, String newForecastName);
}
