package hms.model.basin.reservoir;

import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.stringContainer;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.basin.BasinElement;
import hms.model.basin.sediment.FallVelocityMethod;
import hms.model.basin.sediment.SedimentModel;
import hms.model.basin.sediment.SedimentParameters;
import hms.model.basin.sediment.SedimentSeries;
import hms.model.data.DataCatalog;
import hms.model.data.DataChangeEvent;
import hms.model.data.HmsTimeSeries;
import hms.model.data.PairedDataType;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesGageType;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.project.ProjectComputation;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements sediment methods for a reservoir element. All reservoir sediment
 * methods subclass from this class.
 */
public abstract class ReservoirSediment {

    /**
     * The basin element associated with this sediment method.
     */
    private BasinElement basin;

    /**
     * These three series stay null until createSeries builds them; the auxiliary series is only
     * created when the basin element has one.
     */
    private SedimentSeries auxiliarySeries;
    private SedimentSeries bottomSeries;
    private SedimentSeries suspendedSeries;
    protected List listeners;

	/**
	 * Allows for creation of an empty reservoir sediment method.
	 * @param basin The basin element to associate with this sediment method.
	 */
	public ReservoirSediment(BasinElement basin) {
		this.basin = basin;
        auxiliarySeries = null;
        bottomSeries = null;
        suspendedSeries = null;
        // The listener list is never null after construction; addListener, removeListener and
        // notifyListeners lock on it.
        listeners = new ArrayList();
	}

	/**
	 * Creates a sediment method for a basin element.
	 * @param source The source sediment method; its parameters are not copied here.
	 * @param basin The basin element to associate with this sediment method.
	 */
	public ReservoirSediment(ReservoirSediment source, BasinElement basin) {
		// The source is not read, so the new method starts with no series and no listeners,
		// whatever the source had.
		this.basin = basin;
        auxiliarySeries = null;
        bottomSeries = null;
        suspendedSeries = null;
        listeners = new ArrayList();
	}
	
	public void addListener (SedimentListener listener) {
		synchronized (listeners) {
			listeners.add (listener);
		}
	}
	public void removeListener (SedimentListener listener) {
		synchronized (listeners) {
			listeners.remove (listener);
		}
	}
	protected List getListeners () {
		return listeners;
	}
	
	/**
	 * Listeners are told through onDispose before the list is cleared. The basin reference is
	 * dropped afterwards, so any later call that goes through getBasin() will fail.
	 */
	public void dispose() {
		if (listeners != null && listeners.size() > 0) {
			synchronized (listeners) {
				// iterate over a copy of the list of listeners to avoid concurrent modification exceptions
				List eventListeners = new ArrayList (listeners);
				Iterator iter = eventListeners.iterator();
				while (iter.hasNext()) {
					((SedimentListener)iter.next()).onDispose();
				}
				
				listeners.clear();
				eventListeners = null;
			}
		}
		basin = null;
	}

	/**
	 * Identifies the reservoir element associated with this sediment method.
	 * @return The basin element associated with this sediment method.
	 */
	BasinElement getBasin(){
		return basin;
	}

	/**
	 * Returns the HMS project associated with this reservoir
	 * sediment method.
	 * @return The current HMS project associated with this reservoir
	 * sediment method.
	 */
	protected ProjectComputation getProject(){
		// Depends on the basin, so it cannot be used after dispose.
		return getBasin().getProjectComputation();
	}

	/**
	 * Identifies the sediment method associated with a sediment object 
	 * instance.
	 * @return The sediment method associated with this object.
	 */
	public ReservoirSedimentMethod getSedimentMethod(){
		return ReservoirSedimentMethod.UNSPECIFIED;
	}

	/**
	 * Sets the computational interval for this sediment method.
	 * @param interval The computational interval as a number of minutes.
	 */
	 public abstract void setTimeStep(int interval);

    /**
     * Returns the time series count for this sediment method.
     * @return The number of time series for this sediment method.
     */
    public abstract int getSeriesCount();

    /**
     * Returns the parameter count for this sediment method.
     * @return The number of parameter values for this sediment method.
     */
    public abstract int getValueCount();

	/**
	 * Updates the contents of this sediment method with the 
	 * contents of another ReservoirSediment object.  If the objects
	 * are of the same computational method, then the
	 * numerical data (if any) is transferred.  
	 * If the two objects belong to different computational 
	 * methods, then there is no effect.
	 * @param source The ReservoirSediment object to use as the data source.
	 */
	public abstract void copyFrom(ReservoirSediment source);

	/**
	 * Reads several records associated with a reservoir sediment method.
	 * @param records The records collected for this sediment method.
	 * @return Zero if successful, otherwise non-zero.
	 */
	public abstract int readRecords(List records);

	
	/**
	 * Verifies that all data associated with this reservoir element is valid.
	 * @return count of errors
	 */
	public abstract int validateFlag(boolean displayMessages);

    /**
     * Writes a summary line associated with this sediment method.
     * @param pw The print writer to use.
     * @return Zero if successful.
     */
    public int writeSummary(PrintWriter pw) {
		pw.println("  Sediment: " + getSedimentMethod().toString());
        return 0;
    }
    
    public SedimentModel getSedimentModel () {
        return getBasin().getSedimentModel();
    }

	/**
	 * Returns the fall velocity value associated with 
	 * sediment model.
	 * @return The current fall velocity from the sediment parameters object.
	 */
	protected double getFallVelocity() {
		    
	    // The fall velocity comes from the basin's sediment parameters, not from this object.
	    return getSedimentSettings().getFallVelocityParameters().doubleValue();
	}
	protected SedimentParameters getSedimentSettings() {
	    return getBasin().getSedimentParameters();
	}
	protected FallVelocityMethod getFallVelocityMethod() {
	    return getBasin().getFallVelocityMethod();
	}
    
	/**
	 * Retrieves the basin's deposition series.
	 * @return The basin's deposition series.
	 */
	protected SedimentSeries getDepositSeries(){
	    return getBasin().getDepositSeries();
	}
	protected SedimentSeries getWashSeries() {
        return getBasin().getSedimentBoundary();
	}
	
	/**
	 * Retrieves the auxiliary sediment series.
	 * @return The auxiliary sediment series, or null if it was not created.
	 */
	public SedimentSeries getAuxiliarySeries() {
	    return auxiliarySeries;
	}
	
	public SedimentSeries getBottomSeries() {
	    return bottomSeries;
	}
	public SedimentSeries getSuspendedSeries() {
	    return suspendedSeries;
	}
	
	/**
	 * Copies the inflow values so the caller can change the array without touching the series.
	 * Values with unit type 1 are converted in the copy from unit system 1 to 2.
	 */
	protected double[] getInflowData() {
		HmsTimeSeries timeSeries = getBasin().getCombinedInflow();
		doubleArrayContainer container = new doubleArrayContainer();
		timeSeries.getData(container);
		int count = container.length;
		double[] data = new double[count];
		System.arraycopy(container.array, 0, data, 0, count);
		if (timeSeries.getUnitType() == 1) {
			stringContainer unit = new stringContainer();
			unit.string = timeSeries.units();
			HecDataConversion.convertUnits(data, count, 1, 2, unit);
		}
		return data;

	}

	protected double[] getOutflowData(){
		HmsTimeSeries timeSeries = getBasin().getOutflowSeries();
		doubleArrayContainer container = new doubleArrayContainer();
		timeSeries.getData(container);
		int count = container.length;
		double[] data = new double[count];
		System.arraycopy(container.array, 0, data, 0, count);
		if (timeSeries.getUnitType() == 1) {
			stringContainer unit = new stringContainer();
			unit.string = timeSeries.units();
			HecDataConversion.convertUnits(data, count, 1, 2, unit);
		}
		return data;
	}
	
	protected double[] getBaseFlowData(){
		HmsTimeSeries timeSeries = getBasin().getBaseFlowSeries();
		// Base flow is optional: a missing series gives null, not an empty array.
		if (timeSeries == null) return null;
		doubleArrayContainer container = new doubleArrayContainer();
		timeSeries.getData(container);
		int count = container.length;
		double[] data = new double[count];
		System.arraycopy(container.array, 0, data, 0, count);
		if (timeSeries.getUnitType() == 1) {
			stringContainer unit = new stringContainer();
			unit.string = timeSeries.units();
			HecDataConversion.convertUnits(data, count, 1, 2, unit);
		}
		return data;
	}
    
    /**
     * Loss values are converted like the other series, then reduced by the loss table value at
     * index 2 and clamped at zero.
     */
    protected double[] getLossData() {
        HmsTimeSeries timeSeries = getBasin().getLossSeries();
        doubleArrayContainer container = new doubleArrayContainer();
        timeSeries.getData(container);
        int count = container.length;
		double[] data = new double[count];
		System.arraycopy(container.array, 0, data, 0, count);
		if (timeSeries.getUnitType() == 1) {
			stringContainer unit = new stringContainer();
			unit.string = timeSeries.units();
			HecDataConversion.convertUnits(data, count, 1, 2, unit);
		}
        // subtract the loss table value at index 2, keeping values non-negative
        final double initLoss = getBasin().getLossTable().getValue(2);
        // A table value equal to -Float.MAX_VALUE counts as unset. Then no subtraction is done and
        // a warning goes to the display list. Example: loss 3.0 with table value 5.0 gives 0, not
        // -2.
        if (initLoss != -Float.MAX_VALUE) {
			for (int i=0; i<data.length; i++) {
				data[i] -= initLoss;
				if (data[i] < 0) data[i] = 0;
			}
        } else {
    		ErrorProcessor.notifyError(45300, new Object[]{getBasin().getName()}, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
        }
        return data;
	}
	
	/**
	 * Unit type 1 is converted from system 1 to 2. Unit type 2 is scaled by 1000; for example,
	 * 0.025 becomes 25.0.
	 */
	protected double[] getRainfallData() {
		HmsTimeSeries timeSeries = getBasin().getRainfallSeries();
		doubleArrayContainer container = new doubleArrayContainer();
		timeSeries.getData(container);
		int count = container.length;
		double[] data = new double[count];
		System.arraycopy(container.array, 0, data, 0, count);
		if (timeSeries.getUnitType() == 1) {
			stringContainer unit = new stringContainer();
			unit.string = timeSeries.units();
			HecDataConversion.convertUnits(data, count, 1, 2, unit);
		} else if (timeSeries.getUnitType() == 2) {
            for (int i=0; i<count; i++) {
                data[i] *= 1000.0;
            }
		}
		return data;
	}
    
    protected double[] getEvaporationData() {
		HmsTimeSeries timeSeries = getBasin().getEvaporationSeries();
		doubleArrayContainer container = new doubleArrayContainer();
		timeSeries.getData(container);
		int count = container.length;
		double[] data = new double[count];
		System.arraycopy(container.array, 0, data, 0, count);
		if (timeSeries.getUnitType() == 1) {
			stringContainer unit = new stringContainer();
			unit.string = timeSeries.units();
			HecDataConversion.convertUnits(data, count, 1, 2, unit);
		} else if (timeSeries.getUnitType() == 2) {
            for (int i=0; i<count; i++) {
                data[i] *= 1000.0;
            }
		}
		return data;
    }
	
	/**
	 * The deposit and bottom series are required here and a null bottom series fails. The
	 * auxiliary series is added only if it exists. The suspended series is not included.
	 */
	public List getAllSeries (){
		List sl = new ArrayList();
		sl.addAll(getDepositSeries().getSeriesList());
		SedimentSeries series = getAuxiliarySeries();
		if (series != null) sl.addAll (series.getSeriesList());
		sl.addAll (getBottomSeries().getSeriesList());
		return sl;
	}

	
    /**
     * Creates the model's bottom & suspended series, and the auxiliary
     * series when the basin element uses one.
     */
    public void createSeries (String aPath, String bPart, String fPart) {
		SedimentModel parent = getBasin().getSedimentModel();
		
        if (bottomSeries == null) {
            // The bottom series is stored as instantaneous cumulative values. The suspended and
            // auxiliary series are period cumulative.
            bottomSeries = new SedimentSeries (parent, TimeSeriesFactory.create (
        		TimeSeriesTypeEnum.BOTTOM_SEDIMENT), DssDataType.INST_CUM);
        }
	    bottomSeries.create (aPath, bPart, DataCatalog.getBottomPartName (), fPart);

        if (suspendedSeries == null) {
            suspendedSeries = new SedimentSeries (parent, TimeSeriesFactory.create (
        		TimeSeriesTypeEnum.SUSPENDED_SEDIMENT), DssDataType.PER_CUM);
        }
	    suspendedSeries.create (aPath, bPart, DataCatalog.getSuspendedPartName (), fPart);

		if (getBasin().hasAuxiliarySeries()) {
	        if (auxiliarySeries == null) {
	            auxiliarySeries = new SedimentSeries (parent, TimeSeriesFactory.create (
	        		TimeSeriesTypeEnum.AUXILIARY_SEDIMENT), DssDataType.PER_CUM);
	        }
		    auxiliarySeries.create (aPath, bPart, DataCatalog.getAuxiliaryPartName (), fPart);
		}
    }

    /**
     * createSeries must run first, or the bottom and suspended series are null.
     */
    public void fillSeries (HecTime startTime, HecTime endTime, int type) {
        bottomSeries.fill (startTime, endTime, type);
        suspendedSeries.fill (startTime, endTime, type);
        if (auxiliarySeries != null) {
            auxiliarySeries.fill (startTime, endTime, type);
        }
        
    }
	/**
	 * Identifies the selected units for the sediment data.
	 * @param unit
	 */
	public void setUnits(int unit){
	    // The wash series belongs to the basin but shares these units. The suspended and bottom
	    // series must already exist.
	    getWashSeries().setUnits(unit);
	    getSuspendedSeries().setUnits(unit);
	    getBottomSeries().setUnits(unit);
	    SedimentSeries aSeries = getAuxiliarySeries();
	    if (aSeries != null) {
	        aSeries.setUnits(unit);
	    }
	}
	
	/**
	 * Sets the records for a reservoir sediment method.
	 * @param records The parameter records to set.
	 */
	public abstract void setRecords(List records);
	
	/**
	 * Writes the reservoir sediment header.
	 * @param pw The PrintWriter to use for the sediment header.
	 */
	public synchronized void writeHeader(PrintWriter pw){
		pw.println();
		pw.println("     Sediment Method: " + getSedimentMethod());
	}

	/**
	 * Handles a data change event. Does nothing by default.
	 * @param event reference to the DataChangeEvent.
	 */
	public void handleDataEvent(DataChangeEvent event){
	}
		
	protected void reset(){
		getBasin().resetSediment();
	}


	/**
	 * Verifies a time series gage reference.
	 * @param aPathName The A part of the gage path.
	 * @param fPartName The F part of the gage path.
	 * @param gageClass The class compatibility to verify.
	 * @return Validation result.
	 */
	public int validateGage(String aPathName, String fPartName, TimeSeriesGageType gageClass){
		return 0;
	}

	/**
	 * Verifies a time series gage reference.
	 * However, this method only verifies a gage if the pathname is defined.
	 * @param aPathName The A part of the gage path.
	 * @param gageClass The class compatibility to verify.
	 * @return Validation result.
	 */
	public int validateGageName(String aPathName, TimeSeriesGageType gageClass){
		return 0;
	}

	/**
	 * Verifies a paired gage reference.
	 * @param pairedData The paired data instance to verify.
	 * @param selection The selection within the paired data.
	 * @param dataClass The class compatibility to verify.
	 * @return Validation result.
	 */
	public int validatePair(String pairedData, String selection, PairedDataType dataClass){
		return 0;
	}

	/**
	 * Verifies a paired gage reference.
	 * However, this method only verifies a gage if the name is defined.
	 * @param pairedData The paired data instance to verify.
	 * @param dataClass The class compatibility to verify.
	 * @return Validation result.
	 */
	public int validatePairName(String pairedData, PairedDataType dataClass){
		return 0;
	}

	/**
	 * The basin is notified before the listeners. A snapshot is taken under the lock so listeners
	 * run unlocked and may add or remove themselves.
	 */
	protected void notifyListeners () {
		getBasin().notifySedimentChanged();

		List eventListeners = null;
		synchronized (listeners) {
			eventListeners = new ArrayList (listeners);
		}
		
		Iterator iter = eventListeners.iterator();
		while (iter.hasNext()) {
			try {
			// The cast is inside the try so an entry of another type is skipped instead of
			// stopping the other notifications.
			SedimentListener listener = (SedimentListener)iter.next();
			listener.sedimentChanged (this);
			} catch (ClassCastException ex) {
				// skip entries that are not sediment listeners
			}			
		}
	}
	
    public void setInterval(int timeInterval) {
        getWashSeries().setInterval(timeInterval);
        getSuspendedSeries().setInterval(timeInterval);
        getBottomSeries().setInterval(timeInterval);
        SedimentSeries aSeries = getAuxiliarySeries();
        if (aSeries != null) {
            aSeries.setInterval(timeInterval);
        }
        
        // The suspended series is recomputed after every interval change, not only when the
        // interval differs.
        getSuspendedSeries().recompute();
    }

    public void clearSeries() {
        getWashSeries().clearValues();
        getSuspendedSeries().clearValues();
        getBottomSeries().clearValues();
        SedimentSeries aSeries = getAuxiliarySeries();
        if (aSeries != null) {
            aSeries.clearValues();
        }
    }
}
