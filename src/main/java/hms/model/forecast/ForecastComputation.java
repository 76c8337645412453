/*
 * Runs a forecast as two consecutive simulations over one compute record: a pass from the start
 * time to the forecast time, then a pass from the forecast time to the end, with zone adjustments
 * applied and the running flag set. runForecast drives the sequence: it validates, initializes the
 * models, counts progress steps, computes both passes and saves results. Whether it succeeds or
 * fails, it always ends the compute and closes the log and DSS file. processDataSets and
 * applyParameter decide, for each data set used by the meteorologic model and basin elements,
 * whether a grid-set override is applied or cleared.
 */
package hms.model.forecast;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.Localizer;
import hms.model.ModelException;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataChangeEvent;
import hms.model.data.DataCatalog;
import hms.model.data.DataOverride;
import hms.model.data.DataReference;
import hms.model.data.DataSet;
import hms.model.data.DataSource;
import hms.model.data.GridMapping;
import hms.model.data.ParameterGrid;
import hms.model.data.ParameterGridType;
import hms.model.data.TimeSeriesGageType;
import hms.model.data.WritableDataSet;
import hms.model.project.ComputeOptions;
import hms.model.project.ComputeProgress;
import hms.model.project.ComputeRecord;
import hms.model.project.ProjectComputation;
import hms.model.project.TimeWindow;
import hms.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class ForecastComputation extends ProjectComputation
{
	/**
	 * The forecast being computed; it supplies the time bounds, DSS file name, run key, zone
	 * adjustments and progress object.
	 */
	Forecast model;
	/**
	 * True only while the pass from the forecast time onward is computed; it is not reset when the
	 * run ends.
	 */
	private boolean running;

	/**
	 * This constructor takes the model as an argument.
	 */
	public ForecastComputation (Project project, Forecast model, 
		boolean dss6mode)
	{
		super (project, dss6mode);
		this.model = model;
		running = false;
	}

	private Forecast getModel()
	{
		return model;
	}

	private String getModelName()
	{
		return getModel().getName();
	}

	@Override
	public String getRunName()
	{
		return getModelName();
	}

	@Override
	public PrintWriter openLogWriter()
	{
		// A null path means no log and returns a null writer. An empty path is reported and aborts
		// with ModelException. A file that cannot be opened also returns null, so callers must
		// accept a null writer.
		ComputeRecord cr = getComputeRecord();
		String path = StringUtil.getLogFilePath(
		DataCatalog.getProjectDirectory(), cr.getName());
		PrintWriter writer = null;
		if (path != null)
		{
			if (path.length() == 0)
			{
				Object args[] = new Object[] { 
					cr.getName() };
				ErrorProcessor.notifyError(
					15454, 
					args, 
					ErrorLevel.ERROR,
					ErrorDestination.DISPLAYLIST);
				throw new ModelException(
					ErrorProcessor.getMessage(
					15454, args));
			}
			File file = new File(path);
			try
			{
				writer = new PrintWriter(new FileWriter(
					file));
			}
			catch (IOException ioe)
			{
				writer = null;
			}
		}
		return writer;
	}
	
	@Override
	public void setDataFlag(boolean dss6Mode)
	{
		ApplicationSettings.getDataManager().setDss6Mode(model, dss6Mode);
	}

	@Override
	public ComputeProgress getProgress()
	{
		return getModel().getComputeProgress();
	}

	@Override
	protected void prepareSteps()
	{
		// Total steps are the meteorologic steps over the full input window plus the basin steps;
		// each basin count is taken right after the compute window it should cover is set.
		ComputeProgress progress = getProgress ();
		progress.setComputation(this);
		int nominalSteps;
		int forecastSteps;
		int totalSteps;
		TimeWindow tw = getComputeRecord().getTimeWindow();
		HecTime startTime = tw.getStartTime();
		HecTime endTime = tw.getEndTime();
		List basins = getElementList();
		setInputTimeWindow(startTime, endTime);
		nominalSteps = getMeteorologicModel().countSteps(basins);
		BasinModel bm = getBasinModel();
		HecTime forecastTime = getModel().getForecastTime();
		// The window is split only for a defined forecast time strictly between start and end:
		// e.g. 96 meteorologic steps plus 48 basin steps before and 48 after gives 192. A forecast
		// time equal to either bound takes the single-window branch.
		if (   forecastTime.isDefined()
			&& forecastTime.greaterThan(startTime)
			&& forecastTime.lessThan(endTime))
		{
			setComputeTimeWindow(startTime, forecastTime);
			forecastSteps = bm.countSteps(basins);
			totalSteps = nominalSteps + forecastSteps;
			setComputeTimeWindow(forecastTime, endTime);
			forecastSteps = bm.countSteps(basins);
			totalSteps += forecastSteps;
		}
		else
		{
			setComputeTimeWindow(startTime, endTime);
			totalSteps = nominalSteps + bm.countSteps(basins);
		}
		progress.setTotalSteps(totalSteps);
		this.setProgress(progress);
	}
	
	@Override
	protected void validateTimeWindow()
	{
		// Starts from the errors checkTimeWindow counts, then checks that the forecast's
		// start-to-forecast and forecast-to-end spans are aligned to the record's interval; every
		// failure is reported before one ModelException is thrown.
		TimeWindow tw = getComputeRecord().getTimeWindow();
		int dt = tw.getTimeInterval();
		int errorCount = checkTimeWindow(
			tw.getStartTime(), tw.getEndTime(), dt);
		HecTime startTime = getModel().getStartTime();
		HecTime forecastTime = getModel().getForecastTime();
		if (StringUtil.isAligned(startTime, forecastTime, dt) == false)
		{
			Object errorArgs[] = new Object[3];
			errorArgs[0] = DataCatalog.formatTime(
				startTime, true);
			errorArgs[1] = DataCatalog.formatTime(
				forecastTime, true);
			errorArgs[2] = Integer.toString(dt);
			ErrorProcessor.notifyError(
				15455,
				errorArgs,
				ErrorLevel.ERROR,
				ErrorDestination.DISPLAYLIST);
			errorCount += 1;
		}
		HecTime endTime = getModel().getEndTime();
		if (StringUtil.isAligned(forecastTime, endTime, dt) == false)
		{
			Object errorArgs[] = new Object[3];
			errorArgs[0] = DataCatalog.formatTime(
				forecastTime, true);
			errorArgs[1] = DataCatalog.formatTime(
				endTime, true);
			errorArgs[2] = Integer.toString(dt);
			ErrorProcessor.notifyError(
				15456,
				errorArgs,
				ErrorLevel.ERROR,
				ErrorDestination.DISPLAYLIST);
			errorCount += 1;
		}
		if (errorCount > 0)
		{
			throw new ModelException();
		}
	}

	@Override
	protected boolean runForecast (boolean seasonallyAdjust)
	{
		// The log stream is installed before the first notification so every message reaches the
		// log; the finally block detaches and closes it.
		PrintWriter logWriter = openLogWriter();
		ErrorProcessor.setLogFileStream(logWriter);
		DataCatalog.setComputeDssFile(model.getDssFilename());

		HecTime computeTime = new HecTime(0);
		try
		{
			computeTime.setCurrent ();
			Object args[] = new Object[2];
			args[0] = getModelName();
			args[1] = DataCatalog.formatTime(computeTime, true);
			ErrorProcessor.notifyError (
				15451, args,
				ErrorLevel.NOTE,
				ErrorDestination.DISPLAYLIST);
			setComputeTime(computeTime);
			beginCompute();
			// Validation runs before any model is initialized, so an invalid window or forecast
			// stops the run with nothing computed.
			validateTimeWindow();
			if (getModel().validate() > 0)
			{
				throw new ModelException();
			}

			// A forced setting or a forecast with adjustment enabled sets the flag to true, so the
			// caller's false value survives only when neither condition holds.
			if (ApplicationSettings.getInstance().isAdjustmentForced ())
			{
				seasonallyAdjust = true;
			}
			else if (this.model.isAdjustmentEnabled ()) 
			{
				seasonallyAdjust = true;
			}
			
			// Runs before prepareSteps and the lines below, which use the meteorologic and basin
			// models.
			initializeModels();
			BasinModel basinModel = getBasinModel();
			List basins = getElementList();
			
			prepareSteps();
			ComputeProgress progress = getProgress();
			progress.start();
			prepareCompute(seasonallyAdjust);
			ComputeRecord computeRecord = getComputeRecord();
			TimeWindow tw = computeRecord.getTimeWindow();
			HecTime startTime = new HecTime(tw.getStartTime());
			HecTime endTime = new HecTime(tw.getEndTime());
			ComputeOptions co = computeRecord.getComputeOptions();
			basinModel.setComputeOption(tw.getComputeOption());
			basinModel.setOutputOption(tw.getOutputOption());
			
			// Run normal (pre-condition) simulation up to the forecast time.
			boolean saveState = false;
			HecTime forecastTime = getModel().getForecastTime();
			setComputeTimeWindow(startTime, forecastTime);
			setRunning(false);
			// Elements are initialized at the start time without saving state, with isRunning
			// false for this whole pass.
			basinModel.initializeElements(basins, seasonallyAdjust, startTime, saveState, co);
			computeInputs();
			computeElements(seasonallyAdjust);
	
			// Run forecast simulation from the forecast time on.
			setComputeTimeWindow(forecastTime, endTime);
			// Switched before zone adjustments and second-pass inputs are prepared, so anything
			// checking isRunning from here on sees the forecast part.
			setRunning(true);
			
			// Zone adjustments are applied only after the first pass is computed, and
			// resumeElements replaces initializeElements, so elements are not initialized a second
			// time at the forecast time.
			getModel().applyZoneAdjustments(basins);
			computeInputs();
			basinModel.resumeElements(basins);
			
			computeElements(seasonallyAdjust);
			// Forecast results are stored before saveResults, and progress is marked complete only
			// after both return.
			getModel().storeResults(co, getResultsTarget());
			
			saveResults();
			progress.setComplete(true);
			
			HecTime currentTime = new HecTime(0);
			currentTime.setCurrent ();
			args = new Object [2];
			args[0] = getModelName ();
			args[1] = DataCatalog.formatTime(currentTime, true);
			ErrorProcessor.notifyError (15452, args, ErrorLevel.NOTE,
				ErrorDestination.DISPLAYLIST);
			setComputeSuccess(true);
		}
		catch (ModelException me)
		{
			// Only ModelException is handled: progress is marked incomplete, a warning with the
			// current time is reported and false is returned; other exceptions propagate.
			ComputeProgress progress = getProgress ();
			progress.setComplete(false);
			HecTime currentTime = new HecTime(0);
			currentTime.setCurrent();
			Object args[] = new Object[2];
			args[0] = getModelName ();
			args[1] = DataCatalog.formatTime(currentTime, true);
			ErrorProcessor.notifyError (
				15453,
				args,
				ErrorLevel.WARNING,
				ErrorDestination.DISPLAYLIST);
			setComputeSuccess(false);
			return false;
		}
		finally
		{
			// Runs in every outcome: the compute ends, the log is detached before closing, the
			// computing flag is cleared and the forecast's DSS file is closed.
			endCompute();
			ErrorProcessor.setLogFileStream(null);
			if (logWriter != null)
			{
				logWriter.close();
			}
			DataCatalog.setComputing(false);
			HecDSSFileAccess.close(
				model.getDssFilename(), false);
		}
		return true;
	}

	/**
	 * This method returns a flag to tell whether the forecast part of the run is being computed.
	 */
	@Override
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Change the run state.
	 */
	private void setRunning (boolean newRunning)
	{
		this.running = newRunning;
	}

	@Override
	public ReservoirReleaseForecastOption getReleaseOption()
	{
		return getModel().getReservoirReleaseOption();
	}

	@Override
	protected void processDataSets (List basinElementList, ComputeRecord computeRecord)
	{
		// A treatment that is empty or equals the localized forecast-default label clears the
		// override of every data set found.
		ComputeOptions co = computeRecord.getComputeOptions();
		String treatment = co.getDataTreatment();
		boolean useDefault = false;
		if (   treatment.length() == 0
			|| treatment.equalsIgnoreCase(Localizer.getString(
			"MainFrame_CurrentCompute_ForecastDefault")))
		{
			useDefault = true;
		}
		String pathPrefix = co.getDefaultDssFile();
		Iterator it = getMeteorologicModel().getDataReferences().iterator();
		String parameterGridSetName = computeRecord.getGridSetName();
		
		GridMapping gms = ApplicationSettings.getGridMapping(
			parameterGridSetName);
		// An unknown named grid set is only a warning; gms stays null, so every data set below is
		// cleared.
		if (parameterGridSetName.length() > 0 && gms == null)
		{
			Object[] args = new Object[1];
			args[0] = parameterGridSetName;
			ErrorProcessor.notifyError(
				15450, 
				args, 
				ErrorLevel.WARNING, 
				ErrorDestination.DISPLAYLIST);
		}
		// Type 2 references are looked up as parameter grids and type 0 as gage sources; other
		// types and unfound names are skipped. An override is applied only with a grid set in use,
		// no default treatment, overrides allowed and a matching override for that name and
		// parameter type; otherwise it is cleared.
		while (it.hasNext())
		{
			DataReference dr = (DataReference)it.next();
			if (dr.type.dataType () == 2)
			{
				ParameterGrid pg = ApplicationSettings.getParameterGrid(dr.name, (ParameterGridType)dr.type);
				if (pg != null)
				{
					DataSet ds = pg.getDataSet();
					if (gms == null || useDefault)
					{
						ds.clearOverride();
					}
					else
					{
						DataOverride overrideDataPointer = gms.getOverride(pg.getName(), pg.getParameterType());
						if (ds.isOverrideAllowed() == true && overrideDataPointer != null)
						{
							applyParameter(ds, overrideDataPointer, pathPrefix);
						}
						else
						{
							ds.clearOverride();
						}
					}
				}
			}
			else if (dr.type.dataType() == 0)
			{
				DataSource source = ApplicationSettings.getDataSource(dr.name, (TimeSeriesGageType)dr.type);
				if (source != null)
				{

					DataSet ds = source.getDataSet();
					if (gms == null || useDefault)
					{
						ds.clearOverride();
					}
					else
					{
						DataOverride overrideDataPointer = gms.getOverride(
							source.getName(), source.getParameterType());
						if (ds.isOverrideAllowed() == true && overrideDataPointer != null)
						{
							applyParameter(ds, overrideDataPointer, pathPrefix);
						}
						else
						{
							ds.clearOverride();
						}
					}
				}
			}
		}
		// Unless element data is skipped, the same rule applies to the data each basin element
		// adds; a data set also used by the meteorologic model is processed again.
		if (!isElementDataSkipped())
		{
			// Collect the data referenced by the basin elements.
			DataChangeEvent dce = new DataChangeEvent();
			Iterator eit = basinElementList.iterator();
			while (eit.hasNext())
			{
				BasinElementBase element = (BasinElementBase)eit.next();
				element.addDataReferences(dce);
			}
			
			Iterator dcit = dce.iterator();
			while (dcit.hasNext())
			{
				DataReference dr = (DataReference)dcit.next();
				if (dr.type.dataType () == 2)
				{
					ParameterGrid pg = ApplicationSettings.getParameterGrid(dr.name, (ParameterGridType)dr.type);
					if (pg != null)
					{
						DataSet ds = pg.getDataSet();
						if (gms == null || useDefault)
						{
							ds.clearOverride();
						}
						else
						{
							DataOverride overrideDataPointer = gms.getOverride(pg.getName(), pg.getParameterType());
							if (ds.isOverrideAllowed() == true && overrideDataPointer != null)
							{
								applyParameter(ds, overrideDataPointer, pathPrefix);
							}
							else
							{
								ds.clearOverride();
							}
						}
					}
				}
				else if (dr.type.dataType() == 0)
				{
					DataSource source = ApplicationSettings.getDataSource(dr.name, (TimeSeriesGageType)dr.type);
					if (source != null)
					{
						DataSet ds = source.getDataSet();
						if (gms == null || useDefault)
						{
							ds.clearOverride();
						}
						else
						{
							DataOverride overrideDataPointer = gms.getOverride(
								source.getName(), source.getParameterType());
							if (ds.isOverrideAllowed() == true && overrideDataPointer != null)
							{
								applyParameter(ds, overrideDataPointer, pathPrefix);
							}
							else
							{
								ds.clearOverride();
							}
						}
					}
				}
			}
		}
	}

	private void applyParameter(DataSet dataSet, DataOverride dataPointer, String pathPrefix)
	{
		// The data set must be a WritableDataSet or the cast throws ClassCastException.
		WritableDataSet wds = (WritableDataSet)dataSet;
		// After the reset, the file comes from the override if non-empty, else the options'
		// default DSS file if non-empty, else the data set's defaults.
		wds.resetOverride();
		
		// confirm data path
		if (dataPointer.getDssFilename() != null && dataPointer.getDssFilename().length() >= 1)
		{
			// use path from the override
			wds.setDssFilename(dataPointer.getDssFilename());
		}
		else if (pathPrefix != null && pathPrefix.length() > 0)
		{
			// use path prefix
			wds.setDssFilename(pathPrefix);
		}
		else
		{
			wds.setDssFilename(wds.getDefaults().getDssFilename());
		}
		
		// set DSS file path in data source
		
		if (dataPointer.usesForecastFPart())
		{
			// For example, a run key starting "R7" gives F part R7; a key shorter than two
			// characters makes substring throw StringIndexOutOfBoundsException.
			DSSPathname dssPathname = new DSSPathname(dataPointer.getDssPathname());
			// derive F part from the first two characters of the forecast key
			dssPathname.setFPart(this.model.getRunKey().substring(0, 2));
			wds.setDssPathname(dssPathname.pathname());
		}
		else
		{
			wds.setDssPathname(dataPointer.getDssPathname());
		}
	}
}
