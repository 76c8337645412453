/*
 * Compares each basin element's time in a forecast's default compute job with the element's latest
 * change. It then tells the ForecastComputeManager, under the given options block's name, whether
 * the element is current. Subbasins also count a later meteorologic edit. Both proxies are
 * released in a finally block after the loop. The task returns 0 on success or early exit, and -1
 * after a reported Throwable.
 */
package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;
import hms.model.forecast.Forecast;
import hms.model.met.MetModel;
import hms.model.met.MetProxy;
import hms.model.project.ComponentType;
import hms.model.project.ComputeOptions;

import java.util.Iterator;
import java.util.concurrent.Callable;

class ForecastCurrencyTask implements Callable
{
	final private ForecastComputeManager manager;
	private Forecast forecast;
	private ComputeOptions block;
	private BasinProxy basinProxy;

	private MetProxy metProxy;

	public ForecastCurrencyTask(ForecastComputeManager manager, Forecast forecast,
			ComputeOptions block, BasinProxy basinProxy, MetProxy metProxy)
	{
		this.manager = manager;
		this.forecast = forecast;
		this.block = block;
		this.basinProxy = basinProxy;

		this.metProxy = metProxy;
	}

	public Integer updateCurrency() throws Exception
	{
		try
		{
			// Returns 0 without touching the proxies when the manager is closed or either proxy is
			// missing.
			if(manager.isClosed() || (basinProxy == null) || (metProxy == null)) return new Integer(0);

			AbstractFraResults forecastResults = manager.getComputeJob(forecast.getName());

			BasinModel basin = basinProxy.getModel();
			MetModel met = metProxy.getModel();

			try
			{
				// Elements come from the basin model's getElements with UNSPECIFIED, not from the
				// forecast's own element list.
				Iterator iterator = basin.getElements(ComponentType.UNSPECIFIED)
					.iterator();

				while(iterator.hasNext())
				{
					BasinElementBase element = (BasinElementBase)
									iterator.next();

					HecTime resultTime = forecastResults.getComputeTime(element.getName());
					HecTime basinTime  = element.getModifiedTime(resultTime, true);

					if(element.getComponentType().equals(ComponentType.SUB_BASIN))
					{
						HecTime mt = met.getEditTime(element.getName());
						if((mt != null) && mt.isDefined() && mt.greaterThan(basinTime))
						{
							basinTime.set(mt);
						}
					}

					// Only a strictly later change means stale. For example, with a result at
					// 12:00, a subbasin modified at 10:00 and a met edit at 12:00, basinTime
					// becomes 12:00. That is not greater, so the element is current.
					if(basinTime.greaterThan(resultTime))
					{
						if(ApplicationSettings.isDebug())
						{
							System.out.println("Not Current for Forecast: "+forecast.getName()+"  Element: "+element.getName());
						}

						manager.notifyListenersFor(forecast, block.getName(), element.getName(), false);
					}
					else
					{
						if(ApplicationSettings.isDebug())
						{
							System.out.println("Are Current for Forecast: "+forecast.getName()+"  Element: "+element.getName());
						}

						manager.notifyListenersFor(forecast, block.getName(), element.getName(), true);
					}
				}
			}
			finally
			{
				basinProxy.release();
				metProxy.release();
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
		return updateCurrency();
	}

}
