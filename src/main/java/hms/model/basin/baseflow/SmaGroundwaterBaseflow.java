package hms.model.basin.baseflow;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.DisplayFormat;
import hms.model.MethodParameter;
import hms.model.NumericMethodParameter;
import hms.model.ParameterValue;
import hms.model.basin.BasinComputationMethod;
import hms.model.basin.lossrate.DeficitConstantLoss;
import hms.model.basin.lossrate.GriddedDeficitConstantLoss;
import hms.model.basin.lossrate.GriddedSoilMoistureLoss;
import hms.model.basin.lossrate.LossRateMethod;
import hms.model.basin.lossrate.BasinLossRate;
import hms.model.basin.lossrate.SoilMoistureLoss;
import hms.model.basin.transform.KinematicWaveTransform;
import hms.model.basin.transform.TransformMethod;
import hms.model.data.ApplicationSettings;
import hms.model.data.ReservoirData;
import hms.model.project.ProjectComputation;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Soil moisture accounting groundwater baseflow made up of groundwater layers.
 */
public class SmaGroundwaterBaseflow extends BasinBaseflow {

	/**
	 * The groundwater layers
	 */
	protected Vector layers = new Vector();

	/**
	 * Construct and initialize.
	 *
	 * @param parent <code>BasinComputationMethod</code> that this baseflow belongs to.
	 */
	public SmaGroundwaterBaseflow(BasinComputationMethod parent) {
		super(parent);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param method <code>SmaGroundwaterBaseflow</code> to copy.
	 * @param owner <code>BasinComputationMethod</code> that this class is initialized from.
	 */
	public SmaGroundwaterBaseflow(SmaGroundwaterBaseflow method, BasinComputationMethod owner) {
		super(owner);

		// Only reservoir layers are copied. Indices are renumbered from 1 in copy order, so a
		// skipped layer leaves no gap.
		int count = method.layers.size();
		for (int i = 0; i < count; ++i
			) {
			SmaGroundwaterLayer old = (SmaGroundwaterLayer)method.layers.get(i);
			SmaGroundwaterTransformMethod trans = old.getTransformMethod();
			if (trans.equals(SmaGroundwaterTransformMethod.SMA_GW_RESERVOIR)) {
				SmaGroundwaterReservoir smaGw = new SmaGroundwaterReservoir((SmaGroundwaterReservoir)old, owner);
				smaGw.setOwner(this);
				smaGw.setIndex(i + 1);
				layers.add(smaGw);
			}
		}
	}

	/**
	 * Clear all groundwater layers.
	 */
	@Override
	public void clearLayers() {
		layers.clear();
	}

	private List layerList() {
		return layers;
	}

	/**
	 * Make space for another groundwater layer.
	 * 
	 * @param layer <code>int</code> specifying which layer to get or create. 
	 * @param transform r <code>SmaGroundwaterTransformMethod</code> to use for layer.
	 * @return The <code>SmaGroundwaterLayer</code> created or returned.
	 */
	public synchronized SmaGroundwaterLayer getOrCreateLayer(int layer, SmaGroundwaterTransformMethod transform) {
		SmaGroundwaterLayer gwLayer = null;
		// Layer numbers are 1-based and must be at least 1. An existing layer is returned
		// unchanged, and its transform argument is ignored.
		if (layer - 1 < layers.size()) {
			gwLayer = (SmaGroundwaterLayer)layers.get(layer - 1);
		}
		else {
			// Only the reservoir transform can create a layer, so any other transform returns
			// null. A new layer is always appended at the end but takes the requested number as
			// its index.
			if (transform.equals(SmaGroundwaterTransformMethod.SMA_GW_RESERVOIR)) {
				SmaGroundwaterReservoir reservoir = new SmaGroundwaterReservoir(basin, layer);
				reservoir.setIndex(layer);
				reservoir.setOwner(this);
				layers.add(reservoir);
				fireLayerCountChanged();
				gwLayer = reservoir;
			}
		}
		return gwLayer;
	}

	/**
	 * Set the index and reindex the layers.
	 * 
	 * @param newIndex <code>int</code> index for this baseflow.
	 */
	@Override
	public synchronized void setIndex(int newIndex) {
		int size = layers.size();
		for (int i = 0; i < size; ++i) {
			// The layers are reindexed to the new index before the baseflow's own index is set.
			SmaGroundwaterReservoir layer = (SmaGroundwaterReservoir)layers.elementAt(i);
			layer.reindex(newIndex);
		}
		super.setIndex(newIndex);
	}

	/**
	 * Get the number of groundwater layers.
	 * 
	 * @return <code>int</code> number of groundwater layers.
	 */
	public synchronized int layerCount() {
		return layers.size();
	}

	/**
	 * Get the groundwater layer data.
	 * 
	 * @param n <code>int</code> index for the groundwater layer.
	 * @return <code>SmaGroundwaterLayer</code> for layer n.
	 */
	public synchronized SmaGroundwaterLayer getLayer(int n) {
		SmaGroundwaterLayer layer = null;

		if (n > 0 && (n - 1) < layers.size()) {
			layer = (SmaGroundwaterLayer)layers.elementAt(n - 1);
		}

		return layer;
	}

	/**
	 * Get the Sma Groundwater transform.
	 * 
	 * @return <code>SmaGroundwaterTransformMethod</code> specifying transform.
	 */
	public SmaGroundwaterTransformMethod getTransformMethod() {
		if (layers.size() > 0) {
			SmaGroundwaterLayer lay = (SmaGroundwaterLayer)layers.elementAt(0);
			return lay.getTransformMethod();
		}
		else
			return SmaGroundwaterTransformMethod.UNSPECIFIED;
	}

	/**
	 * Return the <code>BaseflowMethod</code> of this class.
	 *
	 * @return <code>BaseflowMethod</code> of this class.
	 */
	@Override
	public BaseflowMethod getMethod() {
		return BaseflowMethod.SMA_GROUNDWATER;
	}

	/**
	 * Remove the specified groundwater layer.
	 * 
	 * @param layer <code>int</code> index of the layer to remove.
	 * @return <code>int</code> 0 if layer was removed.
	 */
	public synchronized int removeLayer(int layer) {
		int rc = 0;
		// The layer number is 1-based. A number past the last layer returns -1 and removes
		// nothing.
		if (layer > layers.size()) {
			rc = -1;
		} else {
			SmaGroundwaterLayer lay = (SmaGroundwaterLayer)layers.remove(layer - 1);
			if (lay == null) {
				rc = -2;
			} else {
				lay.dispose();
				lay = null;
				fireLayerCountChanged();
			}
		}
		return rc;
	}

	@Override
	public int validate() {
		int errCount = 0;

		// Make sure we have at least 1 groundwater layer.
		int n = layerCount();
		// At least one layer is required. Otherwise a single error is counted and no layer
		// validation runs.
		if (n < 1) {
			Object[] array = new Object[1];
			array[0] = basin.getName();
			ErrorProcessor.notifyError(
					41860,
					array,
					ErrorLevel.ERROR,
					ErrorDestination.DISPLAYLIST
			);
			++errCount;
		} else {
			for (int i = 0; i < n; ++i) {
				SmaGroundwaterLayer ge = (SmaGroundwaterLayer)layers.get(i);
				errCount += ge.validate();
			}
		}

		return errCount;
	}
	
	@Override
	public void refresh() {
		super.refresh();
		SmaGroundwaterLayer lay;
		Iterator it = layers.iterator();
		while (it.hasNext()) {
			lay = (SmaGroundwaterLayer)it.next();
			lay.refresh();
		}
	}

	@Override
	public void setActive(boolean active) {
		// Enable or disable all groundwater layers.
		int count = layers.size();
		for (int i = 0; i < count; ++i) {
			SmaGroundwaterReservoir rsrv = (SmaGroundwaterReservoir)layers.elementAt(i);
			rsrv.setEnabled(active);
		}
	}

	/**
	 * Compute the storage volume.
	 * @param time HecTime in simulated time.
	 * @return Volume summed over all layers.
	 */
	@Override
	public double computeVolume(HecTime time) {
		// The basin storage is the sum of the storage volumes of all layers.
		double total = 0.0;
		// Sum the storage contents.
		Iterator it = layers.iterator();
		while (it.hasNext()) {
			SmaGroundwaterReservoir layer = (SmaGroundwaterReservoir)it.next();
			total += layer.getVolume();
		}
		return total;
	}

	@Override
	public int compute() {
		BasinComputationMethod basin = getBasin();
		int status = 0;

		// Initialize.
		ReservoirData rdata = basin.getTransform().getOutflowData();

		ProjectComputation pc = getComputation();
		int interval = pc.getComputationTimeInterval();
		HecTime stime = pc.getStartTime();
		HecTime etime = pc.getEndTime();
		HecTime itime;

		// Get the loss rate method, we only support deficit and constant
		// and SMA for baseflow.
		LossRateMethod loss = basin.getLossRateMethod();
		// Loss methods other than these four only raise a warning. The compute still continues and
		// falls back to the infiltration data in the default branches below.
		switch (loss) {
		case DEFICIT_CONSTANT:
		case GRIDDED_DEFICIT_CONSTANT:
		case GRIDDED_SOIL_MOISTURE_ACCOUNT:
		case SOIL_MOISTURE_ACCOUNT:
			break;
		default:
			Object[] array = new Object[1];
			array[0] = basin.getName();
			ErrorProcessor.notifyError(
					41862,
					array,
					ErrorLevel.WARNING,
					ErrorDestination.DISPLAYLIST
			);
		}

		// Maximum number of intervals to compute at once.
		int maxTsIntervals = ApplicationSettings.getInstance().getChunkSize();

		// Compute the number of simulation intervals.
		int count;
		int itotal = 0;
		int intervals = stime.computeNumberIntervals(etime, interval);
		// When the run has more intervals than the configured maximum, it is computed and stored
		// in segments of at most maxTsIntervals. For example, 10 intervals with a maximum of 4
		// give segments of 4, 4 and 2, and itotal ends at 5 + 5 + 3 = 13.
		if(maxTsIntervals <intervals){
			itime=new HecTime(stime);
			count=intervals;
			while(count>0){
				int intv=Math.min(count, maxTsIntervals);
				// Initialize for this compute segment.
				HecTime segmentEnd = new HecTime(itime);
				segmentEnd.addMinutes(intv*interval);

				// Create the layer and basin series.
				double seriesIn[];
				double seriesOut[];

				// Initialize:
				layerSeries = new double[intv + 1];
				java.util.Arrays.fill(layerSeries, 0.0);

				int nlayers = layers.size();
				for (int i = 0; i < nlayers; ++i) {

					// Get the flow for this layer and route it.
					seriesIn = layerFlows(i, itime, interval, intv);
					seriesOut = new double[intv + 1];
					SmaGroundwaterReservoir reservoir = (SmaGroundwaterReservoir)layers.elementAt(i);
					reservoir.computeFlow(seriesIn, seriesOut, intv + 1, interval);

					// Accumulate the layer outflow.
					for (int j = 0; j < intv + 1; ++j) {
						layerSeries[j] += seriesOut[j];
					}
					// Done with series so release heap.
					seriesIn = null;
					seriesOut = null;
				}

				// Store the new total:
				basinSeries = new double[intv + 1];
				double series[];

				// Store the basin groundwater baseflow and compute the total (baseflow + groundwater).
				rdata.setWindow(itime, segmentEnd, interval);
				series = rdata.getValues();
				for (int i = 0; i < intv + 1; ++i) {
					basinSeries[i] = series[i] + layerSeries[i];
				}

				// Write the layer baseflow.
				ReservoirData layerResult = getReservoirData();
				layerResult.setWindow(itime, segmentEnd, interval);
				layerResult.setUnits(basin.getUnitSystem());
				layerResult.setValues(layerSeries);
				layerResult.store();

				// Write the combined baseflow.
				ReservoirData baseflowResult = basin.getBaseflowData();
				baseflowResult.setWindow(itime, segmentEnd, interval);
				baseflowResult.setUnits(basin.getUnitSystem());
				baseflowResult.setValues(basinSeries);
				baseflowResult.store();

				// Done with this chunk.
				layerSeries = null;
				basinSeries = null;
				// Advancing from segmentEnd makes the next segment start at the time where this
				// one ended.
				itime.set(segmentEnd);
				count -= intv;
				itotal+=intv+1;
				System.out.println("Subbasin "+this.basin.getName()+" intervals remaining "+count);
			}

			// Reset the time windows to the entire simulation.
			getReservoirData().setWindow(stime, etime, interval);
			basin.getBaseflowData().setWindow(stime, etime, interval);
		}else{
			// Initialize:
			layerSeries = new double[intervals + 1];
			java.util.Arrays.fill(layerSeries, 0.0);

			// Create the layer and basin series.
			double seriesIn[];
			double seriesOut[];

			int nlayers = layers.size();
			for (int i = 0; i < nlayers; ++i) {

				// Get the flow for this layer and route it.
				seriesIn = layerFlows(i, stime, interval, intervals);
				seriesOut = new double[intervals + 1];
				SmaGroundwaterReservoir reservoir = (SmaGroundwaterReservoir)layers.elementAt(i);
				reservoir.computeFlow(seriesIn, seriesOut, intervals + 1, interval);

				// Accumulate the layer outflow.
				for (int j = 0; j < intervals + 1; ++j) {
					layerSeries[j] += seriesOut[j];
				}
				// Done with series so release heap.
				seriesIn = null;
				seriesOut = null;
			}

			// Store the new total:
			basinSeries = new double[intervals + 1];
			itotal=intervals+1;
			// Store the basin groundwater baseflow and compute the total (baseflow + groundwater).
			double groundwaterSeries[] = rdata.getValues();
			for (int i = 0; i < intervals + 1; ++i) {
				basinSeries[i] = groundwaterSeries[i] + layerSeries[i];
			}

			// Write the layer baseflow.
			ReservoirData layerResult = getReservoirData();
			layerResult.setUnits(basin.getUnitSystem());
			layerResult.setValues(layerSeries);
			layerResult.store();

			// Write the combined baseflow.
			ReservoirData baseflowResult = basin.getBaseflowData();
			baseflowResult.setUnits(basin.getUnitSystem());
			baseflowResult.setValues(basinSeries);
			baseflowResult.store();

			// Done with this chunk.
			layerSeries = null;
			basinSeries = null;
		}
		// Check status.
		if (itotal <= 0) {
			Object[] array = new Object[3];
			array[0] = basin.getName();
			array[1] = rdata.getStartTime();
			array[2] = rdata.getEndTime();
			ErrorProcessor.notifyError(
					41861,
					array,
					ErrorLevel.ERROR,
					ErrorDestination.DISPLAYLIST
			);
			status = itotal;
		}
		return status;
	}

	private double[] layerFlows(int layerIndex, HecTime stime, int interval, int intervals) {
		double values[];

		// Check the transform.
		BasinComputationMethod basin = getBasin();
		TransformMethod transform = basin.getTransformMethod();
		// A kinematic-wave transform splits the basin into two planes, so the layer inflow must be
		// weighted by each plane's area share. Other transforms use the loss rate data directly.
		if (transform.equals(TransformMethod.KINEMATIC_WAVE)) {
			values = kinematicFlows(layerIndex, stime, interval, intervals);
		} else {
			values = lossRateFlows(layerIndex, stime, interval, intervals);
		}

		return values;
	}

	private double[] kinematicFlows(int layerIndex, HecTime stime, int interval, int intervals) {
		double values[];

		// Initialize:
		BasinComputationMethod basin = getBasin();
		LossRateMethod loss = basin.getLossRateMethod();
		ReservoirData data1 = null;
		ReservoirData data2 = null;
		double dividePartition = 1.0;
		int layerCount = layers.size();

		// Calculate the infiltration.
		switch (loss) {
		case DEFICIT_CONSTANT:
			DeficitConstantLoss def = (DeficitConstantLoss)basin.getLossRate();
			DeficitConstantLoss defDown = (DeficitConstantLoss)basin.getDownstreamLossRate();
			data1 = def.getPercolationData();
			if(defDown != null){
				data2 = defDown.getPercolationData();
			}
			// Percolation from the deficit and constant methods is not split by layer, so each
			// layer gets an equal share. For example, 2 layers get 0.5 each.
			dividePartition = 1.0 / layerCount;
			break;
		case GRIDDED_DEFICIT_CONSTANT:
			GriddedDeficitConstantLoss gldef = (GriddedDeficitConstantLoss)basin.getLossRate();
			GriddedDeficitConstantLoss gldefDown = (GriddedDeficitConstantLoss)basin.getDownstreamLossRate();
			data1 = gldef.getPercolationData();
			if(gldefDown != null){
				data2 = gldefDown.getPercolationData();
			}
			dividePartition = 1.0 / layerCount;
			break;
		case GRIDDED_SOIL_MOISTURE_ACCOUNT:
			GriddedSoilMoistureLoss gsma = (GriddedSoilMoistureLoss)basin.getLossRate();
			GriddedSoilMoistureLoss gsmaDown = (GriddedSoilMoistureLoss)basin.getDownstreamLossRate();
			// Soil moisture accounting has its own percolation for layers 1 and 2. Layers past the
			// second, or beyond the loss method's own layer count, get no data and receive zero
			// inflow.
			if(layerIndex == 0){
				if(gsma.getGroundwaterLayerCount()>0){
					data1 = gsma.getLayer1Percolation();
				}
				if(gsmaDown != null && gsmaDown.getGroundwaterLayerCount() > 0){
					data2 = gsmaDown.getLayer1Percolation();
				}
			}else if(layerIndex == 1){
				if(gsma.getGroundwaterLayerCount()>1){
					data1 = gsma.getLayer2Percolation();
				}
				if(gsmaDown != null && gsmaDown.getGroundwaterLayerCount() > 1){
					data2 = gsmaDown.getLayer2Percolation();
				}
			}
			break;
		case SOIL_MOISTURE_ACCOUNT:
			SoilMoistureLoss sma = (SoilMoistureLoss)basin.getLossRate();
			SoilMoistureLoss smaDown = (SoilMoistureLoss)basin.getDownstreamLossRate();
			if(layerIndex == 0){
				if(sma.getGroundwaterLayerCount()>0){
					data1 = sma.getLayer1Percolation();
				}
				if(smaDown != null && smaDown.getGroundwaterLayerCount() > 0){
					data2 = smaDown.getLayer1Percolation();
				}
			}else if(layerIndex == 1){
				if(sma.getGroundwaterLayerCount()>1){
					data1 = sma.getLayer2Percolation();
				}
				if(smaDown != null && smaDown.getGroundwaterLayerCount() > 1){
					data2 = smaDown.getLayer2Percolation();
				}
			}
			break;
		default:
			BasinLossRate method = basin.getLossRate();
			BasinLossRate methodDown = basin.getDownstreamLossRate();
			data1 = method.getInfiltrationData();
			if(methodDown != null){
				data2 = methodDown.getInfiltrationData();
			}
			dividePartition = 1.0 / layerCount;
		}

		// Allocate memory.
		values = new double[intervals];
		java.util.Arrays.fill(values, 0.0);

		// Check null data:
		if (data1 == null && data2 == null) {
			return values;
		}

		// Compute the area partitions of the two planes.
		double h1 = 0.0;
		boolean use1 = false;
		double p1 = 0.0;
		boolean use2 = false;
		double h2 = 0.0;
		double p2 = 0.0;

		KinematicWaveTransform transform = (KinematicWaveTransform) basin.getTransform();
		h1 = transform.getPlane(1).getAreaPercent().getHecDouble().value();
		// A plane that is unused, or whose area percent equals -Float.MAX_VALUE, contributes
		// nothing. For example, 60 percent gives p1 = 0.6.
		if (!transform.isPlaneUsed(1) || h1 == -Float.MAX_VALUE) {
			h1 = 0.0;
		}
		if (h1 > 0.0) {
			p1 = h1 / 100.0;
			use1 = true;
		}
		h2 = transform.getPlane(2).getAreaPercent().getHecDouble().value();
		if (!transform.isPlaneUsed(2) || h2 == -Float.MAX_VALUE) {
			h2 = 0.0;
		}
		if (h2 > 0.0) {
			p2 = h2 / 100.0;
			use2 = true;
		}

		// Compute the impervious partitions.
		double ip1 = 1.0;
		// ip2 stays 0.0 without a downstream loss method, so plane 2 then adds nothing even if its
		// area percent is set.
		double ip2 = 0.0;

		BasinLossRate lossMethod1 = basin.getLossRate();
		// Only the pervious fraction feeds groundwater. For example, 25 percent impervious gives
		// ip1 = 0.75.
		ip1 = 1.0 - (lossMethod1.getImperviousPercent().getHecDouble().value() / 100.0);
		BasinLossRate lossMethod2 = basin.getDownstreamLossRate();
		if(lossMethod2 != null) {
			ip2 = 1.0 - (lossMethod2.getImperviousPercent().getHecDouble().value() / 100.0);
		}

		// Load the data and add contributions.
		double conversion = 1000.0 * basin.getArea();

		// Check which layers to use.
		if(!use1 && !use2) {
			return values;
		} else if(!use1) {
			ReservoirData baseFlowData = new ReservoirData(data2, false);
			HecTime etime = new HecTime(stime);
			etime.addMinutes(intervals * interval);
			baseFlowData.setWindow(stime, etime, interval);
			double value[] = baseFlowData.getValues();
			for (int i = 0; i < intervals; ++i) {
				// Entries equal to -Float.MAX_VALUE are skipped, which leaves zero for that
				// interval.
				if (value[i] != -Float.MAX_VALUE) {
					values[i] += value[i] * conversion * p2 * ip2 * dividePartition;
				}
			}
		} else if(!use2) {
			ReservoirData baseFlowData = new ReservoirData(data1, false);
			HecTime etime = new HecTime(stime);
			etime.addMinutes(intervals * interval);
			baseFlowData.setWindow(stime, etime, interval);
			double value[] = baseFlowData.getValues();
			for (int i = 0; i < intervals; ++i) {
				if (value[i] != -Float.MAX_VALUE) {
					values[i] += value[i] * conversion * p1 * ip1 * dividePartition;
				}
			}
		} else {
			ReservoirData baseFlowData1 = new ReservoirData(data1, false);
			HecTime etime = new HecTime(stime);
			etime.addMinutes(intervals * interval);
			baseFlowData1.setWindow(stime, etime, interval);
			double precip1[] = baseFlowData1.getValues();

			ReservoirData baseFlowData2 = new ReservoirData(data2, false);
			baseFlowData2.setWindow(stime, etime, interval);
			double precip2[] = baseFlowData2.getValues();

			// Compute the resultant flows.
			for (int i = 0; i < intervals; ++i) {
				if (precip1[i] != -Float.MAX_VALUE) {
					values[i] += precip1[i] * conversion * p1 * ip1 * dividePartition;
				}
				if (precip2[i] != -Float.MAX_VALUE) {
					values[i] += precip2[i] * conversion * p2 * ip2 * dividePartition;
				}
			}
		}
		return values;
	}

	private double[] lossRateFlows(int layerIndex, HecTime stime, int interval, int intervals) {
		double values[] = null;

		// Initialize:
		BasinComputationMethod basin = getBasin();
		LossRateMethod loss = basin.getLossRateMethod();
		ReservoirData data = null;
		double dividePartition = 1.0;
		int layerCount = layers.size();

		// Calculate the infiltration.  Some methods/cases will not be available.
		switch (loss) {
		case DEFICIT_CONSTANT:
			DeficitConstantLoss def = (DeficitConstantLoss)basin.getLossRate();
			data = def.getPercolationData();
			dividePartition = 1.0 / layerCount;
			break;
		case GRIDDED_DEFICIT_CONSTANT:
			GriddedDeficitConstantLoss gldef = (GriddedDeficitConstantLoss)basin.getLossRate();
			data = gldef.getPercolationData();
			dividePartition = 1.0 / layerCount;
			break;
		case GRIDDED_SOIL_MOISTURE_ACCOUNT:
			GriddedSoilMoistureLoss gsma = (GriddedSoilMoistureLoss)basin.getLossRate();
			if(layerIndex == 0){
				if(gsma.getGroundwaterLayerCount()>0 ){
					data = gsma.getLayer1Percolation();
				}
			}else if(layerIndex == 1 && gsma.getGroundwaterLayerCount() > 1){
				data = gsma.getLayer2Percolation();
			}
			break;
		case SOIL_MOISTURE_ACCOUNT:
			SoilMoistureLoss sma = (SoilMoistureLoss)basin.getLossRate();
			// Only the first two layers can receive soil moisture percolation. Any other layer
			// index leaves data null and returns all zeros.
			if(layerIndex == 0 && sma.getGroundwaterLayerCount()>0){
				data = sma.getLayer1Percolation();
			}else if(layerIndex == 1 && sma.getGroundwaterLayerCount()>1){
				data = sma.getLayer2Percolation();
			}
			break;
		default:
			BasinLossRate method = basin.getLossRate();
			data = method.getInfiltrationData();
			dividePartition = 1.0 / layerCount;
		}

		// Allocate memory.
		values = new double[intervals];
		java.util.Arrays.fill(values, 0.0);

		// Return empty series.
		if (data == null) {
			return values;
		}

		double ip = 1.0;
		BasinLossRate lossMethod1 = basin.getLossRate();
		// Only the pervious fraction of the basin contributes. For example, 10 percent impervious
		// gives ip = 0.9.
		ip = 1.0 - (lossMethod1.getImperviousPercent().getHecDouble().value() / 100.0);

		// Load the data and add contributions.
		double conversion = 1000.0 * basin.getArea();

		// Subtract any impervious percentage from potential flow.
		ReservoirData baseFlowData1 = new ReservoirData(data, false);
		HecTime etime = new HecTime(stime);
		etime.addMinutes(intervals * interval);
		baseFlowData1.setWindow(stime, etime, interval);
		double precip[] = baseFlowData1.getValues();
		for (int i = 0; i < intervals; ++i) {
			if (precip[i] != -Float.MAX_VALUE) {
				values[i] = precip[i] * conversion * ip * dividePartition;
			}
		}
		return values;
	}
	
   @Override
   public synchronized void copyFrom(BasinBaseflow copy) {
        // A source of any other baseflow method is ignored, and this object is left unchanged.
        if(copy.getMethod().equals(BaseflowMethod.SMA_GROUNDWATER)) {
	       SmaGroundwaterBaseflow method = (SmaGroundwaterBaseflow)copy;
		int count = layers.size();
		int countNew = method.layerCount();
		int i;
		// Removing from the highest number down keeps the remaining numbers valid. For example,
		// going from 4 layers to 2 removes layer 4 and then layer 3.
		if (count > countNew) {
			// Need fewer, delete right to left so we don't disturb indexing.
			int numRemoved = count - countNew;
			int size = layerCount();
			for (i = 0; i < numRemoved; ++i) {
				removeLayer(size - i);
			}
		} else if (countNew > count) {
			// Need to create some more.
			int numCreated = countNew - count;
			int size = layerCount();
			// New layers are numbered after the existing ones. For example, going from 2 layers to
			// 4 creates layers 3 and 4.
			for (i = size; i < numCreated + size; ++i) {
				getOrCreateLayer(i + 1, SmaGroundwaterTransformMethod.SMA_GW_RESERVOIR);
			}
		}
		// Make sure everything is setup good for copy.
		int l = layerCount();
		// Once both counts match, each layer copies the source layer with the same 1-based number.
		for (i = 0; i < l; ++i) {
			SmaGroundwaterReservoir lay = (SmaGroundwaterReservoir)layers.get(i);
			lay.copyFrom(method.getLayer(i + 1));
		}
        }
    }

    @Override
    public synchronized void writeLayers(PrintWriter printer) {
		super.writeLayers(printer);
		Integer ndxObj;

		StringBuffer line = new StringBuffer();
		line.append("     Sma Groundwater Transform: ");
		line.append(getTransformMethod().toString());
		printer.println(line.toString());
		
		int size = layers.size();
		for (int i = 0; i < size; ++i) {
			ndxObj = new Integer(i + 1);
			line = new StringBuffer();
			line.append("     Sma Groundwater Layer: ");
			line.append(ndxObj.toString());
			printer.println(line.toString());
			SmaGroundwaterReservoir rsrv = (SmaGroundwaterReservoir)layers.elementAt(i);
			rsrv.writeTo(printer);
		}
	}

	@Override
	public void readLayerRecords(List records) {
		String keyword;

		SmaGroundwaterTransformMethod transform = SmaGroundwaterTransformMethod.UNSPECIFIED;
		SmaGroundwaterLayer layer = null;

		int count = records.size();
		for (int i = 0; i < count; ++i) {

			// Get the next record.
			Object obj = records.get(i);

			// Check if we should process.
			ParameterRecord record = (ParameterRecord)obj;
			if (!record.processed) {

				// Check for basin transform.
				keyword = record.name;
				// The transform record has to come before the layer records. Layers are created
				// with the transform seen most recently, and under UNSPECIFIED no new layer is
				// made.
				if (keyword.compareToIgnoreCase("smagroundwatertransform") == 0) {
					transform = SmaGroundwaterTransformMethod.fromString(record.value);
					record.processed = true;
				}

				// Check for new layer.
				else if (keyword.compareToIgnoreCase("smagroundwaterlayer") == 0) {
					int lay = Integer.parseInt(record.value);
					if (lay > 0) {
						layer = getOrCreateLayer(lay, transform);
					}
					if (layer != null) {
						layer.load(records, lay);
					}
					record.processed = true;
				}
				else if (keyword.compareToIgnoreCase("end") == 0) {
					record.processed = true;
				}
			}
		}
	}

	/**
	 * Write the end for this method to the specified printer.
	 * 
	 * @param printer <code>PrintWriter</code> to send data to.
	 * @return 0 for success.
	 */
	@Override
	public int writeEnd(PrintWriter printer) {
		super.writeEnd(printer);
		int layerCount = layers.size();

		StringBuffer line = new StringBuffer();
		line.append("    Number Baseflow Layers: ");
		line.append(layerCount);
		printer.println(line.toString());
		for (int i = 0; i < layerCount; ++i) {
			SmaGroundwaterReservoir rsrv = (SmaGroundwaterReservoir)layers.get(i);
			rsrv.writeEnd(printer);
		}

		line = new StringBuffer();
		line.append("  End Baseflow:");
		printer.println(line.toString());
		return 0;
	}

	/**
	 * Read in the record(s) for this baseflow method.
	 *
	 * @param records List of records to process.
	 * @return 0 for success, -1 if the number of layers does not match.
	 */
	@Override
	public int readRecords(List records) {
		int rc = 0;
		String keyword;
		int layerCount = 0;
		int l = 0;

		// Iterate through all records.
		int count = records.size();
		for (int i = 0; i < count; ++i) {

			// Get the next record.
			Object obj = records.get(i);

			// See if we should process it.
			ParameterRecord record = (ParameterRecord)obj;
			if (!record.processed) {

				// Check the keywords here.
				keyword = record.name;
				// This reads into layers that already exist, so a declared count different from
				// the current count stops reading and returns -1.
				if (keyword.compareToIgnoreCase("NumberBaseflowLayers") == 0) {
					layerCount = Integer.parseInt(record.value);
					record.processed = true;
					if (layerCount != layers.size()) {
						// Error something is wrong.  This is reading into an
						// already initialized object and must match.
						rc = -1;
						break;
					}
				} else if (keyword.compareToIgnoreCase("GroundwaterTransform") == 0) {
					record.processed = true;
					// Each GroundwaterTransform record starts the next layer in order. Records
					// beyond the current layer count are marked processed but ignored.
					if (l < layers.size()) {
						SmaGroundwaterReservoir reservoir = (SmaGroundwaterReservoir)layers.get(l);
						reservoir.readRecords(records);
						++l;
					}
				} else if (keyword.compareToIgnoreCase("EndBaseflow") == 0) {
					// End of this computation method.
					record.processed = true;
					break;
				}
			}
		}
		return rc;
	}

	/**
	 * Store the parameter in the object.  This assumes that the object can be cast to the
	 * correct parameter for the object.
	 *
	 * @param parameter <code>NumericMethodParameter</code> to store.
	 */
	@Override
	protected void applyParameter(NumericMethodParameter parameter) {
		super.storeParameter(parameter);
	}

	protected void fireFlowChanged(int index) {
		super.notifyChanged();
		// Notify other SmaGroundwater types.
		SmaGroundwaterListener listener = null;
		List itemsClone = null;
		// The listeners are copied under the lock, so the list can change while notifications run.
		// Entries that are not SmaGroundwaterListener are skipped through the caught
		// ClassCastException.
		synchronized (listeners) {
			// This clone, fixes concurrent access problems.
	    	    itemsClone = new ArrayList(listeners);
		}
		// index is the 1-based layer number.
		SmaGroundwaterReservoir layer = (SmaGroundwaterReservoir)layers.get(index - 1);
		FormattedValue newValue = new FormattedValue(layer.getFlowValue());
		Iterator it = itemsClone.iterator();
		while (it.hasNext()) {
			try {
				listener = (SmaGroundwaterListener)it.next();
				listener.onFlowChanged(index,newValue);
			}
			catch(ClassCastException ce) {}
		}
	}

	protected void fireStorageChanged(int index) {
		super.notifyChanged();
		// Notify other SmaGroundwater types.
		SmaGroundwaterListener listener = null;
		List itemsClone = null;
		synchronized (listeners) {
			// This clone, fixes concurrent access problems.
	    	    itemsClone = new ArrayList(listeners);
		}
		SmaGroundwaterReservoir layer = (SmaGroundwaterReservoir)layers.get(index - 1);
		FormattedValue newValue = new FormattedValue(layer.getStorageValue());
		Iterator it = itemsClone.iterator();
		while (it.hasNext()) {
			try {
				listener = (SmaGroundwaterListener)it.next();
				listener.onStorageChanged(index,newValue);
			}
			catch(ClassCastException ce) {}
		}
	}

	protected void fireOutflowChanged(int index) {
		super.notifyChanged();
		// Notify other SmaGroundwater types.
		SmaGroundwaterListener listener = null;
		List itemsClone = null;
		synchronized (listeners) {
			// This clone, fixes concurrent access problems.
	    	    itemsClone = new ArrayList(listeners);
		}
		SmaGroundwaterReservoir layer = (SmaGroundwaterReservoir)layers.get(index - 1);
		FormattedValue newValue = new FormattedValue(layer.getOutflowValue());
		Iterator it = itemsClone.iterator();
		while (it.hasNext()) {
			try {
				listener = (SmaGroundwaterListener)it.next();
				listener.onOutflowChanged(index,newValue);
			}
			catch(ClassCastException ce) {}
		}
	}

	protected void fireRatioChanged(int index) {
		super.notifyChanged();
		// Notify other SmaGroundwater types.
		SmaGroundwaterListener listener = null;
		List itemsClone = null;
		synchronized (listeners) {
			// This clone, fixes concurrent access problems.
	    	    itemsClone = new ArrayList(listeners);
		}
		SmaGroundwaterReservoir layer = (SmaGroundwaterReservoir)layers.get(index - 1);
		FormattedValue newValue = new FormattedValue(layer.getRatioValue());
		Iterator it = itemsClone.iterator();
		while (it.hasNext()) {
			try {
				listener = (SmaGroundwaterListener)it.next();
				listener.onRatioChanged(index,newValue);
			}
			catch(ClassCastException ce) {}
		}
	}

	protected void fireLayersChanged() {
		super.notifyChanged();
		// Notify other SmaGroundwater types.
		SmaGroundwaterListener listener = null;
		List itemsClone = null;
		synchronized (listeners) {
			// This clone, fixes concurrent access problems.
	    	   itemsClone = new ArrayList(listeners);
		}
		Iterator it = itemsClone.iterator();
		while (it.hasNext()) {
			try {
				listener = (SmaGroundwaterListener)it.next();
				listener.onLayersChanged();
			}
			catch(ClassCastException ce) {}
		}
	}

	protected void fireLayerCountChanged() {
		super.notifyChanged();
		// Notify other SmaGroundwater types.
		SmaGroundwaterListener listener = null;
		List itemsClone = null;
		synchronized (listeners) {
			// This clone, fixes concurrent access problems.
	    	    itemsClone = new ArrayList(listeners);
		}
		Iterator it = itemsClone.iterator();
		while (it.hasNext()) {
			try {
				listener = (SmaGroundwaterListener)it.next();
				listener.onLayerCountChanged(layerCount());
			}
			catch(ClassCastException ce) {}
		}
	}

	/**
	 * Set the value for the parameter.
	 *
	 * @param parameter <code>MethodParameter</code> to set.
	 * @param value <code>HecDouble</code> desired.
	 * @return <code>int</code> result summed from the layer.
	 */
	@Override
	public int setParameter(NumericMethodParameter parameter, HecDouble value) {
		int index = parameter.getAttribute();
		int rc = 0;

		// The parameter attribute is the 1-based layer number. Zero, negative or out-of-range
		// numbers store nothing and return 0.
		if (index > 0) {
			// See if we were able to store the value.
			SmaGroundwaterLayer lay = getLayer(index);
			if (lay != null) {
				rc += lay.setParameter(parameter, value);
			}
		}
		return rc;
	}

	/**
	 * Get the value for the parameter.  Return missing if not found.
	 * 
	 * @param parameter <code>NumericMethodParameter</code> to retrieve value of.
	 * @return <code>FormattedValue</code> value.
	 */
	@Override
	public FormattedValue getParameterValue(NumericMethodParameter parameter) {
		FormattedValue value = new FormattedValue();

		// Initialize.
		int index = parameter.getAttribute();
		if (index > 0) {
			SmaGroundwaterLayer layer = getLayer(index);
			if (layer != null) {
				value = layer.getParameterValue(parameter);
			}
		}
		return value;
	}

	@Override
	public ParameterValue findParameterValue(NumericMethodParameter parameter) {
		ParameterValue parmVal = null;
		SmaGroundwaterLayer layer = getLayer(parameter.getAttribute());
		if (layer != null) {
			parmVal = layer.findParameterValue(parameter);
		}
		return parmVal;
	}

	/**
	 * Get a list of SmaGroundwater Bmfp parameters that are flows for this Baseflow.
	 * 
	 * @return <code>List</code> of BmfpParameters for this baseflow object.  List will be empty if method is not SMA_GROUNDWATER.
	 * @see NumericMethodParameter
	 */
	@Override
	public List getFlowLists() {
		List bmfParms = new ArrayList();
		if(getMethod().equals(BaseflowMethod.SMA_GROUNDWATER)) {
			Iterator it = layerList().iterator();
			while (it.hasNext()) {
				SmaGroundwaterLayer reservoir = (SmaGroundwaterLayer)it.next();
				bmfParms.addAll(reservoir.getFlowParameters());
			}
		}
		return bmfParms;
	}

	/**
	 * Get a list of SmaGroundwater Bmfp parameters that are storage for this Baseflow.
	 * 
	 * @return <code>List</code> of BmfpParameters for this baseflow object.  List will be empty if method is not SMA_GROUNDWATER.
	 * @see NumericMethodParameter
	 */
	@Override
	public List getStorageLists() {
		List bmfParms = new ArrayList();
		if(getMethod().equals(BaseflowMethod.SMA_GROUNDWATER)) {
			Iterator it = layerList().iterator();
			while (it.hasNext()) {
				SmaGroundwaterLayer reservoir = (SmaGroundwaterLayer)it.next();
				bmfParms.addAll(reservoir.getStorageParameters());
			}
		}
		return bmfParms;
	}

	/**
	 * Get a list of SmaGroundwater Bmfp parameters that are outflow for this Baseflow.
	 * 
	 * @return <code>List</code> of BmfpParameters for this baseflow object.  List will be empty if method is not SMA_GROUNDWATER.
	 * @see NumericMethodParameter
	 */
	@Override
	public List getOutflowLists() {
		List bmfParms = new ArrayList();
		if(getMethod().equals(BaseflowMethod.SMA_GROUNDWATER)) {
			Iterator it = layerList().iterator();
			while (it.hasNext()) {
				SmaGroundwaterLayer reservoir = (SmaGroundwaterLayer)it.next();
				bmfParms.addAll(reservoir.getOutflowParameters());
			}
		}
		return bmfParms;
	}

	/**
	 * Get a list of SmaGroundwater Bmfp parameters that are ratio for this Baseflow.
	 * 
	 * @return <code>List</code> of BmfpParameters for this baseflow object.  List will be empty if method is not SMA_GROUNDWATER.
	 * @see NumericMethodParameter
	 */
	@Override
	public List getRatioLists() {
		List bmfParms = new ArrayList();
		if(getMethod().equals(BaseflowMethod.SMA_GROUNDWATER)) {
			Iterator it = layerList().iterator();
			while (it.hasNext()) {
				SmaGroundwaterLayer reservoir = (SmaGroundwaterLayer)it.next();
				bmfParms.addAll(reservoir.getRatioParameters());
			}
		}
		return bmfParms;
	}

	public static MethodParameter parseParameter(String parameterString, int decimalSetting) {
		return SmaGroundwaterLayer.parseParameter(parameterString, decimalSetting);
	}

	@Override
	public void setFromDouble(HecDouble other) {
		List lays = layerList();
		// In percent mode the total is first divided by the basin area. It is then shared out in
		// proportion to each layer's current flow. For example, with flows of 2 and 6, a total of
		// 100 and an area of 50, the result is 2, so the layers get 0.5 and 1.5.
		if(usesPercent()){
			HecDouble result = new HecDouble();
			double totalArea = getBasin().getArea();
			result.set(other.value()/totalArea);
			Iterator it = lays.iterator();
			double totalFlow = 0.0;
			while (it.hasNext()) {
				SmaGroundwaterReservoir gw = (SmaGroundwaterReservoir)it.next();
				totalFlow+=gw.getFlowValue().getHecDouble().value();
			}
			if(totalFlow > 0.0){
				it = lays.iterator();
				while (it.hasNext()) {
					SmaGroundwaterReservoir gw = (SmaGroundwaterReservoir)it.next();
					double ratio = gw.getFlowValue().getHecDouble().value()/totalFlow;
					gw.setFlow(new HecDouble(ratio*result.value()));
				}
			}else{
				double layParm = result.value();
				int count = lays.size();
				layParm /= count;
				it = lays.iterator();
				while (it.hasNext()) {
					SmaGroundwaterReservoir gw = (SmaGroundwaterReservoir)it.next();
					gw.setFlow(new HecDouble(layParm));
				}
			}
		}else{
			Iterator it = lays.iterator();
			double totalStorage = 0.0;
			while (it.hasNext()) {
				SmaGroundwaterReservoir gw = (SmaGroundwaterReservoir)it.next();
				totalStorage+=gw.getStorageValue().getHecDouble().value();
			}
			// Storage is shared out in proportion to each layer's current storage, or split
			// equally when the total storage is not positive.
			if(totalStorage > 0.0){
				it = lays.iterator();
				while (it.hasNext()) {
					SmaGroundwaterReservoir gw = (SmaGroundwaterReservoir)it.next();
					double ratio = gw.getStorageValue().getHecDouble().value()/totalStorage;
					gw.setStorage(new HecDouble(ratio*other.value()));
				}
			}else{
				double layParm = other.value();
				int count = lays.size();
				layParm /= count;
				it = lays.iterator();
				while (it.hasNext()) {
					SmaGroundwaterReservoir gw = (SmaGroundwaterReservoir)it.next();
					gw.setStorage(new HecDouble(layParm));
				}
			}
		}
	}

	@Override
	public boolean usesPercent() {
		// Percent mode is decided by the first layer's display format alone. With no layers it is
		// false.
		SmaGroundwaterLayer gw = getLayer(1);
		if(gw!=null){
			return ((SmaGroundwaterReservoir)gw).getDisplayFormat().isFormat(DisplayFormat.PERCENT);
		}else
			return false;
	}

	@Override
	public NumericMethodParameter getParameter(int attr) {
		NumericMethodParameter parameter = null;
		SmaGroundwaterLayer gw = getLayer(attr);
		if(gw != null) {
			SmaGroundwaterReservoir temp = (SmaGroundwaterReservoir)gw;
			// A percent display format returns the selected parameter. Any other format returns
			// the default one.
			if(temp.getDisplayFormat().isFormat(DisplayFormat.PERCENT)){
				parameter = temp.getSelectedParameter();
			}else{
				parameter = temp.getDefaultParameter();
			}
		}
		return parameter;
	}

	@Override
	public int getLayerCount() {
		return layerCount();
	}
}
