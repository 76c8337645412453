/*
 * Models a junction whose step outflow is simply its combined inflow, and whose full compute
 * stores that outflow with its peak summary, then optionally splits the observed flow into a
 * residual local flow and the summed flow of sub basins and sources. The two local-flow
 * ReservoirData series are created lazily, and every DSS location, time window and run-context
 * change is forwarded to both of them. compute runs under computeLock and skips the work when the
 * results are current or no newer input exists. After the flows, it runs sediment, water quality,
 * statistics and the sub-basin model. The water quality model is created or released whenever the
 * parameters toggle it.
 */
package hms.model.basin;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.blend.BlendMethod;
import hms.model.basin.sediment.SedimentSeries;
import hms.model.basin.waterquality.WaterQualityModel;
import hms.model.basin.waterquality.WaterQualitySeries;
import hms.model.data.DataCatalog;
import hms.model.data.HmsTimeSeries;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.UnitConversion;
import hms.model.data.statistics.FlowStatistics;
import hms.model.project.ComponentType;
import hms.model.project.ProjectComputation;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class JunctionBasin extends FlowElement
{
	/**
	 * Decides whether sumComponentInflows splits the flow. It is read and written as the
	 * "LocalFlow" Yes/No parameter.
	 */
	private boolean useLocalFlow= false;
	/**
	 * Both series are created lazily by their getters; the constructors call those getters, so the
	 * fields are non-null after construction.
	 */
	ReservoirData localFlowSeries;
	ReservoirData simulatedLocalFlowSeries;
	private WaterQualityModel waterQualityModel;
	public JunctionBasin(String name, int elementId, BasinModel parent, double x, double y, double lower, double upper)
	{
		super(name, elementId, parent, x, y, lower, upper);
		// The series are built eagerly so that prepareCompute and setDssLocation can call into
		// them without a null check.
		getLocalFlowSeries();
		getSimulatedLocalFlowSeries();
		if (isWaterQualityEnabled()){
			getOrCreateWaterQuality();
		}
	}
	
	public JunctionBasin(BasinModel parent, JunctionBasin junctionBasin)
	{
		super(parent, junctionBasin);
		// Only the flag is copied; the copy gets freshly built local-flow series rather than those
		// of the source junction.
		useLocalFlow= junctionBasin.useLocalFlow;
		getLocalFlowSeries();
		getSimulatedLocalFlowSeries();
		if (isWaterQualityEnabled()){
			getOrCreateWaterQuality();
		}
	}

	@Override
	public void onParametersChanged()
	{
		// After the base class handles the change, the water quality model is brought in line with
		// the enabled flag: created if needed, or disposed.
		super.onParametersChanged();
		if (isWaterQualityEnabled()){
			getOrCreateWaterQuality();
		}
		else{
			releaseWaterQuality();
		}
	}
	
	/**
	 * Returns the cached model, creating it and registering it with the base class only on the
	 * first call, so repeated calls never build a second model.
	 */
	private WaterQualityModel getOrCreateWaterQuality(){
		if (waterQualityModel == null) {
			waterQualityModel= new WaterQualityModel(this);
			super.setWaterQualityModel(waterQualityModel);
		}
		return waterQualityModel;
	}
	
	/**
	 * Disposes any existing model, then clears both this field and the base-class reference. When
	 * no model exists, only the references are cleared.
	 */
	private void releaseWaterQuality(){
		if (waterQualityModel != null){
			waterQualityModel.dispose();
		}
		waterQualityModel= null;
		super.setWaterQualityModel(waterQualityModel);
	}

	/**
	 * Only junction elements are passed to the base class; any other type is ignored, and 0 is
	 * returned in both cases.
	 */
	@Override
	public synchronized int addConnection(BasinElementBase c)
	{
			if (c.getComponentType().equals(ComponentType.JUNCTION))
				super.addConnection(c);
		return 0;
	}
	
	/**
	 * Sets whether local flow is computed.
	 */
	public void setUseLocalFlow(boolean state) {
		// The early return keeps an unchanged value from marking the element modified.
		if (useLocalFlow == state)
			return;
		useLocalFlow= state;
		markModified();
	}
	
	/**
	 * @return
	 * Returns the useLocalFlow.
	 */
	private boolean getUseLocalFlow() {
		return useLocalFlow;
	}

	@Override
	public List getTimeSeriesList()
	{
		// Appends the combined inflow and, when local flow is on, the local and simulated local
		// series. Each is tagged with its descriptor, and any null series or null time series is
		// skipped.
		List dataList= super.getTimeSeriesList();
		HmsTimeSeries hts= this.getCombinedInflow();
		if (hts != null)
		{
			hts.setDescriptor(TimeSeriesFactory.create(TimeSeriesTypeEnum.COMBINED_INFLOW));
			dataList.add(hts);
		}
		if (getUseLocalFlow()){
			ReservoirData resData= this.getLocalFlowSeries();
			if (resData != null){
				hts= resData.getTimeSeries();
				if (hts != null){
					hts.setDescriptor(TimeSeriesFactory.create(TimeSeriesTypeEnum.LOCAL_FLOW));
					dataList.add(hts);
				}
			}
			resData= this.getSimulatedLocalFlowSeries();
			if (resData != null){
				hts= resData.getTimeSeries();
				if (hts != null){
					hts.setDescriptor(TimeSeriesFactory.create(TimeSeriesTypeEnum.SIMULATED_LOCAL_FLOW));
					dataList.add(hts);
				}
			}
		}
		return dataList;
	}
	
	@Override
	public List getTimeSeriesDescriptors()
	{
		List dataList= super.getTimeSeriesDescriptors();
		dataList.add(TimeSeriesFactory.create(TimeSeriesTypeEnum.COMBINED_INFLOW));
		if (getUseLocalFlow()){
			dataList.add(TimeSeriesFactory.create(TimeSeriesTypeEnum.LOCAL_FLOW));
			// The simulated local flow descriptor is listed only when a blend method other than
			// UNSPECIFIED_BLEND or NO_BLEND is set, whereas getTimeSeriesList adds that series
			// without checking the blend.
			if (getBlendMethod() != BlendMethod.UNSPECIFIED_BLEND &&
					getBlendMethod() != BlendMethod.NO_BLEND)
				dataList.add(TimeSeriesFactory.create(TimeSeriesTypeEnum.SIMULATED_LOCAL_FLOW));
		}
		return dataList;
	}

	@Override
	public ComponentType getComponentType()
	{
		return ComponentType.JUNCTION;
	}

	@Override
	public int getElementCode()
	{
		// The element code for a junction is always 0.
		return 0;
	}
	
	@Override
	public void prepareCompute()
	{
		// create a statistics element
		ProjectComputation pc= getProjectComputation();
		// Statistics are rebuilt on every prepare, using the interval and lag of the current
		// project computation.
		statistics= new FlowStatistics(this,
												pc.getComputationTimeInterval(),
												pc.getComputationLagMinutes());
		super.prepareCompute();
		// Both local-flow series take the element's run context, which they use when
		// sumComponentInflows later stores them.
		getLocalFlowSeries().setRunContext(getRunContext());
		getSimulatedLocalFlowSeries().setRunContext(getRunContext());
	}
	
	/* Compute forward for one interval */
	@Override
	public int computeStep(HecTime t, boolean report)
	{
		int status= 0;

		// The base step runs only when there are upstream elements; otherwise status stays 0 and
		// the inflow is used as it stands.
		if(getUpstreamCount() > 0)
		{
			status= super.computeStep(t, report);
			if ( status < 0 )
				return(status);
		}

		// A restricted time window returns before the outflow is set or the step is marked
		// computed.
		if(isTimeWindowRestricted())	// time window restricted computation
			return status;

		// The junction passes its first inflow value straight through, so an inflow of 250 gives
		// an outflow of 250.
		double dischargeUS= getInflow().getValue(0);
		getOutflowData().setValue(0, dischargeUS);
		super.finishStep();

		setOutflow(dischargeUS);
		setStepComputed(true);

		return status;
	}

	/**
	 * Nothing to compute for a junction.
	 */
	@Override
	public void computeLosses()
	{
	}
	
	/* Completes the compute: copies the results, splits the local flow
	 * from the component inflows, then does the sub basin flow,
	 * sediment, water quality and statistics.
	 */
	@Override
	public int compute()
	{
		boolean locked= false;
		try {
			// The lock covers the whole compute. The finally block releases it on every return
			// once it is held.
			computeLock.acquire();
			locked= true;
			// An already current compute returns 1 without touching any results.
			if ( isComputeCurrent() )
				return 1;
			int status=  super.compute();
			if (status < 0)
				return status;
			HecTime latestTime= getLastComputeTime();
			if (status == 1){
				// A base status of 1 with a defined last compute time at or after the latest input
				// time means nothing changed. The element is marked COMPUTED_NO_CHANGE and the
				// rest is skipped.
				if (latestTime.isDefined() && latestTime.greaterThanEqualTo(getLatestInputTime(latestTime, false))){
					setComputed(true);
					setComputeState(ComputeState.COMPUTED_NO_CHANGE);
					return 1;
				}
			}
			
			// Old results are cleared, and the outflow data is given the inflow so the peak flow
			// and time read below reflect this run.
			clearResults();
			ReservoirData resData= getOutflowData();
			resData.setRunContext(getRunContext());
			resData.setInflow(getInflow());
			try{
				getSummary().setPeakFlow(resData.getPeakFlow());
				getSummary().setPeakTime(resData.getPeakTime());
			} catch (NullPointerException ex){
				ErrorProcessor.notifyError(ex);
				return -1;
			}
			resData.refresh();
			resData.store();
			if (subBasinComputation != null)
			{
				// Results are recomputed only when the sub-basin computation reports status 0; a
				// negative result aborts the compute.
				if (subBasinComputation.getStatus() == 0)
					// if ok copy results
					status= subBasinComputation.recomputeFromSubbasinOutflow();
				if ( status < 0 )
					return status;
			}
			// Status is overwritten here, so the value returned comes from sumComponentInflows or,
			// when linked, from computeSubBasinFlow.
			status= sumComponentInflows();
			if (status < 0)
				return status;
			
			if (isSubBasinLinked()){
				status= computeSubBasinFlow();
				if (status < 0)
					return status;
			}
			
			// Sediment, water quality, statistics and the sub-basin model all run only after the
			// flows and local-flow series are stored.
			if (isSedimentEnabled()){
				computeSediment();
			}
			
			if (isWaterQualityEnabled()){
				computeWaterQuality();
			}
			
			String methodId= getStatisticsMethod();
			if (methodId != null && methodId.length() > 0) {
				computeStatistics();
			}

			if (isSubBasinLinked()) {
				methodId= getSubBasinMethod();
				if (methodId != null && methodId.length() > 0) {
					computeSubBasinModel();
				}
			}

			// The element is marked computed before the cancel check, so a canceled run is left
			// marked computed while returning -1.
			setComputed(true);
			setComputeState(ComputeState.COMPUTED_BASIN);
			if ( isCanceled() )
				return -1;

			return status;
		} catch (InterruptedException ex){
			return -1;
		} finally {
			if (locked)
				computeLock.release();
			// The thread yields after the lock is released, whether the compute returned normally
			// or early.
			java.lang.Thread.yield(); 
		}
	}

	private void computeSediment(){
		// Derives the delta from the cumulative series, then gives its loads to the boundary
		// series, sets it as the upper boundary, copies the cumulative data into it and stores
		// both series.
		SedimentSeries cumulative= getCumulativeSediment();  // has cumulative
		SedimentSeries resBC= getSedimentBoundary();  // has delta
		cumulative.computeDelta();  // computes delta from cumulative
		resBC.setLoads(cumulative.getLoads());
		resBC.setUpperBoundary();  // upper boundary condition
		resBC.copyFrom(cumulative);
		resBC.setRunContext(getRunContext());
		resBC.store();
		cumulative.store();
		return;
	}

	private void computeWaterQuality(){
		WaterQualitySeries cum= getCumulativeWaterQuality();  // has cumulative
		WaterQualitySeries del= getWaterQualityDelta();  // has delta
		// Rebuilds the delta series from the cumulative one and sets its run context; this method
		// does not store the delta.
		del.computeFrom(cum);
		del.setRunContext(getRunContext());
		return;
	}
	
	/*
	 * Splits the observed flow into the residual local flow and the
	 * summed flow of the sub basins and sources.
	 */
	public int sumComponentInflows()
	{
		Component child;
		int i;
		int status= 0;
		
		doubleArrayContainer container= new doubleArrayContainer();
		HecDoubleArray inflow= new HecDoubleArray();
		ComponentType cType;
		// The observed flow's value count sizes both arrays, and every component must return
		// exactly that count.
		int lenObserved= getObservedFlow().getData(inflow);
		int intervalMinutes= getObservedFlow().getIntervalMinutes();
		double[] residualJunctionFlows= new double[lenObserved];
		double[] junctionLocalFlow= new double[lenObserved];
		int subBasins= 0;
		// With local flow off, both series are filled with -Float.MAX_VALUE in every slot and
		// stored, and the method returns 0 without visiting any component.
		if (!getUseLocalFlow()){
			for (i= 0; i<lenObserved; i++){
				residualJunctionFlows[i]= -Float.MAX_VALUE;
				junctionLocalFlow[i]= -Float.MAX_VALUE;
			}
			// write these back to the dataSets
			getLocalFlowSeries().setIntervalMinutes(intervalMinutes);
			getLocalFlowSeries().setRunContext(getRunContext());
			getLocalFlowSeries().setValues(residualJunctionFlows);
			getLocalFlowSeries().refresh();
			getLocalFlowSeries().store();
			getSimulatedLocalFlowSeries().setIntervalMinutes(intervalMinutes);
			getSimulatedLocalFlowSeries().setRunContext(getRunContext());
			getSimulatedLocalFlowSeries().setValues(junctionLocalFlow);
			getSimulatedLocalFlowSeries().refresh();
			getSimulatedLocalFlowSeries().store();
		
			return 0;
		}

		// get downstream flow
		for (i= 0; i<lenObserved; i++){
			residualJunctionFlows[i]= inflow.value(i).value();
			junctionLocalFlow[i]= 0.;
		}
		
		// Sub-basin and source outflows are added to the simulated local flow, and every other
		// component's flow is subtracted from the residual. For example, an observed 100 with a
		// reach outflow of 60 and a sub-basin outflow of 30 gives a residual of 40 and a simulated
		// local flow of 30.
		for (Iterator it = inflowComponents.iterator(); it.hasNext(); ){
			child= (Component) it.next();
			cType= child.getElement().getComponentType();
			if (cType.equals(ComponentType.SUB_BASIN) ||
					cType.equals(ComponentType.SOURCE)){
				subBasins++;
				status= child.getElement().getOutflow(true, container);
				// Each component must return exactly as many values as the observed series. On a
				// mismatch the error is reported and the compute fails.
				if (status != lenObserved) {
					// a problem. The input time window should match exactly
					it= null;
					Object[] parms= new Object[4];
					parms[0]= getName();
					parms[1]= Integer.toString(lenObserved);
					parms[2]= child.getElement().getName();
					parms[3]= Integer.toString(status);
					ErrorProcessor.notifyError(40620, parms, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
					return -1;
				}
				// add the component flow to the local flow
				for (i=0; i< lenObserved; i++){
					junctionLocalFlow[i]+= container.array[i];
				}	
				continue;
			}
			// A diversion contributes its diverted flow rather than its outflow.
			if ( child.isDiversion() ){  // is DiversionElement
				status= ((DiversionElement)child.getElement()).getDivertedFlow(true, container);
			}
			else {
				status= child.getElement().getOutflow(true, container);
			}
			if (status != lenObserved) {
				// a problem. The input time window should match exactly
				it= null;
				Object[] parms= new Object[4];
				parms[0]= getName();
				parms[1]= Integer.toString(lenObserved);
				parms[2]= child.getElement().getName();
				parms[3]= Integer.toString(status);
				ErrorProcessor.notifyError(40620, parms, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				return -1;
			}
			// subtract the component flow from cumulative flow
			for (i=0; i< lenObserved; i++){
				residualJunctionFlows[i]-= container.array[i];
			}	
		}
		// The series are written only when at least one sub basin or source was found; otherwise
		// this call leaves them untouched and still returns 0.
		if (subBasins > 0) {
			getLocalFlowSeries().setIntervalMinutes(intervalMinutes);
			getLocalFlowSeries().setRunContext(getRunContext());
			getLocalFlowSeries().setValues(residualJunctionFlows);
			getLocalFlowSeries().refresh();
			getLocalFlowSeries().store();
			getSimulatedLocalFlowSeries().setIntervalMinutes(intervalMinutes);
			getSimulatedLocalFlowSeries().setRunContext(getRunContext());
			getSimulatedLocalFlowSeries().setValues(junctionLocalFlow);
			getSimulatedLocalFlowSeries().refresh();
			getSimulatedLocalFlowSeries().store();
		}
		return 0;
	}

	
	private ReservoirData getLocalFlowSeries(){
		if (localFlowSeries == null){
			// Lazily builds an instantaneous-value series with a unit conversion between M3/S and
			// CFS, typed as local flow.
			localFlowSeries= new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M3/S", "CFS", UnitConversion.getFactor(120, 220)));
			localFlowSeries.setType(TimeSeriesTypeEnum.LOCAL_FLOW);
		}
		return localFlowSeries;
	}
	
	private ReservoirData getSimulatedLocalFlowSeries(){
		if (simulatedLocalFlowSeries == null){
			// Built like the local flow series, but typed as simulated local flow.
			simulatedLocalFlowSeries= new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M3/S", "CFS", UnitConversion.getFactor(120, 220)));
			simulatedLocalFlowSeries.setType(TimeSeriesTypeEnum.SIMULATED_LOCAL_FLOW);
		}
		return simulatedLocalFlowSeries;
	}


	@Override
	public synchronized void writeDefinition(PrintWriter out)
	{
		super.writeDefinition(out);
	}

	@Override
	public int writeParameters(PrintWriter out)
	{
		// Only the Local Flow line is written, and the method always returns 1.
		out.println("     Local Flow: " + (getUseLocalFlow() ? "Yes" : "No"));
		return(1);
	}

	@Override
	public int readParameters(List items)
	{
		for (Object item : items) {
			ParameterRecord record= (ParameterRecord) item;
			// "LocalFlow" is matched case-insensitively, and any value other than "Yes" in any
			// case sets it false. When the name appears twice, the later record wins, and the
			// field is set directly without marking the element modified.
			if (record.name.equalsIgnoreCase("LocalFlow")) {
				useLocalFlow= record.value.equalsIgnoreCase("Yes");
				record.processed= true;
			}
		}
		return 0;
	}

	@Override
	public void setDssLocation(String pathTableKey, String dssFileName)
	{
		super.setDssLocation(pathTableKey, dssFileName);
		String myKey= getDssKey();
		// Each local series gets a DSS path built from this element's DSS key and its own catalog
		// id; the water quality delta is included only when water quality is enabled.
		getLocalFlowSeries().setDssPath(pathTableKey, myKey, DataCatalog.getLocalFlowId(), dssFileName);
		getSimulatedLocalFlowSeries().setDssPath(pathTableKey, myKey, DataCatalog.getSimulatedLocalFlowId(), dssFileName);
		if (isWaterQualityEnabled()) {
			getWaterQualityDelta().setDssPath(pathTableKey, myKey, dssFileName);
		}
		
	}

	@Override
	public void setTimeWindow(HecTime startTime, HecTime endTime, int length)
	{
		super.setTimeWindow(startTime, endTime, length);
		// The local-flow series share the element's time window so their lengths match the
		// observed flow used in sumComponentInflows.
		getLocalFlowSeries().setTimeWindow(startTime, endTime, length);
		getSimulatedLocalFlowSeries().setTimeWindow(startTime, endTime, length);
		if (isWaterQualityEnabled()) {
			getWaterQualityDelta().setTimeWindow(startTime, endTime, length);
		}
	}

	@Override
	public int setParameter(NumericMethodParameter param, HecDouble value)
	{
		// A junction has no numeric parameters: setting one does nothing and returns 0, and
		// reading one gives an empty FormattedValue.
		return 0;
	}

	@Override
	public FormattedValue getParameter(NumericMethodParameter param)
	{
		return new FormattedValue();
	}


}
