/*
 * Decides, for one depth-area analysis, whether each stored result is still current, and reports
 * the answer for each point and element to the AnalysisController. For each point it gathers the
 * upstream elements plus the point's own element. It takes the result time recorded for each point
 * and element pair and compares it with the element's modified time, which for subbasins is raised
 * to any later meteorologic edit time. Both proxies are released in a finally block once their
 * models are read. The task runs through call() and returns 0, or -1 after any Throwable.
 */
package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;
import hms.model.met.MetModel;
import hms.model.met.MetProxy;
import hms.model.project.ComponentType;
import hms.model.project.analysis.DepthAreaDefinition;
import hms.model.project.analysis.DepthAreaPoint;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class DepthAreaCurrencyTask implements Callable
{
	final private AnalysisController manager;
	private DepthAreaDefinition depthArea;
	private BasinProxy basinProxy;
	
	private MetProxy metProxy;

	public DepthAreaCurrencyTask(AnalysisController manager, DepthAreaDefinition depthArea,
			BasinProxy basinProxy, MetProxy metProxy)
	{
		this.manager = manager;
		this.depthArea = depthArea;
		this.basinProxy = basinProxy;
		
		this.metProxy = metProxy;
	}

	public Integer updateCurrency() throws Exception
	{
		try
		{
			// A closed controller or a missing proxy ends the task early with 0 and sends no
			// notifications; nothing has been read from the proxies yet, so none is released.
			if(manager.isClosed() || (basinProxy == null) || (metProxy == null)) return new Integer(0);

			DepthAreaAnalysis result = (DepthAreaAnalysis)manager.getResultOf(depthArea.getName());

			BasinModel basin = basinProxy.getModel();
			MetModel met = metProxy.getModel();

			try
			{
				Iterator iterator = depthArea.getPoints().iterator();
				while(iterator.hasNext())
				{
					DepthAreaPoint outlet = (DepthAreaPoint)
									iterator.next();

					String outletName = outlet.getName();
					
					List depthAreaElements = basin.getElement(outletName).getUpstreamElements(false, true);
					// The outlet element is appended so the point itself is judged along with
					// everything upstream of it. An element upstream of two points is reported
					// once for each point.
					depthAreaElements.add(basin.getElement(outletName));

					Iterator iterator2 = depthAreaElements.iterator();
					
					while(iterator2.hasNext())
					{
						BasinElementBase element =
								(BasinElementBase)iterator2.next();

						BasinElementBase depthAreaElement = basin.getElement(element.getName());

						HecTime resultTime = result.getResultTime(outletName, element.getName());
						HecTime basinTime = depthAreaElement.getModifiedTime(resultTime, true);

						if(element.getComponentType().equals(ComponentType.SUB_BASIN))
						{
							HecTime mt = met.getEditTime(element.getName());
							// Subbasins are also stale when meteorologic data changed later: with
							// an element modified at 10:00 and a met edit at 13:00, basinTime
							// becomes 13:00.
							if((mt != null) && mt.isDefined() && mt.greaterThan(basinTime))
							{
								basinTime.set(mt);
							}
						}

						// Only a strictly later change marks the pair not current. Equal times
						// count as current, so a result at 13:00 checked against a change at 13:00
						// stays current.
						if(basinTime.greaterThan(resultTime))
						{
							if(ApplicationSettings.isDebug())
							{
								System.out.println("Not Current for Depth Area: "+depthArea.getName()+"  Point: "+outlet.getName()+"  Element: "+element.getName());
							}	
							
							manager.notifyListenersFor(depthArea, outlet.getName(), element.getName(), false);
						}
						else
						{
							if(ApplicationSettings.isDebug())
							{
								System.out.println("Are Current for Depth Area: "+depthArea.getName()+"  Point: "+outlet.getName()+"  Element: "+element.getName());
							}
							
							manager.notifyListenersFor(depthArea, outlet.getName(), element.getName(), true);
						}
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
