package hms.model.forecast;

import hms.FormattedValue;
import hms.model.NumericMethodParameter;

import java.io.PrintWriter;
import java.util.List;

/**
 * A part of a forecast that it reads and writes in its block: a zone, a zone adjustment or a
 * reservoir adjustment. Changes made while its records are read are not changes of the forecast.
 */
public class ForecastElement
{
	private final Forecast forecast;
	/**
	 * Starts true, so changes made outside reading reach the forecast. A subclass's read sets it
	 * false while applying records and sets it true again afterwards.
	 */
	private boolean readComplete = true;

	public ForecastElement(Forecast forecast)
	{
		this.forecast = forecast;
	}

	/**
	 * A copy of another element for the given forecast.
	 */
	public ForecastElement(ForecastElement source, Forecast forecast)
	{
		this.forecast = forecast;
	}

	public Forecast getForecast()
	{
		return forecast;
	}

	/**
	 * Writes the records every element has; there are none.
	 */
	public void write(PrintWriter writer)
	{
	}

	/**
	 * Takes the records every element has; there are none.
	 */
	public void read(List records)
	{
	}

	/**
	 * False while the element's records are being read.
	 */
	public void setReadComplete(boolean readComplete)
	{
		this.readComplete = readComplete;
	}

	/**
	 * Reports what is wrong with the element; returns the number of errors.
	 */
	public int validate()
	{
		return 0;
	}

	/**
	 * The element changed: outside reading, the forecast must be saved again.
	 */
	public void markModified()
	{
		// A change made while reading is dropped, not kept for later. Applying a block's records
		// therefore does not mark the forecast modified through this method.
		if (readComplete)
		{
			forecast.markModified();
		}
	}

	/**
	 * The value of the parameter after this element's adjustments; undefined here.
	 */
	public FormattedValue getAdjustedValue(NumericMethodParameter parameter)
	{
		return new FormattedValue();
	}
}
