/*
 * Marks every element of a depth-area analysis as not current without comparing any times. For
 * each point it walks the upstream elements plus the point's own element and sends a false
 * notification for each pair. It returns 0 when done or skipped, and -1 after a reported
 * Throwable.
 */
package hms.compute;

import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;
import hms.model.project.analysis.DepthAreaDefinition;
import hms.model.project.analysis.DepthAreaPoint;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

class DepthAreaUnavailableTask implements Callable
{
	final private AnalysisController manager;
	private DepthAreaDefinition depthArea;
	private BasinProxy basinProxy;

	public DepthAreaUnavailableTask(AnalysisController manager, DepthAreaDefinition depthArea,
									BasinProxy basinProxy)
	{
		this.manager = manager;
		this.depthArea = depthArea;
		this.basinProxy = basinProxy;
	}

	public Integer markUnavailable() throws Exception
	{
		BasinModel basin = null;
		try
		{
			// The task is skipped with 0 when the controller is closed or no basin proxy is given;
			// basin then stays null, so the finally block releases nothing.
			if(manager.isClosed() || (basinProxy == null)) return new Integer(0);

			basin = basinProxy.getModel();

			Iterator iterator = depthArea.getPoints().iterator();
			while(iterator.hasNext())
			{
				DepthAreaPoint outlet = (DepthAreaPoint)
								iterator.next();

				List depthAreaElements = basin.getElement(outlet.getName()).getUpstreamElements(false, true);
				
				depthAreaElements.add(basin.getElement(outlet.getName()));

				Iterator iterator2 = depthAreaElements.iterator();
				while(iterator2.hasNext())
				{
					BasinElementBase element =
							(BasinElementBase)iterator2.next();

					if(ApplicationSettings.isDebug())
					{
						System.out.println("Unavailable for Depth Area: "+depthArea.getName()+"  Point: "+outlet.getName()+"  Element: "+element.getName());
					}	
					
					// Only false is ever sent here, whatever the stored result times are.
					manager.notifyListenersFor(depthArea, outlet.getName(), element.getName(), false);
				}
			}

			return new Integer(0);
		}
		catch(Throwable t)
		{
			if(!manager.isClosed()) ErrorProcessor.notifyError(t);

			return new Integer(-1);
		}
		finally
		{
			// Released on every path once read, also when the loop throws.
			if(basin != null) basinProxy.release();
		}
	}

	@Override
	public Object call() throws Exception
	{
		return markUnavailable();
	}
}
