package hms.compute;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinProxy;
import hms.model.data.DataCatalog;
import hms.model.met.MetProxy;
import hms.model.project.ComponentType;
import hms.model.project.ComputableComponent;
import hms.model.project.Run;
import hms.model.project.analysis.AnalysisItem;
import hms.model.project.analysis.AnalysisKind;
import hms.model.project.analysis.DepthAreaDefinition;
import hms.model.project.analysis.DepthAreaPoint;
import hms.util.Tasks;

import java.util.Iterator;
import java.util.List;

/*************************************************************************
** A compute manager for depth-area analyses. It answers queries about the
** points, results and currency of the analyses of the project, and
** schedules tasks that update or invalidate the results whenever an
** analysis starts, changes or reaches a new time.
**
*************************************************************************/
public class AnalysisController extends ComputeManager
{

// Attributes ----------------------------------------------------------------------------

	/*************************************************************************
	** attribute helper used to listen to external objects
	** used and reset this object.
	**
	*************************************************************************/
	private DepthAreaListener helper;

// Constructors ---------------------------------------------------------------------------

	/*************************************************************************
	** constructor
	** Creates a new instance of AnalysisController.
	**
	*************************************************************************/
	public AnalysisController(Project m)
	{
		super(m);

		// The listener is created before the existing analyses are registered, so changes made
		// during that registration are also observed.
		helper = new DepthAreaListener(this,project.getAnalysisManager(),this);
		// now reinitialize the tasks with the depth area analyses of the project.
		Iterator iter = project.getAnalysisManager().getAnalyses(AnalysisKind.DEPTH_AREA).iterator();
		while (iter.hasNext())
		{
			DepthAreaDefinition elem = (DepthAreaDefinition) iter.next();
			addTask(elem);
		}
	}


// Methods--- Hooks ---------------------------------------------------------

	@Override
	public void dispose()
	{
		// Detaches the listener before the base class is disposed; the null check makes a second
		// dispose harmless.
		if (helper != null)
		{
			helper.dispose();
			helper = null;
		}
		super.dispose();
	}


	/*************************************************************************
	** getElementNames: returns the names of the analysis points of the
	** depth area analysis, or an empty array.
	**
	*************************************************************************/
	public java.lang.String[] getElementNames(java.lang.String analysis_name)
	{
		java.lang.String[] result_names = null;
		DepthAreaDefinition daa_analysis = getAnalysis(analysis_name);

		if (daa_analysis == null)
		{
			ErrorProcessor.notifyError(14752,new java.lang.Object[]{analysis_name,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
		}
		else
		{
			List points = daa_analysis.getPoints();

			if (points != null)
			{
				int size = points.size();
				result_names = new java.lang.String[size];
				for (int i = 0; i < size; i++)
				{
					DepthAreaPoint elem = (DepthAreaPoint) points.get(i);
					result_names[i] = elem.getName();
				}
			}
		}

		// Callers always get an array, empty when the analysis or its points are missing.
		if (result_names == null)
		{
			result_names = new java.lang.String[0];
		}
		return result_names;

	}


	/*************************************************************************
	** getResultOf: returns the results of the named depth area analysis.
	**
	*************************************************************************/
	public AbstractFraResults getResultOf(java.lang.String daaName)
	{
		// An unknown analysis name gives null.
		DepthAreaDefinition params = getAnalysis(daaName);
		return params == null ? null : params.getResults();
	}



	/*************************************************************************
	** getUpstreamBasinNames: returns the names of the basin element of the
	** point and of all elements upstream of that point.
	**
	*************************************************************************/
	public java.lang.String[] getUpstreamBasinNames(java.lang.String daaName, java.lang.String pointName)
	{
		DepthAreaPoint analysis_point = null;
		java.lang.String result[] = new java.lang.String[0];

		DepthAreaDefinition analysis = getAnalysis(daaName);
		if (analysis == null)
		{
			result = new java.lang.String[0];
			ErrorProcessor.notifyError(14752,new java.lang.Object[]{daaName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
		}
		else
		{

			// see if this daa point exists in the analysis
			analysis_point = analysis.getPoint(pointName);
			if (analysis_point == null)
			{
				result = new java.lang.String[0];
				ErrorProcessor.notifyError(14754,new java.lang.Object[]{pointName,daaName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
			}
			// get the run name
			else
			{
				java.lang.String run_name = analysis.getRunName();
				Run run = project.getRunManager().getRun(run_name);
				if (run == null)
				{
					result = new java.lang.String[0];
					ErrorProcessor.notifyError(14751,new java.lang.Object[]{run_name,daaName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
				}
				else
				{
					// get the proxy
					BasinProxy proxy = project.getBasinProxy(run.getBasinName());
					if (proxy == null)
					{
						result = new java.lang.String[0];
						ErrorProcessor.notifyError(14753,new java.lang.Object[]{run.getBasinName(),daaName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
					}
					else
					{
						hms.model.basin.BasinModel model_impl = proxy.getModel();
						// check for currency and completeness
						if (isAnalysisValid(analysis.getName(),"",""))
						{
							// get the upstream elements

							BasinElementBase area_element = model_impl.getElement(analysis_point.getName());
							// The point's own element is appended after its upstream elements, so
							// it is the last name in the result.
							List lst = area_element.getUpstreamElements(false,true);
							// add the area element and copy the name
							lst.add(area_element);
							result = new java.lang.String[lst.size()];
							for (int i = 0; i < result.length; i++)
							{
								BasinElementBase evaluated = (BasinElementBase) lst.get(i);
								result[i] = evaluated.getName();
							}
						}
						// The proxy is released on every path past the null check, including when
						// the analysis is invalid; a throw before this line would skip the
						// release.
						proxy.release();
					}
				}
			}
		}
		return result;
	}


	/*************************************************************************
	** isAnalysisValid: determines whether the depth area analysis exists
	** and is valid.
	**
	*************************************************************************/
	public boolean isAnalysisValid(java.lang.String daaName,
		java.lang.String aPoint,
		java.lang.String aComponent)
	{

		boolean validAnalysis = true;
		DepthAreaDefinition analysisParams = getAnalysis(daaName);

		if (analysisParams == null)
		{
			// just to be sure log it - this is a big problem
			ErrorProcessor.notifyError(14752,new java.lang.Object[]{daaName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
			validAnalysis = false;
		}
		else if (analysisParams != null &&
				!analysisParams.isValid())
		{
			validAnalysis = false;
		}


		return validAnalysis;
	}


// startTime, endTime methods ----------------------------------------------------------------------

	/**
	*
	*   Returns the compute time of the analysis, or an undefined time when
	*   the analysis does not exist or has not been computed.
	*
	**/
	public HecTime getStartTime(java.lang.String analysisName,
		java.lang.String dataReference,
		java.lang.String elementName)
	{
		// Undefined time returned when the analysis is missing or not yet computed.
		HecTime execution_time = new HecTime(10);
		DepthAreaDefinition analysis = getAnalysis(analysisName);
		if (analysis != null)
		{
			if (analysis.isComputed())
			{
				execution_time = analysis.getComputeTime();
			}
		}
		return execution_time;
	}

	/**
	*
	*   Returns whether the analysis has been computed and the compute time
	*   is not earlier than the last time of the named basin element.
	*
	**/
	public boolean isFinished(java.lang.String analysisName,
		java.lang.String dataReference,
		java.lang.String elementName)
	{
		boolean executionResult = false;
		// check for an end time
		DepthAreaDefinition analysis = getAnalysis(analysisName);
		if (analysis != null)
		{
			if (analysis.isComputed())
			{
				// has the analysis produced a result for this element, get
				// the elements last time and compare with the compute time of
				// the analysis
				java.lang.String basinName = analysis.getBasinName();
				// A missing basin or element is not finished; the basin read here is released.
				BasinProxy basinProxy = project.getBasinProxy(basinName);
				hms.model.basin.BasinModel model_impl = basinProxy == null ? null : basinProxy.getModel();
				BasinElementBase basinElement = model_impl == null ? null : model_impl.getElement(elementName);
				HecTime aTime = analysis.getComputeTime();

				// Finished means the compute time is at or after the element's last time. For
				// example, if the element's last time is 12:00, compute times of 12:00 and 13:00
				// count as finished, 11:00 does not.
				if (basinElement != null && aTime.greaterThanEqualTo(basinElement.getModifiedTime(aTime,true)))
				{
					executionResult = true;
				}
				if (basinProxy != null)
				{
					basinProxy.release();
				}
			}
		}
		return executionResult;
	}

	/*************************************************************************
	** isComplete: determines whether the analysis is complete, in that all
	** of nodes defined in the scheme have results.
	**
	*************************************************************************/
	public boolean isComplete(java.lang.String daaName)
	{
		DepthAreaDefinition analysisParams = getAnalysis(daaName);
		boolean analysisComplete = true;


		if (analysisParams == null || !analysisParams.isComputed())
		{
			analysisComplete = false;
		}
		else
		{
			Run run = project.getRunManager().getRun(analysisParams.getRunName());
			if (run == null)
			{
				analysisComplete = false;
			}
			else
			{
				// cycle over all the elements in the scheme
				BasinProxy impl = project.getBasinProxy(run.getBasinName());
				hms.model.basin.BasinModel model = impl.getModel();
				DepthAreaAnalysis  results = (DepthAreaAnalysis) getResultOf(daaName);

				Iterator iter = analysisParams.getPoints().iterator();
				while (iter.hasNext())
				{
					AnalysisItem areaPoint = (AnalysisItem) iter.next();
					BasinElementBase element = model.getElement(areaPoint.getName());
					// a point no longer in the basin is incomplete
					if (element == null)
					{
						analysisComplete = false;
						break;
					}

					// loop over all the elements
					Iterator iterele = element.getUpstreamElements(false,true).iterator();
					while (iterele.hasNext())
					{
						BasinElementBase ele = (BasinElementBase) iterele.next();
						// A missing result gives the fallback time, which normally makes the
						// element incomplete.
						HecTime aTime = results.getResultTime(areaPoint.getName(),ele.getName());
						// an element whose result ends before its last time is incomplete
						if (aTime.lessThan(ele.getModifiedTime(aTime,true)))
						{
							analysisComplete = false;
							break;
						}

					} /* look */

					// Leaves the outer loop on the first incomplete element as well.
					if (analysisComplete == false)
					{
						break;
					}
				} /* do */

				impl.release();

			}

		}
		return analysisComplete;
	}

	// ---------------------------------------------------------------------------------------------------------
	//
	// Compute Manager Hooks -----------------------------------------------------------------------
	//
	// ---------------------------------------------------------------------------------------------------------

	/**
	*
	* Notifies all listeners of a change of the project element.
	**/
	@Override
	public synchronized void notifyListeners(ComputableComponent component,
		boolean valid)
	{
		// get the copy of the listeners
		List lst = copyListeners();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			ResultsListener listener = (ResultsListener) iter.next();
			listener.resultsChanged(component,valid);
		}
	}

	/**
	*
	* Notifies all listeners of a change of one element of the project element.
	**/
	@Override
	protected synchronized void notifyListenersFor(ComputableComponent component,
		java.lang.String point,
		java.lang.String element,
		boolean valid)
	{
		// get the copy of the listeners
		List lst = copyListeners();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			ResultsListener listener = (ResultsListener) iter.next();
			listener.elementResultsChanged(component,point,element,valid);
		}
	}

	/**
	*
	* Runs when the analysis is started: schedules a currency task when the
	* analysis is valid and computed, otherwise a task marking it unavailable.
	**/
	@Override
	protected void onStart(ComputableComponent element,
		HecTime time)
	{
		DepthAreaDefinition analysis = (DepthAreaDefinition) element;
		Run run = project.getRunManager().getRun(analysis.getRunName());
		// Nothing is scheduled unless the run exists and both the basin and the met model are in
		// the project lists.
		if (run != null && project.isBasinInList(run.getBasinName()) && project.isMetInList(run.getMetName()))
		{
			if (!analysis.isValid() || !element.isComputed())
			{
				BasinProxy basin_model = project.getBasinProxy(run.getBasinName());
				Tasks.submit(new DepthAreaUnavailableTask(this,(DepthAreaDefinition) element,basin_model));
			} /* if */
			else
			{
				// indicate that results are being updated
				notifyListeners(element,true);
				BasinProxy basin_model = project.getBasinProxy(run.getBasinName());
				MetProxy metmodel = project.getMetProxy(run.getMetName());
				Tasks.submit(new DepthAreaCurrencyTask(this,analysis,basin_model,metmodel));
			} /* if */
		} /* if */
	}

	/**
	*
	* Runs when the analysis must update itself to reflect changes.
	**/
	@Override
	protected void runTaskUpdate(ComputableComponent element)
	{
		DepthAreaDefinition analysis = (DepthAreaDefinition) element;

		Run run = project.getRunManager().getRun(analysis.getRunName());
		// Same scheduling rules as onStart.
		if (run != null && project.isBasinInList(run.getBasinName()) && project.isMetInList(run.getMetName()))
		{
			if (!analysis.isValid() || !element.isComputed())
			{
				BasinProxy basin_model = project.getBasinProxy(run.getBasinName());
				Tasks.submit(new DepthAreaUnavailableTask(this,(DepthAreaDefinition) element,basin_model));
			}
			else
			{
				notifyListeners(element,true);
				BasinProxy basin_model = project.getBasinProxy(run.getBasinName());
				MetProxy metmodel = project.getMetProxy(run.getMetName());
				Tasks.submit(new DepthAreaCurrencyTask(this,analysis,basin_model,metmodel));
			}
		}
	}

	/**
	*
	* Runs when the analysis reaches a new time; schedules the same tasks
	* as onStart.
	**/
	@Override
	protected void onTime(ComputableComponent element,
		HecTime clock)
	{
		DepthAreaDefinition analysis = (DepthAreaDefinition) element;

		Run run = project.getRunManager().getRun(analysis.getRunName());
		// Same scheduling rules as onStart.
		if (run != null && project.isBasinInList(run.getBasinName()) && project.isMetInList(run.getMetName()))
		{
			if (!analysis.isValid() || !element.isComputed())
			{
				BasinProxy basin_model = project.getBasinProxy(run.getBasinName());
				Tasks.submit(new DepthAreaUnavailableTask(this,(DepthAreaDefinition) element,basin_model));
			}
			else
			{
				notifyListeners(element,true);
				BasinProxy basin_model = project.getBasinProxy(run.getBasinName());
				MetProxy met_model = project.getMetProxy(run.getMetName());
				Tasks.submit(new DepthAreaCurrencyTask(this,analysis,basin_model,met_model));
			}

		}
	}

// ---------------------------------------------------------------------------------------------------------
//
// General Library ----------------------------------------------------------------------------------
//
// ---------------------------------------------------------------------------------------------------------

	/*************************************************************************
	** getAnalysis: support method for retrieving analysis from the project
	**
	*************************************************************************/
	public DepthAreaDefinition getAnalysis(java.lang.String analysisName)
	{
		DepthAreaDefinition  params;

		// try the cached object first
		try
		{
			// The selected analysis is used only when its name matches. If it is of another kind
			// the cast fails and the lookup is retried with the final argument set to true.
			params = (DepthAreaDefinition) project.getAnalysisManager().getSelected();
			if (params == null)
			{
				params = (DepthAreaDefinition) project.getAnalysisManager().getAnalysis(analysisName,
						AnalysisKind.DEPTH_AREA,
						false);
			}
			else
			{
				if (!DataCatalog.getNameComparator().equals(params.getName(),analysisName))
				{
					params = (DepthAreaDefinition ) project.getAnalysisManager().getAnalysis(analysisName,
							AnalysisKind.DEPTH_AREA,
							false);
				}
			}
		}
		catch (ClassCastException e)
		{
			params = (DepthAreaDefinition ) project.getAnalysisManager().getAnalysis(analysisName,
					AnalysisKind.DEPTH_AREA,
					true);
		}
		// return the object
		return params;
	}

	public ComponentType getComponentType(java.lang.String analysisName,
		java.lang.String nodeElement,
		java.lang.String componentInstance,
		boolean validateAnalysis)
	{
		// Returns null when the component cannot be found.
		ComputeResult result = findComponent(analysisName,nodeElement,componentInstance,validateAnalysis);
		ComponentType type;
		if (result != null)
		{
			type = result.getComponentType();
		}
		else
		{
			type = null;
		}
		return type;
	}

/**
  * findElement
  * @invisible
  */
	@Override
	public ComputeResult findElement(java.lang.String analysisName,
		java.lang.String nodeElement,
		boolean validateAnalysis)
	{
		throw new UnsupportedOperationException();
	}

	/**
	*
	* getComponentResult: returns the validated result
	**/
	public ComputeResult getComponentResult(java.lang.String daaName,
		java.lang.String pointName,
		java.lang.String elementName)
	{
		return findComponent(daaName,pointName,elementName,true);
	}

	/**
	*
	* findComponent: finds a specific component within an element which belongs to a
	* a given analysis.
	*
	**/
	public ComputeResult findComponent(java.lang.String analysisName,
		java.lang.String element,
		java.lang.String component,
		boolean validateAnalysis)
	{
		ComputeResult requested_result;
		DepthAreaDefinition analysisParams;
		DepthAreaAnalysis results;

		// Every failed lookup returns null. With validateAnalysis set, null is also returned when
		// the definition, the results or the result itself is invalid or not current; only missing
		// items are reported as errors.
		analysisParams = getAnalysis(analysisName);
		if (analysisParams == null)
		{
			// just to be sure log it - this is a big problem
			ErrorProcessor.notifyError(14752,new java.lang.Object[]{analysisName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
			requested_result = null;
		}
		else
		{

			// check for a valid analysis
			if (validateAnalysis &&
					!analysisParams.isValid())
			{
				requested_result = null;
			}
			else
			{
				// need to get the parent element
				DepthAreaPoint basin_element = analysisParams.getPoint(element);
				if (basin_element == null)
				{
					// just to be sure log it - this is a big problem
					ErrorProcessor.notifyError(14754,new java.lang.Object[]{element,analysisName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
					requested_result = null;
				}
				else
				{

					results = analysisParams.getResults();
					if (validateAnalysis && !results.hasResults())
					{
						requested_result = null;
					}
					else
					{
						// get the result
						requested_result = results.findResult(element,component);
						if (requested_result == null)
						{
							ErrorProcessor.notifyError(14750,new java.lang.Object[]{component,element,analysisName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
						}
						else
						{
							if (validateAnalysis &&
									!requested_result.isCurrent())
							{
								requested_result = null;
							}
						}
					}
				}
			}
		}

		return requested_result;
	}


/**
  * findElementChecked
  * @invisible
  */
	@Override
	public ComputeResult findElementChecked(java.lang.String analysisName,
		java.lang.String nodeElement,
		boolean validateAnalysis)
	{
		throw new UnsupportedOperationException();
	}

	/**
	*
	* findComponentResult: returns the result of the component when the
	* analysis is valid.
	**/
	public ComputeResult findComponentResult(java.lang.String daaName,
		java.lang.String element,
		java.lang.String component)
	{
		ComputeResult result;
		DepthAreaDefinition analysisParams = getAnalysis(daaName);
		if (analysisParams == null)
		{
			// just to be sure log it - this is a big problem
			ErrorProcessor.notifyError(14752,new java.lang.Object[]{daaName,},ErrorLevel.WARNING,ErrorDestination.DISPLAYLIST);
			result = null;
		}
		else
		{
			result = null;
			// Unlike findComponent, this does not check the currency of the result, and a missing
			// result is not reported.
			if (isAnalysisValid(analysisParams.getName(),
					element,
					component))
			{
				DepthAreaAnalysis results = analysisParams.getResults();
				result = results.findResult(element,component);
			}
		}

		return result;
	}

} /* class AnalysisController */
