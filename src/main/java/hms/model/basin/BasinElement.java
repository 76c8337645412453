package hms.model.basin;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.NumericMethodParameter;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataSource;
import hms.model.data.TimeSeriesGageType;
import hms.model.basin.routing.KinematicWaveRouting;
import hms.model.basin.routing.ModifiedPulsRouting;
import hms.model.basin.routing.ParameterRouting;
import hms.model.basin.routing.MuskingumCungeRouting;
import hms.model.basin.routing.MuskingumRouting;
import hms.model.basin.reservoir.NoRouteReservoir;
import hms.model.basin.reservoir.ReservoirBase;
import hms.model.basin.reservoir.LossTable;
import hms.model.basin.reservoir.ReservoirSediment;
import hms.model.basin.reservoir.UnspecifiedSediment;
import hms.model.basin.sediment.FallVelocityMethod;
import hms.model.basin.sediment.SedimentModel;
import hms.model.basin.sediment.SedimentParameters;
import hms.model.data.HmsTimeSeries;
import hms.model.data.ReservoirData;
import hms.model.data.UnitConversion;
import hec.heclib.dss.DssDataType;
import hms.model.basin.routing.RoutingContext;
import hms.model.basin.routing.StraddleStaggerRouting;
import hms.model.basin.sediment.ReachData;
import hms.model.basin.sediment.SedimentSeries;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.project.ComponentType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

/**
 * A reach, reservoir, source or sink of a basin model. A source gives the flow of its flow gage;
 * a reach with a routing method routes its inflow; the others pass their inflow on.
 */
public class BasinElement extends FlowElement
{
	private final ComponentType componentType;
	private String flowGage = "";
	private double[] gageFlow = new double[0];
	private RoutingContext routing;
	private int routingErrors;
	/** The reservoir method of a reservoir: none routes, so it passes its inflow on. */
	private ReservoirBase reservoir;
	/** A reach's sediment, and the load its transport potential gives each step (tonnes). */
	private final ReachData sediment;
	private SedimentSeries transportSeries;
	private double[] transportLoads;
	/** A reservoir's sediment when the basin routes sediment, its parameters, deposit series and loss table. */
	private ReservoirSediment reservoirSediment;
	private final SedimentParameters sedimentParameters = new SedimentParameters();
	private SedimentSeries depositSeries;
	private final LossTable lossTable = new LossTable();
	private String pathTableKey;
	private String dssFileName;

	public BasinElement(BasinModel parent, ComponentType componentType, String name, int elementId)
	{
		super(name, elementId, parent, 0, 0, 0, 0);
		this.componentType = componentType;
		// Every element gets a ReachData, but only a reach reads records into it.
		this.sediment = new ReachData(parent);
	}

	public ComponentType getComponentType()
	{
		return componentType;
	}

	protected boolean readRecord(ParameterRecord record)
	{
		// The component type decides which records are taken here. For example, a FlowGage record
		// on a non-source falls through to the parent.
		if (componentType == ComponentType.SOURCE && record.name.equalsIgnoreCase("FlowGage"))
		{
			flowGage = record.value;
			return true;
		}
		// For a reach, the sediment data gets first claim on every record, before the parent sees
		// it.
		if (componentType == ComponentType.REACH && sediment.readRecord(record))
		{
			return true;
		}
		if (componentType == ComponentType.RESERVOIR && record.name.equalsIgnoreCase("LossTable"))
		{
			lossTable.read(record.value);
			return true;
		}
		return super.readRecord(record);
	}

	public int readParameters(List items)
	{
		routing = createRouting(getMethod("Route"));
		// Each read gives a reservoir a new NoRouteReservoir with two separate series in metres.
		// Any other type keeps null, its only value.
		reservoir = componentType == ComponentType.RESERVOIR ? new NoRouteReservoir(this, reservoirData(), reservoirData()) : reservoir;
		if (routing instanceof ParameterRouting)
		{
			sediment.setRouting(((ParameterRouting) routing).getRoutingParameters());
		}
		// Built after the reservoir, on which it depends. It is null unless this is a reservoir
		// and sediment is enabled.
		reservoirSediment = reservoir != null && isSedimentEnabled() ? new UnspecifiedSediment(this) : null;
		if (reservoirSediment != null)
		{
			reservoirSediment.readRecords(items);
		}
		return routing == null ? 0 : routing.readParameters(items);
	}

	/**
	 * The routing of a reach's route method; null for none.
	 */
	private RoutingContext createRouting(Object method)
	{
		if (method == RouteMethod.MUSKINGUM)
		{
			return new MuskingumRouting(this);
		}
		// Lag and Straddle Stagger share one class, and the flag tells them apart.
		if (method == RouteMethod.LAG || method == RouteMethod.STRADDLE_STAGGER)
		{
			return new StraddleStaggerRouting(this, method == RouteMethod.STRADDLE_STAGGER);
		}
		if (method == RouteMethod.KINEMATIC_WAVE_ROUTE)
		{
			return new KinematicWaveRouting(this);
		}
		if (method == RouteMethod.MUSKINGUM_CUNGE)
		{
			return new MuskingumCungeRouting(this);
		}
		return method == RouteMethod.MODIFIED_PULS ? new ModifiedPulsRouting(this) : null;
	}

	public int writeParameters(PrintWriter out)
	{
		if (reservoirSediment != null)
		{
			reservoirSediment.writeHeader(out);
		}
		return routing == null ? 0 : routing.writeParameters(out);
	}

	public void writeDefinition(PrintWriter out)
	{
		super.writeDefinition(out);
		if (flowGage.length() > 0)
		{
			out.println("     Flow Gage: " + flowGage);
		}
		sediment.write(out);
		lossTable.write(out);
	}

	/**
	 * Also where a reach's sediment transport potential is stored.
	 */
	public void setDssLocation(String pathTableKey, String dssFileName)
	{
		super.setDssLocation(pathTableKey, dssFileName);
		// setDssLocation must run before prepareCompute, which uses transportSeries and, for
		// reservoir sediment, depositSeries.
		transportSeries = new SedimentSeries(pathTableKey, getDssKey(), TimeSeriesTypeEnum.SEDIMENT_LOAD.getParameter(), dssFileName);
		transportSeries.getData().setType(TimeSeriesTypeEnum.SEDIMENT_LOAD);
		// Kept for storedSeries. Both are null until this runs.
		this.pathTableKey = pathTableKey;
		this.dssFileName = dssFileName;
		if (reservoirSediment != null)
		{
			depositSeries = new SedimentSeries(pathTableKey, getDssKey(), TimeSeriesTypeEnum.RETAINED_SEDIMENT.getParameter(), dssFileName);
			reservoirSediment.createSeries(pathTableKey, getDssKey(), dssFileName);
		}
	}

	/**
	 * Sets a parameter of the routing method, as a record of the reach's block would; returns
	 * the number set.
	 */
	public int setParameter(NumericMethodParameter parameter, HecDouble value)
	{
		if (routing == null)
		{
			return 0;
		}
		ParameterRecord record = new ParameterRecord();
		record.name = parameter.getParameterType().noBlanksName();
		record.value = Double.toString(value.value());
		// The value goes through a record, as one read from the file would, so the same parsing
		// applies. Returns the routing's count.
		return routing.readParameters(java.util.Collections.singletonList(record));
	}

	/**
	 * The routing of its "Route:" record, or null.
	 */
	public RoutingContext getRoutingMethod()
	{
		return routing;
	}

	public void prepareCompute()
	{
		super.prepareCompute();
		// The routing is initialized only when validation found no errors. Its step is in hours; a
		// 15-minute interval gives 0.25.
		routingErrors = routing == null ? 0 : routing.validateParameters(getName());
		if (routing != null && routingErrors == 0)
		{
			routing.initialize(getOutflowData().getIntervalMinutes() / 60.0);
		}
		if (reservoir != null)
		{
			reservoir.getSeries().setTimeWindow(getOutflowData().getStartTime(), getOutflowData().getEndTime(), getStepCount());
			reservoir.setCount(getStepCount());
			reservoir.initialize();
		}
		if (reservoirSediment != null)
		{
			// Sediment and transport validation errors add to routingErrors, and any total above 0
			// makes compute return -1.
			routingErrors += reservoirSediment.validateFlag(true);
			reservoirSediment.setUnits(2);
			reservoirSediment.setTimeStep(getOutflowData().getIntervalMinutes());
			reservoirSediment.fillSeries(getOutflowData().getStartTime(), getOutflowData().getEndTime(), 0);
			depositSeries.getData().setTimeWindow(getOutflowData().getStartTime(), getOutflowData().getEndTime(), getStepCount());
			for (SedimentSeries series : new SedimentSeries[]{depositSeries, reservoirSediment.getBottomSeries(), reservoirSediment.getSuspendedSeries()})
			{
				series.setRunContext(getRunContext());
			}
		}
		// A null array means no transport is computed; computeStep and compute both test for it.
		transportLoads = isSedimentEnabled() && sediment.hasPotential() ? new double[getStepCount()] : null;
		if (transportLoads != null)
		{
			routingErrors += sediment.validate();
			transportSeries.setRunContext(getRunContext());
			transportSeries.getData().setTimeWindow(getOutflowData().getStartTime(), getOutflowData().getEndTime(), getStepCount());
		}
		// Only a source reads a gage; every other element stops here.
		if (componentType != ComponentType.SOURCE)
		{
			return;
		}
		DataSource gage = ApplicationSettings.getDataSource(flowGage, TimeSeriesGageType.FLOW_GAGE);
		double[] values = gage == null ? null
			: gage.read(getOutflowData().getStartTime(), getOutflowData().getEndTime(), getOutflowData().getIntervalMinutes());
		if (values == null)
		{
			ErrorProcessor.notifyError(10010, new Object[]{getName(), flowGage}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			// The empty array reports nothing more itself, but it makes compute return -1 for a
			// source.
			values = new double[0];
		}
		gageFlow = values;
	}

	/**
	 * The outflow of the current step: a source's gage flow, the routed inflow, else the inflow.
	 * The first step of a forecast pass is the last of the pass before: a reach's routing goes on
	 * from there.
	 */
	protected double stepOutflow()
	{
		if (componentType == ComponentType.SOURCE)
		{
			// The gage read must give at least one value per step of the compute.
			return gageFlow[currentStep()];
		}
		// On a later pass, step 0 repeats the last step of the pass before. The stored outflow is
		// returned so that the same inflow is not routed twice.
		if (routing != null && currentStep() == 0 && getProjectComputation().isRunning())
		{
			return getOutflow();
		}
		return routing == null ? getInflow().getValue(0) : routing.route(getInflow().getValue(0));
	}

	public int computeStep(HecTime t, boolean report)
	{
		int status = super.computeStep(t, report);
		// A failed step, or one outside the restricted window, leaves the outflow and the step
		// state untouched.
		if (status < 0 || isTimeWindowRestricted())
		{
			return status;
		}
		double flow = stepOutflow();
		getOutflowData().setValue(0, flow);
		if (transportLoads != null)
		{
			// The interval is in minutes, so times 60 gives seconds; 60 minutes give 3600.
			transportLoads[currentStep()] = sediment.computeTransportRate(getOutflowData().getIntervalMinutes() * 60.0);
		}
		finishStep();
		setOutflow(flow);
		setStepComputed(true);
		return status;
	}

	/**
	 * Computes the window and stores the outflow; below 0 when it failed.
	 */
	public int compute()
	{
		// && binds tighter than ||: a source without gage flow, or any element with routing
		// errors, fails before taking the lock.
		if (componentType == ComponentType.SOURCE && gageFlow.length == 0 || routingErrors > 0)
		{
			return -1;
		}
		// locked records whether acquire succeeded, so only a held lock is released. An
		// interrupted acquire returns -1 without releasing.
		boolean locked = false;
		try
		{
			computeLock.acquire();
			locked = true;
			int status = super.compute();
			if (status < 0)
			{
				return status;
			}
			// Results are stored only after a successful compute. A cancelled compute still stores
			// them but returns -1.
			getOutflowData().store();
			if (transportLoads != null)
			{
				transportSeries.getData().setValues(transportLoads);
				transportSeries.store();
			}
			getSummary().setPeakFlow(getOutflowData().getPeakFlow());
			getSummary().setPeakTime(getOutflowData().getPeakTime());
			setComputed(true);
			setComputeState(ComputeState.COMPUTED_BASIN);
			return isCanceled() ? -1 : status;
		}
		catch (InterruptedException e)
		{
			return -1;
		}
		finally
		{
			if (locked)
			{
				computeLock.release();
			}
		}
	}

	private static ReservoirData reservoirData()
	{
		// One foot is 0.3048 m, so 1 / 0.3048 converts metres to feet.
		return new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M", "FT", 1.0 / 0.3048));
	}

	public boolean hasReservoir()
	{
		return reservoir != null;
	}

	/**
	 * The reservoir method of a reservoir, else null.
	 */
	public ReservoirBase getReservoir()
	{
		return reservoir;
	}

	/**
	 * The series of the reservoir over the compute window.
	 */
	public ReservoirData getElevationSeries()
	{
		// Only for a reservoir; reservoir is null for every other type.
		return reservoir.getSeries();
	}

	/**
	 * Decimal places of its values, from the program's settings.
	 */
	public int getPrecision()
	{
		return ApplicationSettings.getInstance().getPrecision();
	}

	/**
	 * A later pass of a compute: a source reads its gage over the window set now.
	 */
	public void resumeCompute()
	{
		super.resumeCompute();
		if (componentType == ComponentType.SOURCE)
		{
			DataSource gage = ApplicationSettings.getDataSource(flowGage, TimeSeriesGageType.FLOW_GAGE);
			double[] values = gage == null ? null : gage.read(getOutflowData().getStartTime(), getOutflowData().getEndTime(), getOutflowData().getIntervalMinutes());
			// Unlike prepareCompute, a missing gage is not reported here. The empty array makes
			// the next compute fail.
			gageFlow = values == null ? new double[0] : values;
		}
	}

	/** A reservoir's sediment method when the basin routes sediment, else null. */
	public ReservoirSediment getReservoirSediment()
	{
		return reservoirSediment;
	}

	/** The sediment settings of its basin model. */
	public SedimentModel getSedimentModel()
	{
		return getParent().getSedimentModel();
	}

	/** Its sediment parameters: the fall velocity its sediment method reads. */
	public SedimentParameters getSedimentParameters()
	{
		return sedimentParameters;
	}

	/** The fall velocity method of its basin model. */
	public FallVelocityMethod getFallVelocityMethod()
	{
		return getParent().getFallVelocityMethod();
	}

	/** The sediment a reservoir retains. */
	public SedimentSeries getDepositSeries()
	{
		return depositSeries;
	}

	/** The record of its outflow. */
	public HmsTimeSeries getOutflowSeries()
	{
		return getOutflowData().getTimeSeries();
	}

	/** A reservoir has no baseflow. */
	public HmsTimeSeries getBaseFlowSeries()
	{
		return null;
	}

	/**
	 * A reservoir's loss, rainfall and evaporation: no method computes them, so they are the
	 * records of the data store at its path in the run's results.
	 */
	public HmsTimeSeries getLossSeries()
	{
		return storedSeries(TimeSeriesTypeEnum.PRECIP_LOSS);
	}

	public HmsTimeSeries getRainfallSeries()
	{
		return storedSeries(TimeSeriesTypeEnum.INCREMENTAL_PRECIP);
	}

	public HmsTimeSeries getEvaporationSeries()
	{
		return storedSeries(TimeSeriesTypeEnum.RESERVOIR_EVAPORATION);
	}

	private HmsTimeSeries storedSeries(TimeSeriesTypeEnum type)
	{
		// Built from the outflow data and pointed at this type's path. It needs the path key and
		// file name from setDssLocation.
		ReservoirData data = new ReservoirData(getOutflowData(), false);
		data.setDssPath(pathTableKey, getDssKey(), type.getParameter(), dssFileName);
		data.setType(type);
		return data.getTimeSeries();
	}

	/** The loss values of its "Loss Table:" record; position 2 is the initial loss. */
	public LossTable getLossTable()
	{
		return lossTable;
	}

	/** A reservoir without routing has no auxiliary outlet. */
	public boolean hasAuxiliarySeries()
	{
		return false;
	}

	/** The reservoir's sediment series start again from zero; a change of its method changes the basin model. */
	public void resetSediment()
	{
		// Only for an element with reservoir sediment; reservoirSediment is null otherwise.
		reservoirSediment.clearSeries();
	}

	public void notifySedimentChanged()
	{
		markModified();
	}
}
