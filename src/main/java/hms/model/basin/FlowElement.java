package hms.model.basin;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;

import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.blend.BlendMethod;
import hms.model.basin.sediment.SedimentSeries;
import hms.model.basin.waterquality.WaterQualityModel;
import hms.model.basin.waterquality.WaterQualitySeries;
import hms.model.data.DataSource;
import hms.model.data.HmsTimeSeries;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesGageType;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.UnitConversion;
import hms.model.data.TimeSeriesCategory;
import hms.model.data.statistics.ElementStatistics;
import hms.model.data.statistics.FlowStatistics;
import hms.model.data.statistics.StatisticEntry;
import hms.model.data.statistics.StatisticType;
import hms.model.project.ProjectComputation;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * An element that computes flow over the time window of a compute: each step it sums the flow of
 * the elements upstream into its inflow, and a kind of element makes its outflow from it. The
 * outflow and the combined inflow are stored in the data store.
 */
public abstract class FlowElement extends BasinElementBase
{
	protected FlowStatistics statistics;
	/** The computation of a sub-basin model whose outlet joins here; none is linked by default. */
	protected ProjectComputation subBasinComputation;
	/**
	 * A single permit means at most one holder at a time.
	 */
	protected final Semaphore computeLock = new Semaphore(1);
	/** The links bringing flow in, set up by prepareCompute. */
	protected final List<Component> inflowComponents = new ArrayList<Component>();

	private final int elementId;
	/**
	 * Elements whose outflow computeSubBasinFlow adds in. A non-empty list marks this element as
	 * linked.
	 */
	private final List<BasinElementBase> connections = new ArrayList<BasinElementBase>();
	private final ObservedData observedData = new ObservedData();
	private ProjectComputation computation;
	/**
	 * The flow series share one unit conversion and precision, so upstream values add without
	 * conversion.
	 */
	private ReservoirData inflow = flowData(TimeSeriesTypeEnum.COMBINED_INFLOW);
	private ReservoirData outflowData = flowData(TimeSeriesTypeEnum.OUTFLOW);
	private ReservoirData observedFlow = flowData(TimeSeriesTypeEnum.OBSERVED_FLOW);
	private HecTime startTime = new HecTime(10);
	private HecTime endTime = new HecTime(10);
	private int stepCount;
	/**
	 * Index into the upstream series in computeStep. prepareCompute and resumeCompute reset it to
	 * 0, and finishStep advances it.
	 */
	private int step;
	private boolean computed;
	private boolean stepComputed;
	private ComputeState computeState = ComputeState.NOT_COMPUTED;
	private HecTime lastComputeTime = new HecTime(10);
	private double outflow;
	private final ElementSummary summary = new ElementSummary();
	private WaterQualityModel waterQualityModel;
	private SedimentSeries cumulativeSediment;
	private SedimentSeries sedimentBoundary;

	/**
	 * An element of the model at canvas point (x, y); lower and upper are not needed by the flow
	 * computation.
	 */
	public FlowElement(String name, int elementId, BasinModel parent, double x, double y, double lower, double upper)
	{
		super(parent, name);
		this.elementId = elementId;
		getCoordinates().setBase(x, y);
	}

	/**
	 * A copy of an element for another model.
	 */
	public FlowElement(BasinModel parent, FlowElement element)
	{
		// The copy keeps the name, code, base coordinates and gage names. Lower and upper pass as
		// 0 because the constructor ignores them.
		this(element.getName(), element.elementId, parent, element.getCoordinates().getBaseX(), element.getCoordinates().getBaseY(), 0, 0);
		observedData.flowGageName = element.observedData.flowGageName;
		observedData.elevationGageName = element.observedData.elevationGageName;
	}

	private static ReservoirData flowData(TimeSeriesTypeEnum type)
	{
		ReservoirData data = new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M3/S", "CFS", UnitConversion.getFactor(120, 220)));
		data.setType(type);
		return data;
	}

	public ObservedData getObservedData()
	{
		return observedData;
	}

	public int getElementCode()
	{
		return elementId;
	}

	protected boolean readRecord(ParameterRecord record)
	{
		if (record.name.equalsIgnoreCase("ObservedFlowGage"))
		{
			observedData.flowGageName = record.value;
			return true;
		}
		if (record.name.equalsIgnoreCase("ObservedElevationGage"))
		{
			observedData.elevationGageName = record.value;
			return true;
		}
		return super.readRecord(record);
	}

	/**
	 * Writes the records of this element's block that every element has.
	 */
	public void writeDefinition(PrintWriter out)
	{
		super.writeDefinition(out);
		if (observedData.flowGageName.length() > 0)
		{
			out.println("     Observed Flow Gage: " + observedData.flowGageName);
		}
		if (observedData.elevationGageName.length() > 0)
		{
			out.println("     Observed Elevation Gage: " + observedData.elevationGageName);
		}
	}

	/**
	 * Called once the element's parameters have been read or changed.
	 */
	public void onParametersChanged()
	{
	}

	/**
	 * Links another element to this one; returns 0.
	 */
	public synchronized int addConnection(BasinElementBase element)
	{
		connections.add(element);
		return 0;
	}

	public BlendMethod getBlendMethod()
	{
		BlendMethod method = (BlendMethod) getMethod("Blend");
		// Callers get UNSPECIFIED_BLEND rather than null when no Blend method is set.
		return method == null ? BlendMethod.UNSPECIFIED_BLEND : method;
	}

	/**
	 * The computed results this element stores: its outflow and combined inflow.
	 */
	public List getTimeSeriesList()
	{
		List list = new ArrayList();
		HmsTimeSeries series = outflowData.getTimeSeries();
		series.setDescriptor(TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW));
		list.add(series);
		return list;
	}

	public List getTimeSeriesDescriptors()
	{
		List list = new ArrayList();
		list.add(TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW));
		return list;
	}

	public List getTimeSeries(TimeSeriesCategory category)
	{
		return getTimeSeriesList();
	}

	public List getSeries(TimeSeriesCategory category)
	{
		return getTimeSeriesDescriptors();
	}

	/**
	 * The outflow series for the OUTFLOW kind; null for any other.
	 */
	public ReservoirData getReservoirData(TimeSeriesFactory type)
	{
		// A request matches by equality with a freshly made OUTFLOW descriptor.
		return type.equals(TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW)) ? outflowData : null;
	}

	/**
	 * The peak (m3/s) and volume (m3) of the computed outflow.
	 */
	public ElementStatistics getStatistics()
	{
		// The statistics are built from the outflow as it stands at each call.
		FlowStatistics flow = new FlowStatistics(this, outflowData.getIntervalMinutes(), 0);
		flow.compute();
		ElementStatistics result = new ElementStatistics();
		result.addEntry(new StatisticEntry(StatisticType.OUTFLOW_MAXIMUM, new HecDouble(flow.getMaximum()), "M3/S"));
		result.addEntry(new StatisticEntry(StatisticType.OUTFLOW_VOLUME, new HecDouble(flow.getVolume()), "M3"));
		return result;
	}

	public HecTime[] getTimeWindow()
	{
		// Copies are returned, so callers cannot shift the element's window.
		return new HecTime[]{new HecTime(startTime), new HecTime(endTime)};
	}

	public HmsTimeSeries getCombinedInflow()
	{
		return inflow.getTimeSeries();
	}

	public ProjectComputation getProjectComputation()
	{
		return computation;
	}

	public void setProjectComputation(ProjectComputation computation)
	{
		this.computation = computation;
	}

	/**
	 * The run whose results the element's series are: its computation.
	 */
	public ProjectComputation getRunContext()
	{
		return computation;
	}

	/**
	 * The key of this element in its series' pathnames.
	 */
	public String getDssKey()
	{
		// The name is upper-cased, so names that differ only in case give the same key.
		return getName().toUpperCase();
	}

	/**
	 * Sets where the element's series are stored.
	 */
	public void setDssLocation(String pathTableKey, String dssFileName)
	{
		outflowData.setDssPath(pathTableKey, getDssKey(), TimeSeriesTypeEnum.OUTFLOW.getParameter(), dssFileName);
		inflow.setDssPath(pathTableKey, getDssKey(), TimeSeriesTypeEnum.COMBINED_INFLOW.getParameter(), dssFileName);
		// The sediment series exist only after this call. Until then they are null, which
		// setTimeWindow checks.
		cumulativeSediment = new SedimentSeries(pathTableKey, getDssKey(), "SEDIMENT-CUMULATIVE", dssFileName);
		sedimentBoundary = new SedimentSeries(pathTableKey, getDssKey(), "SEDIMENT-BOUNDARY", dssFileName);
		if (isWaterQualityEnabled())
		{
			// Requires setWaterQualityModel to have been called, because getCumulativeWaterQuality
			// dereferences the model.
			getCumulativeWaterQuality().setDssPath(pathTableKey, getDssKey(), dssFileName);
		}
	}

	/**
	 * Sets the window of the compute: count values from start to end. The series start empty, so
	 * the element is computed again.
	 */
	public void setTimeWindow(HecTime start, HecTime end, int count)
	{
		// Clearing this keeps isComputeCurrent false until setComputed(true) is called.
		computed = false;
		startTime = new HecTime(start);
		endTime = new HecTime(end);
		stepCount = count;
		inflow.setTimeWindow(start, end, count);
		outflowData.setTimeWindow(start, end, count);
		observedFlow.setTimeWindow(start, end, count);
		// Both sediment series are created together, so checking one covers both.
		if (cumulativeSediment != null)
		{
			cumulativeSediment.getData().setTimeWindow(start, end, count);
			sedimentBoundary.getData().setTimeWindow(start, end, count);
		}
		if (isWaterQualityEnabled())
		{
			getCumulativeWaterQuality().setTimeWindow(start, end, count);
		}
	}

	/**
	 * Before the steps: the links from upstream, the observed flow, and the loads arriving.
	 */
	public void prepareCompute()
	{
		// Cleared so that a repeated prepare does not add the same links twice.
		inflowComponents.clear();
		for (BasinElementBase element : getParent().getElements(hms.model.project.ComponentType.UNSPECIFIED))
		{
			if (element.getDownstreamElement() == this)
			{
				inflowComponents.add(new Component(element, false));
			}
			// Not an else: a diversion that both flows to this element and diverts to it adds two
			// links, one per flow.
			if (element instanceof DiversionElement && ((DiversionElement) element).getDivertToElement() == this)
			{
				inflowComponents.add(new Component(element, true));
			}
		}
		step = 0;
		inflow.setRunContext(computation);
		outflowData.setRunContext(computation);
		outflowData.setInflow(inflow);
		// Emptied first, so a missing gage or a null read leaves no values from an earlier run.
		observedFlow.setValues(new double[0]);
		DataSource gage = observedData.flowGageName.length() == 0 ? null
			: hms.model.data.ApplicationSettings.getDataSource(observedData.flowGageName, TimeSeriesGageType.FLOW_GAGE);
		if (gage != null)
		{
			// The gage is read over the window at the outflow interval, so its values line up step
			// for step.
			double[] values = gage.read(startTime, endTime, outflowData.getIntervalMinutes());
			if (values != null)
			{
				observedFlow.setValues(values);
			}
		}
		if (isSedimentEnabled())
		{
			cumulativeSediment.setRunContext(computation);
			// Requires setDssLocation to have run; otherwise cumulativeSediment is null.
			cumulativeSediment.getData().load();
		}
	}

	public int getUpstreamCount()
	{
		return inflowComponents.size();
	}

	/**
	 * The current step lies outside the element's time window.
	 */
	public boolean isTimeWindowRestricted()
	{
		// With a step count of 0 this is true from the start.
		return step >= stepCount;
	}

	/**
	 * Number of steps of the compute window.
	 */
	public int getStepCount()
	{
		return stepCount;
	}

	/**
	 * Index of the step under way, from 0.
	 */
	protected int currentStep()
	{
		return step;
	}

	public ReservoirData getInflow()
	{
		return inflow;
	}

	public ReservoirData getOutflowData()
	{
		return outflowData;
	}

	/**
	 * The flow of the observed-flow gage over the window; no values without a gage.
	 */
	public ReservoirData getObservedFlow()
	{
		return observedFlow;
	}

	/**
	 * One step: the flows arriving at time t from the elements upstream make the inflow.
	 */
	public int computeStep(HecTime t, boolean report)
	{
		double sum = 0.0;
		for (Component component : inflowComponents)
		{
			// Every upstream element must be a FlowElement, and a diversion link must come from a
			// DiversionElement.
			FlowElement element = (FlowElement) component.getElement();
			double[] flows = component.isDiversion() ? ((DiversionElement) element).getDivertedData().getValues()
				: element.getOutflowData().getValues();
			// Upstream series are indexed by this element's step. Upstream elements must share the
			// window and already hold a value for this step.
			sum += flows[step];
		}
		// Slot 0 takes the current step's value; finishStep then moves the series on.
		inflow.setValue(0, sum);
		return 0;
	}

	/**
	 * Ends the step: the series move on to the next one.
	 */
	public void finishStep()
	{
		inflow.finishStep();
		outflowData.finishStep();
		// The series finish before the index advances. stepDone is sent only when a computation is
		// set.
		step++;
		if (computation != null)
		{
			computation.stepDone();
		}
	}

	public void setOutflow(double flow)
	{
		outflow = flow;
	}

	public double getOutflow()
	{
		return outflow;
	}

	public void setStepComputed(boolean stepComputed)
	{
		this.stepComputed = stepComputed;
	}

	/**
	 * Losses of the element after its steps; an element kind with losses computes them.
	 */
	public void computeLosses()
	{
	}

	/**
	 * Computes every step of the window; below 0 when a step failed.
	 */
	public int compute()
	{
		HecTime t = new HecTime(startTime);
		for (int i = 0; i < stepCount; i++)
		{
			// Cleared before each step so that a flag from the previous step never carries over.
			stepComputed = false;
			int status = computeStep(t, false);
			if (status < 0)
			{
				// A failing step returns at once, so losses are not computed and lastComputeTime
				// stays unchanged.
				return status;
			}
			// For example, start 00:00 with a 15-minute interval gives step 3 at 00:45.
			t.addMinutes(outflowData.getIntervalMinutes());
		}
		computeLosses();
		// Stamped only after all steps succeed. The computed flag itself is set only through
		// setComputed.
		lastComputeTime.setCurrent();
		return 0;
	}

	/**
	 * The computed outflow is current: computed since the element and its inputs last changed.
	 */
	public boolean isComputeCurrent()
	{
		// Needs setComputed(true), a recorded compute time, and no change here or upstream after
		// that time.
		return computed && lastComputeTime.isDefined() && !getLatestInputTime(lastComputeTime, false).greaterThan(lastComputeTime);
	}

	public HecTime getLastComputeTime()
	{
		return new HecTime(lastComputeTime);
	}

	/**
	 * The latest change to this element and the elements upstream, or the given time when none is
	 * later.
	 */
	public HecTime getLatestInputTime(HecTime since, boolean includeData)
	{
		HecTime latest = getModifiedTime(since, includeData);
		for (Component component : inflowComponents)
		{
			// The links must form no cycle, or this recursion never ends. Passing latest down
			// means no call returns an earlier time.
			HecTime upstream = ((FlowElement) component.getElement()).getLatestInputTime(latest, includeData);
			if (upstream.greaterThan(latest))
			{
				latest.set(upstream);
			}
		}
		return latest;
	}

	public void setComputed(boolean computed)
	{
		this.computed = computed;
	}

	public void setComputeState(ComputeState state)
	{
		computeState = state;
	}

	/**
	 * Forgets the results of the last compute.
	 */
	public void clearResults()
	{
		computed = false;
		computeState = ComputeState.NOT_COMPUTED;
		summary.setPeakFlow(0.0);
		// The peak time is reset to the same empty time the summary starts with.
		summary.setPeakTime(new HecTime(10));
	}

	public ElementSummary getSummary()
	{
		return summary;
	}

	public boolean isCanceled()
	{
		return false;
	}

	/**
	 * Another model's outlet is linked to this element.
	 */
	public boolean isSubBasinLinked()
	{
		return !connections.isEmpty();
	}

	/**
	 * Adds the outflow of the linked elements to this element's outflow.
	 */
	public int computeSubBasinFlow()
	{
		double[] flows = outflowData.getValues();
		for (BasinElementBase element : connections)
		{
			double[] linked = ((FlowElement) element).getOutflowData().getValues();
			// Only the overlap is summed. For example, 5 outflow values and 3 linked values change
			// only the first 3.
			for (int i = 0; i < flows.length && i < linked.length; i++)
			{
				flows[i] += linked[i];
			}
		}
		// The sums are stored, so calling this again adds the linked flows a second time.
		outflowData.setValues(flows);
		outflowData.store();
		return 0;
	}

	/**
	 * The statistics computed after the outflow, "" for none.
	 */
	public String getStatisticsMethod()
	{
		return statistics == null ? "" : "Flow";
	}

	public void computeStatistics()
	{
		// statistics must be set. getStatisticsMethod returning "" means it is null.
		statistics.compute();
	}

	/**
	 * The method computing the model linked to this element, "" for none; no sub-basin model
	 * method is offered.
	 */
	public String getSubBasinMethod()
	{
		return "";
	}

	/**
	 * Computes the sub-basin model with the method of getSubBasinMethod, of which there is none.
	 */
	public void computeSubBasinModel()
	{
	}

	public boolean isSedimentEnabled()
	{
		return getParent().isSedimentEnabled();
	}

	public boolean isWaterQualityEnabled()
	{
		return getParent().isWaterQualityEnabled();
	}

	public void setWaterQualityModel(WaterQualityModel model)
	{
		waterQualityModel = model;
	}

	public SedimentSeries getCumulativeSediment()
	{
		return cumulativeSediment;
	}

	public SedimentSeries getSedimentBoundary()
	{
		return sedimentBoundary;
	}

	public WaterQualitySeries getCumulativeWaterQuality()
	{
		// Requires setWaterQualityModel to have been called first.
		return waterQualityModel.getCumulative();
	}

	public WaterQualitySeries getWaterQualityDelta()
	{
		return waterQualityModel.getDelta();
	}

	/**
	 * The outflow of the compute under way (computed), or as last stored; returns the number of
	 * values.
	 */
	public int getOutflow(boolean computed, doubleArrayContainer values)
	{
		return fill(computed, outflowData, values);
	}

	protected static int fill(boolean computed, ReservoirData data, doubleArrayContainer values)
	{
		if (!computed)
		{
			// Only stored results are reloaded. With computed true, the values of the run in
			// memory are returned as they are.
			data.load();
		}
		values.array = data.getValues();
		values.length = values.array.length;
		return values.length;
	}

	public int setParameter(NumericMethodParameter parameter, HecDouble value)
	{
		return 0;
	}

	public FormattedValue getParameter(NumericMethodParameter parameter)
	{
		return new FormattedValue();
	}

	/**
	 * A later pass of a compute goes on from the state the last one left: the steps start again
	 * in the window set now.
	 */
	public void resumeCompute()
	{
		// Only the step index restarts. The links, window and series stay as the last pass left
		// them.
		step = 0;
	}

	/**
	 * Adds the gages the element reads: its observed flow gage.
	 */
	public void addDataReferences(hms.model.data.DataChangeEvent event)
	{
		// Only the flow gage is referenced, because it is the only gage prepareCompute reads.
		if (observedData.flowGageName.length() > 0)
		{
			event.addReference(new hms.model.data.DataReference(event, observedData.flowGageName, TimeSeriesGageType.FLOW_GAGE));
		}
	}
}
