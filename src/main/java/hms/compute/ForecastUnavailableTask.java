/*
 * Marks every basin element as not current for one forecast and options block; the manager uses it
 * when the forecast is not both computed and valid. It reads the basin model, sends one false
 * notification per element under the block's name, and releases the proxy. It returns 0, or -1
 * after a reported Throwable.
 */
package hms.compute;

import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;
import hms.model.forecast.Forecast;
import hms.model.project.ComponentType;
import hms.model.project.ComputeOptions;

import java.util.Iterator;
import java.util.concurrent.Callable;

class ForecastUnavailableTask implements Callable
{
	final private ForecastComputeManager manager;
	private Forecast forecast;
	private ComputeOptions block;
	private BasinProxy basinProxy;

	public ForecastUnavailableTask(ForecastComputeManager manager, Forecast forecast, ComputeOptions block, BasinProxy basinProxy)
	{
		this.manager = manager;
		this.forecast = forecast;
		this.block = block;
		this.basinProxy = basinProxy;
	}

	public Integer markUnavailable() throws Exception
	{
		try
		{
			// A closed manager or a missing basin proxy ends the task with 0 before the model is
			// read, so nothing needs releasing.
			if(manager.isClosed() || (basinProxy == null)) return new Integer(0);

			BasinModel basin = basinProxy.getModel();

			try
			{
				Iterator iterator = basin.getElements(ComponentType.UNSPECIFIED).iterator();
				while(iterator.hasNext())
				{
					BasinElementBase element = (BasinElementBase)
							iterator.next();

					if(ApplicationSettings.isDebug())
					{
						System.out.println("Unavailable for Forecast: "+forecast.getName()+"  Element: "+element.getName());
					}
					
					// No times are compared; the answer sent is always false.
					manager.notifyListenersFor(forecast, block.getName(), element.getName(), false);
				}
			}
			finally
			{
				// Released even when the loop above throws.
				basinProxy.release();
			}

			return new Integer(0);
		}
		catch(Throwable t)
		{
			if(!manager.isClosed()) ErrorProcessor.notifyError(t);

			return new Integer(-1);
		}
	}

	@Override
	public Object call() throws Exception
	{
		return markUnavailable();
	}
}
