package hms.model.montecarlo;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.io.PairedDataContainer;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.compute.ComputeService;
import hms.model.ModelException;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.data.DataCatalog;
import hms.model.data.HmsTimeSeries;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesCategory;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.TimeSeriesTypeModifierEnum;
import hms.model.data.statistics.ElementStatistics;
import hms.model.data.statistics.ReservoirStatistics;
import hms.model.data.statistics.StatisticContainer;
import hms.model.data.statistics.StatisticEntry;
import hms.model.data.statistics.StatisticType;
import hms.model.project.ComponentType;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** AnalysisPoint associates run and time series information with simulation elements.*/
public class AnalysisPoint {
	/** Run this Analysis Point is a part of. */
	private MonteCarloRun run;
	/** Name of the basin element this AnalysisPoint will be calculated at. */
	private String pointName;
	/** Time Series TimeSeriesFactory Objects to be output for this point. */
	private List timeSeries;
	/** Time Series TimeSeriesFactory Objects that are available for this point but not required. */
	private List hydroTimeSeries;
	/** List of StatisticOutput objects for this point, used for recording and outputting all results of the summary statistics. */
	private List statisticOutputs;
	/** List of StatisticContainer Objects, used during the Monte Carlo run to hold the results of the summary statistics.*/
	private List statisticContainers;
	/** List of objects listening for changes to this object.  */
	private List listeners;
	
	
	//----------------------//
	// Methods/Functions    //
	//----------------------//
	
	public AnalysisPoint(String name, MonteCarloRun run){
		this.run = run;
		this.pointName = name;
		this.timeSeries = new ArrayList();
		this.statisticOutputs = new ArrayList();
		this.statisticContainers = new ArrayList();
		this.listeners = new ArrayList();
	}

	/** Copy Construtor used during the copying of Simulation objects. */
	public AnalysisPoint (AnalysisPoint analysisPoint, MonteCarloRun run) {
		this.run = run;
		this.pointName = analysisPoint.getName();
		// Time series are deep copied so the copy can change its list independently; statistics
		// and listeners start empty rather than shared.
		this.timeSeries = copyTimeSeries(analysisPoint.getTimeSeries());
		this.statisticOutputs = new ArrayList();
		this.statisticContainers = new ArrayList();
		this.listeners = new ArrayList();
	}

	/** Remove all the listeners for this point. */
	public void detachListeners() {
		// Iterates a snapshot because each listener's detach removes itself from the live list,
		// which would break a direct iteration.
		Iterator iter = copyListeners().iterator();
		for (; iter.hasNext(); )	{
			AnalysisPointListener listener = (AnalysisPointListener) iter.next();
			listener.detach();
		}
	}

	/** Run this Analysis Point belongs to. */
	public MonteCarloRun getRun() {
		return run;
	}
	
	/** returns the basin element name for this analysis point. */
	public String getName(){
		return pointName;
	}
	
	/** returns the component type for this element. */
	public ComponentType getComponentType(){
		// Throws NullPointerException if the run has no basin model or the element is not in it.
		return run.getBasinModel().getElement(this.pointName).getComponentType();
	}
	
	/** Sets this Analysis Point's point name. */
	private void setName(String name) {
		// Names are compared with the catalog comparator, so a rename that differs only as that
		// comparator ignores leaves the name as it is.
		if(DataCatalog.getNameComparator().equals(pointName, name)){
			return;
		}
		pointName = name;
	}

	/** Renames this AnalysisPoint if it uses the old element name, and deletes the records of the old name.
	 * @param oldRootName Prior element name
	 * @param newRootName New element name
	 */
	public void renameAnalysisPoint(String oldRootName, String newRootName) {
		// Only a point named for the old element is renamed; its old DSS records are then deleted
		// so they do not outlive the name.
		if(DataCatalog.getNameComparator().equals(oldRootName, getName())){
			setName(newRootName);
			deleteDssRecords(oldRootName);
		}
	}

	/** Clears the DSSRecords for this point. */	
	protected void clearRecords() {
		deleteDssRecords(getName());
	}
	
	/** Delete the DSSRecords for this point that are in this Run. */
	private void deleteDssRecords(String oldPointName) {
		String dssFileName = run.getDssFileName();
		String fPart = run.getFPart();
		HecDataManager dss = new HecDataManager(dssFileName);
		
		/* get all the records in the given DSS file that match the point */
		Vector allMatchingRecords = 
				StringUtil.filterPathnames(StringUtil.getPathnames(dss), "", oldPointName, "", "", "", "");
		
		/* find all of the records of this run */
		Vector runRecords = new Vector();
		Iterator iter = allMatchingRecords.iterator();
		for (; iter.hasNext(); ) {
			String path = (String)iter.next();
			DSSPathname name = new DSSPathname(path);
			// The collection sequence is cleared before reading the F part, so records of every
			// realization in this run match.
			name.setCollectionSequence(null);
			// Only records whose F part matches this run's, ignoring case, are deleted; other
			// runs' records for the same element are kept.
			if (name.fPart().equalsIgnoreCase(fPart)) {
				runRecords.add(path);
			}
		}
		
		/* delete the discovered pathnames/records */
		HecDSSUtilities dssUtil = new HecDSSUtilities();
		dssUtil.setDSSFileName(dss.DSSFileName());
		// Both handles are released after the delete; an exception in between leaves them open.
		dssUtil.delete(runRecords);
		dssUtil.done();
		dss.done();
	}

	
	/**
	 * Returns the TimeSeriesFactory List of Time Series objects associated with this Analysis Point.
	 */
	public List getTimeSeries() {
		return timeSeries;
	}

	/**
	 * Adds and fires a timeSeriesAdded if the given TimeSeriesFactory object is not already in the list.
	 * Removes the Series from the HydroSeries List, if it was availabe.
	 * 
	 * @param timeSeries TimeSeriesFactory to be added to the list
	 * @return boolean if the given Series needed to be added.
	 */
	public boolean addTimeSeries(TimeSeriesFactory timeSeries) {
		boolean series = false;
		List timeSeriesVector = getTimeSeries();
		// Duplicates are ignored, and the listeners fire only when the list really changed.
		if(!timeSeriesVector.contains(timeSeries)){
			series = timeSeriesVector.add(timeSeries);
			// A series moves out of the available list when it becomes required, so it is never in
			// both lists.
			removeHydroSeries(timeSeries);
		}
		if (series) {
			fireTimeSeriesAdded(timeSeries);
		}
		return series;
	}

	/**
	 * Removes and fires a timeSeriesRemoved if the given TimeSeriesFactory object is in the list.
	 * Adds the Series to the HydroSeries List, if it was necessary to remove the object.
	 * 
	 * @param timeSeries TimeSeriesFactory to be removed from the list.
	 * @return boolean if the given Series was successfully removed from the list.
	 */
	public boolean removeTimeSeries(TimeSeriesFactory timeSeries) {
		// A removed series goes back to the available list, keeping the two lists complementary.
		boolean series = getTimeSeries().remove(timeSeries);
		
		if (series) {
			addHydroSeries(timeSeries);
			fireTimeSeriesRemoved(timeSeries);
		}
		return series;
	}

	/** Takes a deep copy of the given time series List. */
	private List copyTimeSeries(List sourceList) {
		List copyList = new ArrayList();
		Iterator iter = sourceList.iterator();
		for (; iter.hasNext(); ) {
			copyList.add(new TimeSeriesFactory((TimeSeriesFactory)iter.next()));
		}
		return copyList;
	}

	/**
	 * Returns the TimeSeriesFactory List of Time Series objects associated with this Analysis Point that can be Output, but are not currently.
	 * 
	 * @return List of possible time series for this component. 
	 */
	public List getHydroTimeSeries() {
		// Built lazily from the element's hydro series, minus those already required; stays empty
		// if the basin or element cannot be found.
		if(hydroTimeSeries == null){
			hydroTimeSeries = new ArrayList();
			BasinElementBase element = findElement();
			if(element != null){
				hydroTimeSeries.addAll(element.getSeries(TimeSeriesCategory.HYDRO));
				/* correct for any duplicate time series */
				Iterator iter = getTimeSeries().iterator();
				for(;iter.hasNext();){
					TimeSeriesFactory ts = (TimeSeriesFactory) iter.next();
					hydroTimeSeries.remove(ts);
				} 
			}
		}
		return hydroTimeSeries;
	}
	
	/** Add a TimeSeriesFactory object to the possible hydro time series. */
	private boolean addHydroSeries(TimeSeriesFactory timeSeries){
		return getHydroTimeSeries().add(timeSeries);
	}
	
	/** Remove a TimeSeriesFactory type from the possible hydro time series. */
	private boolean removeHydroSeries(TimeSeriesFactory type){
		return getHydroTimeSeries().remove(type);
	}
	

	/** Returns the BasinElementBase for the Base Run. */
	private BasinElementBase findElement(){
		BasinElementBase element = null;
		BasinModel basin = run.getBasinModel();
		if(basin != null){
			element = basin.getElement(getName());
		}
		return element;
	}

	/**
	 * Records the DSSPathnames for this AnalysisPoint's time series to the sequence specified in the given simulation.
	 * 
	 * @param srcPathname Source DSS File Name.
	 * @param desPathname Output Run DSS File Name.
	 * @param simulation simulation that this AnalysisPoint's records are to be tagged to. 
	 */
	public void copyRecords(String srcPathname, String desPathname, MonteCarloSimulation simulation) {
		
		HecDSSUtilities srcDDS = new HecDSSUtilities();
		// A nonzero return means the source file could not be opened; the error is reported and
		// thrown after releasing the handle.
		if (srcDDS.setDSSFileName(srcPathname, true) != 0) {
			srcDDS.done();
			Object[] args = {srcPathname};
			ErrorProcessor.notifyError(15860, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			throw new ModelException(ErrorProcessor.getMessage(15860, args));
		}

		/* read the source pathnames of the records that need to be copied */
		Vector inputPathnames = new Vector();
		List hydroSeries = simulation.getBasinModel().getElement(getName()).getTimeSeries(TimeSeriesCategory.HYDRO);
		int sequence = simulation.getCollectionSequence();
		ComputeService computeService = run.getComputeService();
		/* populate the input and output pathname vectors */
		for (Iterator iter = getTimeSeries().iterator(); iter.hasNext(); ) {
			TimeSeriesFactory requiredTS = (TimeSeriesFactory) iter.next();
			for (Iterator series = hydroSeries.iterator(); series.hasNext(); ) {
				HmsTimeSeries current = (HmsTimeSeries) series.next();
				if (requiredTS.equals(current.getSeriesType())) {
					DSSPathname name = new DSSPathname(current.pathname());
					// The D part is left blank so records for every block of the series match.
					Vector match = StringUtil.filterPathnames(StringUtil.getPathnames(srcDDS), name.aPart(), name.bPart(), name.cPart(),"", name.ePart(), name.fPart());
					inputPathnames.addAll(match);
					//Only the first Realization stores the record info
					if(sequence == 1){
						computeService.storeRecord(this, current.getSeriesType(), current.units(), run.getDssFileName(), match);
					}
					// Statistics are updated for every realization, once per matching hydro
					// series.
					updateStatistics(simulation, requiredTS);
				}
			}
		}

		//If there are no records to copy, we are good
		if(inputPathnames.size() == 0){
			srcDDS.done();
			return;
		}

		/* Set the output path names to the sequence given */
		Vector outputPathnames = new Vector();
		for(Iterator iter = inputPathnames.iterator(); iter.hasNext(); ){
			DSSPathname name = new DSSPathname((String)iter.next());
			// The output pathnames are the input pathnames tagged with this realization's
			// sequence, so each realization gets its own copies.
			name.setCollectionSequence(sequence);
			outputPathnames.add(name.toString());
		}
		
		/* Open and initialize the destination sequence DSS File */
		HecDSSUtilities desDDS = new HecDSSUtilities();
		if (desDDS.setDSSFileName(desPathname, false) == 0) {
			/* copy the records out of source dss file and into the sequence DSS File */
			if (srcDDS.copyRecordsFrom(desDDS, inputPathnames, outputPathnames) <1) {
				srcDDS.done();
				desDDS.done();
				Object[] args = {srcPathname, desPathname};
				ErrorProcessor.notifyError(15861, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				throw new ModelException(ErrorProcessor.getMessage(15861, args));
			}
			srcDDS.done();
			desDDS.done();
		}
		else {
			Object[] args = {srcPathname, desPathname};
			desDDS.done();
			srcDDS.done();
			ErrorProcessor.notifyError(15860, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			throw new ModelException(ErrorProcessor.getMessage(15860, args));
		}
	}
	
	/**
	 * Applies the statistic containers to the matching data of this point's element in the given basin.
	 * 
	 * @param basin basin model holding this point's element.
	 * @param prefix to be used on the computed pathnames.
	 */
	public void applyStatistics(BasinModel basin, String prefix) {

		BasinElementBase element = basin.getElement(getName());
		
		for (Iterator iter = timeSeries.iterator(); iter.hasNext(); ){
			TimeSeriesFactory stype = (TimeSeriesFactory)iter.next();
			StatisticContainer container = findContainer(stype);
			ReservoirData sources = element.getReservoirData(stype);
			// Types with no container or no reservoir data at this element are skipped.
			if(container == null || sources == null){
				continue;
			}
			container.apply(sources, prefix);
		}
	}
	
	
	/**
	 * Records the summary statistics of the given simulation for the given time series type.
	 * 
	 * @param simulation simulation whose element holds the statistics.
	 * @param stype time series type the statistics belong to.
	 */
	private void updateStatistics(MonteCarloSimulation simulation, TimeSeriesFactory stype) {
		
		BasinElementBase element = simulation.getBasinModel().getElement(getName());
		StatisticEntry stat;
		
		// Only outflow and reservoir elevation carry statistics here; other types record nothing.
		if(stype.equals(TimeSeriesFactory.create(hms.model.data.TimeSeriesTypeEnum.OUTFLOW))){
			StatisticOutput statOut = findStatisticOutput(StatisticType.OUTFLOW_MAXIMUM);
			if(statOut != null){
				ElementStatistics stats = element.getStatistics();
				stat = null;
				/* Find Outflow Maximum */
				for(Iterator si = stats.getEntries().iterator(); si.hasNext();){
					StatisticEntry entry = (StatisticEntry)si.next();
					if(entry.getStatisticType().equals(StatisticType.OUTFLOW_MAXIMUM)){
						stat = entry;
						break;
					}
				}
				if(stat != null){
					stat.setTimeWindow(element.getTimeWindow());
					// Units are taken from the first realization only, matching how
					// StatisticOutput expects them.
					if(simulation.getCollectionSequence() == 1){
						statOut.setUnits(stat.getUnits());
					}
					// The collection sequence is the 1-based position in the output array.
					statOut.setValue(simulation.getCollectionSequence(), (HecDouble)stat.getValue());
				}
			}
			
			/* Find Outflow Volume */
			statOut = findStatisticOutput(StatisticType.OUTFLOW_VOLUME);
			if(statOut != null){
				ElementStatistics stats = element.getStatistics();
				stat = null;
				for(Iterator si = stats.getEntries().iterator(); si.hasNext();){
					StatisticEntry entry = (StatisticEntry)si.next();
					if(entry.getStatisticType().equals(StatisticType.OUTFLOW_VOLUME)){
						stat = entry;
						break;
					}
				}
				if(stat != null){
					stat.setTimeWindow(element.getTimeWindow());
					if(simulation.getCollectionSequence() == 1){
						statOut.setUnits(stat.getUnits());
					}
					statOut.setValue(simulation.getCollectionSequence(), (HecDouble)stat.getValue());
				}
			}
		}
		else if(stype.equals(TimeSeriesFactory.create(hms.model.data.TimeSeriesTypeEnum.RESERVOIR_ELEVATION))){
			StatisticOutput statOut = findStatisticOutput(StatisticType.POOL_ELEVATION_MAXIMUM);
			if(statOut != null){
				ReservoirStatistics stats = (ReservoirStatistics) element.getStatistics();
				stat = null;
				/* Find Pool Elevation Maximum */
				for(Iterator si = stats.getEntries().iterator(); si.hasNext();){
					StatisticEntry entry = (StatisticEntry)si.next();
					if(entry.getStatisticType().equals(StatisticType.POOL_ELEVATION_MAXIMUM)){
						stat = entry;
						break;
					}
				}
				if(stat != null){
					stat.setTimeWindow(element.getTimeWindow());
					if(simulation.getCollectionSequence() == 1){
						statOut.setUnits(stat.getUnits());
					}
					statOut.setValue(simulation.getCollectionSequence(), (HecDouble)stat.getValue());
				}
			}
		}
	}

	
	/** Writes a summary of this point to the given PrintWriter. */
	public void writeSummary(PrintWriter writer) {
		writer.println();
		writer.println("     Analysis Point: " + getName());
		for(Iterator iter = getTimeSeries().iterator(); iter.hasNext();){
			TimeSeriesFactory ts = (TimeSeriesFactory) iter.next();
			writer.println("     Time Series Type: " + ts.getType().toString());
		}
		writer.println("     End Analysis Point: ");
	}
	
	
	/** Parse the given List of parameters. */
	public void parseProperties(List params){
		Iterator iter = params.iterator();
		for(; iter.hasNext();){
			ParameterRecord param = (ParameterRecord)iter.next();
			// Parameters already consumed by another parser are skipped, and each one handled here
			// is marked used.
			if(param.processed){
				continue;
			}
			if(param.name.equalsIgnoreCase("TimeSeriesType")){
				TimeSeriesTypeEnum type = TimeSeriesTypeEnum.fromString(param.value);
				// Unknown type names are ignored silently but still marked used.
				if(type != TimeSeriesTypeEnum.UNKNOWN){
					TimeSeriesFactory ts = TimeSeriesFactory.create(type);
					if(ts != null){
						addTimeSeries(ts);
					}
				}
				param.processed = true;
			}
			else if(param.name.equalsIgnoreCase("EndAnalysisPoint")){
				param.processed = true;
			}
		}
	}

	/** Return the order of this AnalysisPoint in the run. */
	public int getOrder() {
		return 0;
	}
	
	
	//-------------------------------------//
	// TimeSeriesChange Listener support. //
	//-------------------------------------//

	
	/** adds a listener to the list of listeners */
	public void addListener(AnalysisPointListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/** removes a listener from the list of listeners */
	public void removeListener(AnalysisPointListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Creates a safe copy of the current List of listeners */
	private List copyListeners() {
		List list;
		synchronized (listeners) {
			list = new ArrayList(listeners);
		}
		return list;
	}
	
	/** Mark this Object as modified. */
	private void markModified(){
		// A null time marks the run modified; every add or remove does this before listeners fire.
		run.setLastModified(null);
	}
	
	/** Fires a event via the listener interface, that a timeSeries has been added. */
	private void fireTimeSeriesAdded(TimeSeriesFactory timeSeriesFactory) {
		markModified();
		List list = copyListeners();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			AnalysisPointListener listener = (AnalysisPointListener) iter.next();
			listener.onTimeSeriesAdded(timeSeriesFactory);
		}
	}

	/** Fires a event via the listener interface, that a timeSeries has been removed. */
	private void fireTimeSeriesRemoved(TimeSeriesFactory timeSeriesFactory) {
		markModified();
		List list = copyListeners();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			AnalysisPointListener listener = (AnalysisPointListener) iter.next();
			listener.onTimeSeriesRemoved(timeSeriesFactory);
		}
	}

	//--------------------------------//
	// Statistical Summary computation.     //
	//--------------------------------//

	
	/**
	 *  Sets the list of StatisticOutput for this AnalysisPoint.
	 * @param sos List of StatisticOutput Objects.
	 */
	protected void setStatisticOutputs(List sos){
		statisticOutputs = sos;
	}
	

	/**
	 * Clears and Initializes the preallocated statisticOutput arrays that will define statistical summaries.
	 * 
	 * @param size Allocated size required for the arrays.
	 */
	protected void initStatisticOutputs(int size) {
		// A list set to null through setStatisticOutputs is replaced rather than failing.
		try {
			statisticOutputs.clear();
		} catch (NullPointerException e) {
			statisticOutputs = new ArrayList();
		}
		Iterator it = getTimeSeries().iterator();
		for (; it.hasNext();) {
			TimeSeriesFactory ts = (TimeSeriesFactory) it.next();
			
			// Outflow yields two outputs, maximum and volume; reservoir elevation yields one;
			// other types yield none. Must match the types updateStatistics handles.
			if (ts.equals(TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW))) {
				/* Generate an OUTFLOW_MAXIMUM StatisticOutput */
				StatisticOutput so = new StatisticOutput(this, StatisticType.OUTFLOW_MAXIMUM);
				so.setSize(size);
				statisticOutputs.add(so);
				
				/* Generate an OUTFLOW_VOLUME StatisticOutput */
				so = new StatisticOutput(this, StatisticType.OUTFLOW_VOLUME);
				so.setSize(size);
				statisticOutputs.add(so);
			}
			else if(ts.equals(TimeSeriesFactory.create(TimeSeriesTypeEnum.RESERVOIR_ELEVATION))){
				/* Generate an POOL_ELEVATION_MAXIMUM StatisticOutput */
				StatisticOutput so = new StatisticOutput(this, StatisticType.POOL_ELEVATION_MAXIMUM);
				so.setSize(size);
				statisticOutputs.add(so);
			}
		}
	}

	/**
	 * sets the list of StatisticContainer for this AnalysisPoint.
	 * @param containers List of StatisticContainer Objects.
	 */
	protected void setStatisticContainers(List containers){
		statisticContainers = containers;
	}

	/**
	 * Initializes the list of StatisticContainer for this AnalysisPoint.
	 */
	protected void initStatisticContainers(){
		try {
			statisticContainers.clear();
		} catch (NullPointerException e) {
			/* statisticContainers was never instantiated, so create a new one */
			statisticContainers = new ArrayList();
		}

		for (Iterator ts = getTimeSeries().iterator(); ts.hasNext(); ) {
			TimeSeriesFactory stype = (TimeSeriesFactory) ts.next();
			
			// Containers are made only for outflow and reservoir elevation, the same types as the
			// outputs.
			if(stype.equals(TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW))){
				StatisticContainer sl = new StatisticContainer(stype);
				statisticContainers.add(sl);
			}
			else if(stype.equals(TimeSeriesFactory.create(TimeSeriesTypeEnum.RESERVOIR_ELEVATION))){
				StatisticContainer sl = new StatisticContainer(stype);
				statisticContainers.add(sl);
			}
		}
	}


	/**
	 * Stores the record info of every statistic container's mean, minimum, maximum and standard deviation records.
	 * 
	 */
	protected void writeStatistics() {
		// Each container is told the basin's sample count before units and record paths are read.
		int sampleCount = run.getBasinModel().getSampleCount();

		Iterator iter = statisticContainers.iterator();
		ComputeService cs = run.getComputeService();
		for (; iter.hasNext(); ) {
			StatisticContainer sl = (StatisticContainer)iter.next();
			
			sl.setSampleCount(sampleCount);
			TimeSeriesFactory ts = new TimeSeriesFactory(sl.getTimeSeriesType());
			Vector v = new Vector();
			String units = sl.getUnits(sampleCount);
			
			// The same factory and vector are reused; each modifier is set just before its record
			// is stored.
			v.add(sl.getRecordPath(TimeSeriesTypeModifierEnum.MEAN));
			ts.setModifier(TimeSeriesTypeModifierEnum.MEAN);
			cs.storeRecord(this, ts, units, run.getDssFileName(), v);
			v.clear();
			
			v.add(sl.getRecordPath(TimeSeriesTypeModifierEnum.MINIMUM));
			ts.setModifier(TimeSeriesTypeModifierEnum.MINIMUM);
			cs.storeRecord(this, ts, units, run.getDssFileName(), v);
			v.clear();
			
			v.add(sl.getRecordPath(TimeSeriesTypeModifierEnum.MAXIMUM));
			ts.setModifier(TimeSeriesTypeModifierEnum.MAXIMUM);
			cs.storeRecord(this, ts, units, run.getDssFileName(), v);
			v.clear();
			
			v.add(sl.getRecordPath(TimeSeriesTypeModifierEnum.MEAN_PLUS_STD_DEV));
			ts.setModifier(TimeSeriesTypeModifierEnum.MEAN_PLUS_STD_DEV);
			cs.storeRecord(this, ts, units, run.getDssFileName(), v);
			v.clear();
			
			v.add(sl.getRecordPath(TimeSeriesTypeModifierEnum.MEAN_MINUS_STD_DEV));
			ts.setModifier(TimeSeriesTypeModifierEnum.MEAN_MINUS_STD_DEV);
			cs.storeRecord(this, ts, units, run.getDssFileName(), v);
		}
	}
	
	protected List getStatisticContainers() {
		return statisticContainers;
	}

	/** Find the StatisticContainer whose time series type equals the given type.*/
	private StatisticContainer findContainer(TimeSeriesFactory stype) {
		StatisticContainer container = null;
		for(Iterator iter = statisticContainers.iterator(); iter.hasNext();){
			StatisticContainer temp = (StatisticContainer) iter.next();
			if(temp.getTimeSeriesType().equals(stype)){
				container = temp;
				break;
			}
		}
		return container;
	}

	//------------------------------//
	// StatisticOutput Support. //
	//------------------------------//

	/**
	 * Writes each StatisticOutput as paired data and stores its record info.
	 */
	protected void writePairedData() {
		ComputeService computeService = run.getComputeService();
		for(Iterator iter = statisticOutputs.iterator(); iter.hasNext(); ){
			StatisticOutput statOut = (StatisticOutput) iter.next();
			
			PairedDataContainer container = buildPairedDataContainer(statOut);
			// lastDefined gives the last set index, so pairs is the count up to it; 3 realizations
			// with index 2 last give 3 pairs with x values 1, 2, 3.
			int pairs = statOut.getValues().lastDefined() + 1;
			
			// With no values nothing is written, but the record info is still stored below.
			if(pairs > 0){
				double[] xOrdinates = new double[pairs];
				double[] yOrdinates = new double[pairs];
				HecDoubleArray values = statOut.getValues();
				
				for (int i = 0; i < pairs; ++i) {
					xOrdinates[i] = i + 1 ;
					yOrdinates[i] = values.value(i).value();
				}

				/* build the paired data container */
				container.numberOrdinates = pairs; /* store the count */
				container.xOrdinates = xOrdinates;
				container.yOrdinates = new double[1][];
				container.yOrdinates[0] = yOrdinates;
				container.numberCurves = 1;
				
				/* write the paired data to the DSS file */
				HecPairedData hecPairedData = new HecPairedData();
				hecPairedData.setDSSFileName(container.fileName);
				hecPairedData.setPathname(container.fullName);
				hecPairedData.write(container);
				hecPairedData.done();
			}

			/* stores the record info with the compute service */
			computeService.storeRecord(this, statOut.getType(), container.yunits, container.fileName, container.fullName);
		}
	}

	/** returns the List used for statistical processing */
	protected List getStatisticOutputs() {
		return statisticOutputs;
	}
	
	private StatisticOutput findStatisticOutput(StatisticType type){
		StatisticOutput stat = null;
		for(Iterator iter = statisticOutputs.iterator(); iter.hasNext();){
			StatisticOutput temp = (StatisticOutput) iter.next();
			if(temp.getType().equals(type)){
				stat = temp;
				break;
			}
		}
		return stat;
	}

	/**
	 * Constructs a container used to put the given statistic output of this point in the DSS File.
	 * @param statOut the statistic output to be written.
	 * @return the paired data container with pathname, units and file name set.
	 */
	private PairedDataContainer buildPairedDataContainer(StatisticOutput statOut) {
		PairedDataContainer pdc = new PairedDataContainer();
		// Each statistic gets its own C part, so every type is a separate record for the point.
		String cPart = "Realization-" + statOut.getType().toString();
		String fPart = run.getFPart();
		/* set the pathnames and DSS file name */
		DSSPathname pathname = new DSSPathname();
		pathname.setBPart(pointName);
		pathname.setCPart(cPart);
		// The E part is a single space rather than empty.
		pathname.setEPart(" ");
		pathname.setFPart(fPart);
		
		pdc.fullName = pathname.pathname();
		pdc.xunits = "";
		pdc.yunits = statOut.getUnits();
		pdc.fileName = run.getDssFileName();
		return pdc;
	}

	
}
