/*
 * Tracks, for each forecast in the project, whether its computed element results are current. The
 * constructor registers a task for every existing forecast, and a ForecastListener adds and
 * removes tasks as forecasts come and go. On each time, start or update event it acts only when
 * the forecast's basin and met models are both in the project. It then submits a currency task for
 * a computed and valid forecast, or an unavailable task otherwise. The lookup methods resolve a
 * forecast by name, then a compute job by suffix, then an element result, reporting a warning or
 * error for missing pieces.
 */
package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastManager;
import hms.model.met.MetProxy;
import hms.model.project.ComputableComponent;
import hms.model.project.ComponentType;
import hms.model.project.ComputeOptions;
import hms.util.Tasks;

import java.util.Iterator;
import java.util.List;

/**
 * Compute manager for flood forecasts. It keeps track of the results
 * currency of each forecast in the project.
 */
public class ForecastComputeManager extends ComputeManager
{
	private ForecastListener listener;

	public ForecastComputeManager(Project p)
	{
		super(p);

		listener = new ForecastListener(this,
										getForecastManager(), this);

		Iterator iterator = getForecastManager().getForecasts().iterator();
		while(iterator.hasNext())
		{
			Forecast forecast = (Forecast)iterator.next();

			// Each forecast already in the forecast manager gets its task here; later ones arrive
			// through the listener.
			addTask(forecast);
		}
	}

	@Override
	public void dispose()
	{
		super.dispose();

		listener.unregister();
		listener = null;
	}

	public String[] getElementNames(String fid, boolean complete)
	{
		Forecast forecast = getForecast(fid);
		// A missing forecast is reported as a warning and falls through to the empty array at the
		// end.
		if(forecast == null)
		{
			ErrorProcessor.notifyError(15051,
					new Object[] { fid },
					ErrorLevel.WARNING,
					ErrorDestination.DISPLAYLIST);
		}
		else if(complete && !forecast.isComputed())
		{
			// With complete set, a forecast that is not yet computed yields no names rather than
			// its elements.
			return new String[0];
		}
		else
		{
			List elements = forecast.getElements();

			String[] elementNames = new String[elements.size()];

			Iterator iterator = elements.iterator();
			int index = 0;
			while(iterator.hasNext())
			{
				BasinElementBase basinElement = (BasinElementBase)
								iterator.next();

				elementNames[index++] = basinElement.getName();
			}

			return elementNames;
		}

		return new String[0];
	}

	@Override
	public ComputeResult findElement(String fid, String bid, boolean complete)
	{
		Forecast forecast = getForecast(fid);
		if(forecast == null)
		{
			ErrorProcessor.notifyError(15051,
				new Object[] { fid },
				ErrorLevel.WARNING,
				ErrorDestination.DISPLAYLIST);

			return null;
		}

		if(complete && !forecast.isComputed())
		{
			return null;
		}
		
		// The lookup goes to the job for the forecast's active suffix.
		return findResult(fid, forecast.getActiveSuffix(), bid, complete);
	}

	public ComputeResult findResult(String fid, String tid, String bid, boolean complete)
	{
		Forecast forecast = getForecast(fid);
		if(forecast == null)
		{
			ErrorProcessor.notifyError(15051,
				new Object[] { fid },
				ErrorLevel.WARNING,
				ErrorDestination.DISPLAYLIST);

			return null;
		}

		if(complete && !forecast.isComputed())
		{
			return null;
		}

		ForecastComputeJob job = forecast.getComputeJob(tid);
		// With complete set, each stage can return null without a message: an uncomputed forecast,
		// a job without results, or an incomplete result.
		if(complete && !job.hasResults())
		{
			return null;
		}

		ComputeResult result = job.getResult(bid);
		if(result == null)
		{
			// An empty suffix is shown as Default in the message; a suffix B is shown as B.
			String type = tid.length() == 0 ?
				"Default" : tid;

			ErrorProcessor.notifyError(15050,
				new Object[] { bid, fid, type},
				ErrorLevel.ERROR,
				ErrorDestination.DISPLAYLIST);

			return null;
		}
		else if(complete && !result.isComplete())
		{
			return null;
		}
		else
		{
			return result;
		}
	}

	@Override
	public ComputeResult getElement(String fid, String bid)
	{
		// getElement and getResult are the strict forms, passing complete as true.
		return findElement(fid, bid, true);
	}

	public ComputeResult getResult(String fid, String tid, String bid)
	{
		return findResult(fid, tid, bid, true);
	}

	public ComponentType getElementType(String fid, String tid, String bid, boolean complete)
	{
		ComputeResult result = findResult(fid, tid, bid, complete);

		// Anything that findResult does not find maps to UNSPECIFIED.
		return result != null
			? result.getComponentType() : ComponentType.UNSPECIFIED;
	}

	private ForecastManager getForecastManager()
	{
		return project.getForecastManager();
	}

	public Forecast getForecast(String name)
	{
		return getForecastManager().getForecast(name);
	}

	@Override
	public ComputeResult findElementChecked(String fid, String bid, boolean complete)
	{
		// Checked lookups are not offered for forecasts; callers use findElement or findResult
		// instead.
		throw new UnsupportedOperationException();
	}

	/**
	 * Return the compute time of an element for a given flood forecast.
	 * If the forecast or its compute options are not found, a default
	 * time is returned.
	 *
	 * @param name name of the forecast
	 * @param tid suffix of the compute job
	 * @param elementName name of the element
	 * @return the compute time
	 */
	public HecTime getElementTime(String name, String tid, String elementName)
	{
		// This fresh time is returned unchanged when the forecast, or its options for tid, are
		// missing.
		HecTime result = new HecTime(10);

		Forecast forecast = getForecast(name);
		if(forecast != null)
		{
			if(forecast.getComputeOptions(tid) != null)
			{
				result = forecast.getComputeJob(tid).getComputeTime(elementName);
			}
		}

		return result;
	}

	public boolean isCurrent(String name, String tid, String elementName)
	{
		boolean current = false;

		Forecast forecast = getForecast(name);
		if(forecast != null)
		{
			ComputeOptions block = forecast.getComputeOptions(tid);
			if(block != null)
			{
				HecTime blockTime = block.getComputeTime();
				// Without a defined compute time on the options block, the element is never
				// current.
				if(blockTime != null && blockTime.isDefined())
				{
					BasinProxy basinProxy = project.getBasinProxy(forecast.getBasinProxyName());
					BasinModel basin = basinProxy.getModel();

					BasinElementBase basinElement = basin.getElement(elementName);
					basinProxy.release();

					HecTime computeTime = forecast.getComputeJob(tid).getComputeTime(elementName);
					HecTime modifiedTime = basinElement.getModifiedTime(computeTime, true);
					// The reference time is the later of the element's modified time and the
					// forecast's own modified time. With a compute time of 12:00, an element
					// change at 11:00 and a forecast change at 12:30, the reference is 12:30, so
					// the element is not current. Equal times count as current.
					if(forecast.getModifiedTime().greaterThan(modifiedTime))
					{
						modifiedTime.set(forecast.getModifiedTime());
					}

					if(computeTime.greaterThanEqualTo(modifiedTime))
					{
						current = true;
					}
				}
			}
		}

		return current;
	}

	public AbstractFraResults getComputeJob(String name)
	{
		Forecast forecast = getForecast(name);
		// The name must belong to an existing forecast, because the lookup result is used without
		// a null check; the default job is returned.
		return forecast.getDefaultComputeJob();
	}

	@Override
    protected void onComponentTime(ComputableComponent component, ComputeOptions block, HecTime time)
	{
		// Unlike the handlers below, this one reports against the options block it is given rather
		// than the default block with an empty suffix.
		super.onTime(component, time);
		Forecast forecast = (Forecast)
				component;

		// Only perform currency if both the basin and met models are
		// part of the project

		if(project.isBasinInList(forecast.getBasinName())
				&& project.isMetInList(forecast.getMetName()))
		{
			BasinProxy basinProxy = project.getBasinProxy(forecast.getBasinProxyName());
			MetProxy metProxy = project.getMetProxy(forecast.getMetProxyName());

			// A computed, valid forecast gets its times compared. Otherwise every element is
			// marked not current, and that task takes only the basin proxy.
			if(forecast.isComputed() && forecast.isValid())
			{
				Tasks.submit(new ForecastCurrencyTask(this,
					forecast, block, basinProxy, metProxy));
			}
			else
			{
				Tasks.submit(new ForecastUnavailableTask(this,
					forecast, block, basinProxy));
			}
		}
	}

	@Override
    protected void onTime(ComputableComponent component, HecTime time)
	{
		super.onTime(component, time);
		Forecast forecast = (Forecast)
				component;

		// The default options block, the one with an empty suffix, names the notifications.
		ComputeOptions block = forecast.getComputeOptions("");

		// Only perform currency if both the basin and met models are
		// part of the project

		if(project.isBasinInList(forecast.getBasinName())
				&& project.isMetInList(forecast.getMetName()))
		{
			BasinProxy basinProxy = project.getBasinProxy(forecast.getBasinProxyName());
			MetProxy metProxy = project.getMetProxy(forecast.getMetProxyName());

			if(forecast.isComputed() && forecast.isValid())
			{
				Tasks.submit(new ForecastCurrencyTask(this,
					forecast, block, basinProxy, metProxy));
			}
			else
			{
				Tasks.submit(new ForecastUnavailableTask(this,
					forecast, block, basinProxy));
			}
		}
	}

	@Override
    protected void onStart(ComputableComponent component, HecTime time)
	{
		super.onStart(component, time);
		Forecast forecast = (Forecast)
				component;

		// Start events follow the same path as time events, on the default block.
		ComputeOptions block = forecast.getComputeOptions("");

		// Only perform currency if both the basin and met models are
		// part of the project

		if(project.isBasinInList(forecast.getBasinName())
				&& project.isMetInList(forecast.getMetName()))
		{
			BasinProxy basinProxy = project.getBasinProxy(forecast.getBasinProxyName());
			MetProxy metProxy = project.getMetProxy(forecast.getMetProxyName());

			if(forecast.isComputed() && forecast.isValid())
			{
				Tasks.submit(new ForecastCurrencyTask(this,
					forecast, block, basinProxy, metProxy));
			}
			else
			{
				Tasks.submit(new ForecastUnavailableTask(this,
					forecast, block, basinProxy));
			}
		}
	}

	@Override
    protected void runTaskUpdate(ComputableComponent component)
	{
		super.runTaskUpdate(component);
		Forecast forecast = (Forecast)
				component;

		// An update request runs the same selection, so a forced refresh and a time event give the
		// same notifications.
		ComputeOptions block = forecast.getComputeOptions("");

		// Only perform currency if both the basin and met models are
		// part of the project

		if(project.isBasinInList(forecast.getBasinName())
				&& project.isMetInList(forecast.getMetName()))
		{
			BasinProxy basinProxy = project.getBasinProxy(forecast.getBasinProxyName());
			MetProxy metProxy = project.getMetProxy(forecast.getMetProxyName());

			if(forecast.isComputed() && forecast.isValid())
			{
				Tasks.submit(new ForecastCurrencyTask(this,
					forecast, block, basinProxy, metProxy));
			}
			else
			{
				Tasks.submit(new ForecastUnavailableTask(this,
					forecast, block, basinProxy));
			}
		}
	}
}
