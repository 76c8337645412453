package hms.model.forecast;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.Project;
import hms.model.basin.BasinElement;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.FlowElement;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataCatalog;
import hms.model.project.ComputableComponent;
import hms.model.project.ComputeOptions;
import hms.model.project.ComputeProgress;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;
import hms.model.project.TimeWindow;
import hms.compute.ForecastComputeJob;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A forecast of the project: a basin model computed with a meteorologic model from the start
 * time to the forecast time, then, after its zone adjustments of method parameters and its
 * reservoir stage adjustments, from the forecast time to the end time. Read from its
 * "Forecast:" block of the project file.
 */
public class Forecast implements ComputableComponent
{
	private final Project project;
	private final String name;
	private String description = "";
	private String basinName = "";
	private String metName = "";
	private String runKey = "";
	private final HecTime startTime = new HecTime(10);
	private final HecTime forecastTime = new HecTime(10);
	private final HecTime endTime = new HecTime(10);
	private int timeInterval;
	private boolean adjustmentEnabled = true;
	private ReservoirReleaseForecastOption releaseOption = ReservoirReleaseForecastOption.MISSING_TO_LAST_VALID;
	private final List<ForecastZone> zones = new ArrayList<ForecastZone>();
	private final List<ZoneAdjustment> zoneAdjustments = new ArrayList<ZoneAdjustment>();
	private final List<GageForecast> reservoirAdjustments = new ArrayList<GageForecast>();
	/** The initial baseflow of the subbasins, in the order they were read or first asked for. */
	private final List<BaseflowEntry> baseflowEntries = new ArrayList<BaseflowEntry>();
	private final ComputeProgress computeProgress = new ComputeProgress();
	private final HecTime modifiedTime = new HecTime(10);
	private ComputeOptions computeOptions;
	private ForecastComputeJob computeJob;
	private boolean modified;
	/** Those that hear of the forecast's changes. */
	final List<ForecastEventListener> eventListeners = new java.util.concurrent.CopyOnWriteArrayList<ForecastEventListener>();
	/** The parameters the zone adjustments changed for the compute under way, with their values. */
	private final List<Object[]> changedParameters = new ArrayList<Object[]>();

	/**
	 * The forecast of the project's "Forecast:" block of that name, from the block's records.
	 */
	public Forecast(Project project, String name, List<ParameterRecord> records)
	{
		this.project = project;
		this.name = name;
		read(records);
		// A forecast that has just been read counts as unmodified.
		modified = false;
	}

	private void read(List<ParameterRecord> records)
	{
		// A missing date or clock record leaves its part empty. They are combined only after the
		// loop, so their records may come in any order.
		String startDate = "", startClock = "", forecastDate = "", forecastClock = "", endDate = "", endClock = "";
		for (int i = 0; i < records.size(); i++)
		{
			ParameterRecord record = records.get(i);
			String key = record.name;
			// A key repeated in the block keeps its last value.
			if (key.equalsIgnoreCase("Description")) description = record.value;
			else if (key.equalsIgnoreCase("Basin")) basinName = record.value;
			else if (key.equalsIgnoreCase("Precip")) metName = record.value;
			else if (key.equalsIgnoreCase("RunKey")) runKey = record.value;
			else if (key.equalsIgnoreCase("StartDate")) startDate = record.value;
			else if (key.equalsIgnoreCase("StartTime")) startClock = record.value;
			else if (key.equalsIgnoreCase("ForecastDate")) forecastDate = record.value;
			else if (key.equalsIgnoreCase("ForecastTime")) forecastClock = record.value;
			else if (key.equalsIgnoreCase("EndDate")) endDate = record.value;
			else if (key.equalsIgnoreCase("EndTime")) endClock = record.value;
			else if (key.equalsIgnoreCase("TimeInterval")) timeInterval = Integer.parseInt(record.value);
			else if (key.equalsIgnoreCase("SeasonalAdjustment")) adjustmentEnabled = record.value.equalsIgnoreCase("Yes");
			else if (key.equalsIgnoreCase("ReleaseOption")) releaseOption = ReservoirReleaseForecastOption.valueOf(record.value.toUpperCase());
			else if (key.equalsIgnoreCase("Zone") || key.equalsIgnoreCase("ZoneAdjustment") || key.equalsIgnoreCase("ReservoirAdjustment")
				|| key.equalsIgnoreCase("BaseflowAdjustment"))
			{
				// A block runs from its opening record to the matching "End" + key record, e.g.
				// "Zone" to "EndZone". With the opener at 3 and its end at 7, the part holds
				// records 4 to 7, end marker included, and reading resumes at 8. Without an end
				// marker the block takes every remaining record.
				int end = i + 1;
				while (end < records.size() && !records.get(end).name.equalsIgnoreCase("End" + key))
				{
					end++;
				}
				List<ParameterRecord> part = new ArrayList<ParameterRecord>(records.subList(i + 1, Math.min(end + 1, records.size())));
				readElement(key, record.value, part);
				i = end;
			}
		}
		startTime.set(startDate + " " + startClock);
		forecastTime.set(forecastDate + " " + forecastClock);
		endTime.set(endDate + " " + endClock);
	}

	/**
	 * A zone, a zone adjustment (named by its zone) or a reservoir adjustment (named by its
	 * reservoir) from its records.
	 */
	private void readElement(String key, String elementName, List<ParameterRecord> part)
	{
		if (key.equalsIgnoreCase("Zone"))
		{
			ForecastZone zone = new ForecastZone(elementName, this);
			zone.read(part);
			zones.add(zone);
		}
		else if (key.equalsIgnoreCase("ZoneAdjustment"))
		{
			ZoneAdjustment adjustment = new ZoneAdjustment(this);
			adjustment.setZoneName(elementName);
			adjustment.read(part);
			zoneAdjustments.add(adjustment);
		}
		else if (key.equalsIgnoreCase("BaseflowAdjustment"))
		{
			BaseflowEntry entry = new BaseflowEntry(elementName, this);
			entry.read(part);
			baseflowEntries.add(entry);
		}
		else if (getReservoir(elementName) != null)
		{
			GageForecast adjustment = new GageForecast(elementName, this);
			adjustment.read(part);
			reservoirAdjustments.add(adjustment);
		}
	}

	private BasinElement getReservoir(String elementName)
	{
		BasinModel model = getBasinModel();
		BasinElementBase element = model == null ? null : model.getElement(elementName);
		return element instanceof BasinElement && ((BasinElement) element).hasReservoir() ? (BasinElement) element : null;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Writes the forecast's block of the project file, as it is read.
	 */
	public void write(java.io.PrintWriter out)
	{
		out.println("Forecast: " + name);
		out.println("     Description: " + description);
		out.println("     Basin: " + basinName);
		out.println("     Precip: " + metName);
		// Written only when set, since getRunKey falls back to the forecast name when it is empty.
		if (runKey.length() > 0)
		{
			out.println("     Run Key: " + runKey);
		}
		writeTime(out, "Start", startTime);
		writeTime(out, "Forecast", forecastTime);
		writeTime(out, "End", endTime);
		out.println("     Time Interval: " + timeInterval);
		out.println("     Seasonal Adjustment: " + (adjustmentEnabled ? "Yes" : "No"));
		out.println("     Release Option: " + releaseOption);
		for (ForecastZone zone : zones)
		{
			out.println("     Zone: " + zone.getName());
			for (String elementName : zone.getElementNames())
			{
				out.println("     Zone Element: " + elementName);
			}
			out.println("     End Zone:");
		}
		for (ZoneAdjustment adjustment : zoneAdjustments)
		{
			if (adjustment.getParameter().getMethod().category() == hms.model.ComputationMethodCategory.UNDEFINED)
			{
				// an adjustment of no parameter is written as an undefined category, which reading refuses
				continue;
			}
			out.println("     Zone Adjustment: " + adjustment.getZoneName());
			adjustment.write(out);
			out.println("     End Zone Adjustment:");
		}
		for (GageForecast adjustment : reservoirAdjustments)
		{
			adjustment.write(out);
		}
		for (BaseflowEntry entry : baseflowEntries)
		{
			entry.write(out);
		}
		out.println("End:");
		out.println();
	}

	/**
	 * The "<kind> Date" and "<kind> Time" records of a time.
	 */
	private static void writeTime(java.io.PrintWriter out, String kind, HecTime time)
	{
		// The date is the text before the first comma and the clock is the trimmed text after it.
		// With no comma the whole text is the date and the clock is empty.
		String text = time.toString();
		int comma = text.indexOf(',');
		out.println("     " + kind + " Date: " + (comma < 0 ? text : text.substring(0, comma)));
		out.println("     " + kind + " Time: " + (comma < 0 ? "" : text.substring(comma + 1).trim()));
	}

	public ComputeType getComputeType()
	{
		return ComputeType.FORECAST;
	}

	public String getBasinName()
	{
		return basinName;
	}

	public String getBasinProxyName()
	{
		return basinName;
	}

	public String getMetName()
	{
		return metName;
	}

	public String getMetProxyName()
	{
		return metName;
	}

	public HecTime getStartTime()
	{
		// A new HecTime each time, so changing the returned time leaves the forecast's own as is.
		return new HecTime(startTime);
	}

	public HecTime getForecastTime()
	{
		return new HecTime(forecastTime);
	}

	public HecTime getEndTime()
	{
		return new HecTime(endTime);
	}

	/**
	 * Minutes between compute steps.
	 */
	public int getTimeInterval()
	{
		return timeInterval;
	}

	/**
	 * The seasonal adjustment of the forecast is on.
	 */
	public boolean isAdjustmentEnabled()
	{
		return adjustmentEnabled;
	}

	public ReservoirReleaseForecastOption getReservoirReleaseOption()
	{
		return releaseOption;
	}

	public void setReservoirReleaseOption(ReservoirReleaseForecastOption option)
	{
		if (option != releaseOption)
		{
			releaseOption = option;
			markModified();
		}
	}

	/**
	 * The reservoir adjustment of the reservoir of that name, or null.
	 */
	public GageForecast findReservoirElement(String reservoirName)
	{
		for (GageForecast adjustment : reservoirAdjustments)
		{
			if (DataCatalog.getNameComparator().equals(adjustment.getName(), reservoirName))
			{
				return adjustment;
			}
		}
		return null;
	}

	/**
	 * The forecast can be edited: the project's files can be saved.
	 */
	public boolean isSaveEnabled()
	{
		return true;
	}

	/**
	 * The key of the forecast's data overrides; the name when the block gives none.
	 */
	public String getRunKey()
	{
		return runKey.length() > 0 ? runKey : name;
	}

	public ComputeProgress getComputeProgress()
	{
		return computeProgress;
	}

	/**
	 * The data-store file of the forecast's results, "<forecast>.dss" in the project folder.
	 */
	public String getDssFilename()
	{
		return new File(project.projectDirectory(), StringUtil.toFileName(name, ".dss")).getPath();
	}

	/**
	 * The F part of the forecast's stored series for the compute options of the suffix.
	 */
	public String getResultsFile(String suffix)
	{
		// A forecast named "Flood" gives "RUN:FLOOD" for the empty suffix and "RUN:FLOOD_A" for
		// suffix "a".
		return "RUN:" + name.toUpperCase() + (suffix.length() > 0 ? "_" + suffix.toUpperCase() : "");
	}

	/**
	 * The basin model of the forecast, or null when the project has none of that name.
	 */
	public BasinModel getBasinModel()
	{
		BasinProxy proxy = project.getBasinProxy(basinName);
		if (proxy == null)
		{
			return null;
		}
		BasinModel model = proxy.getModel();
		proxy.release();
		return model;
	}

	/**
	 * The element of that name in the forecast's basin model.
	 */
	public BasinElementBase getDataManager(String elementName)
	{
		// The basin model must exist: a missing one makes this throw NullPointerException.
		return getBasinModel().getElement(elementName);
	}

	/**
	 * The elements of the forecast's basin model.
	 */
	public List getElements()
	{
		BasinModel model = getBasinModel();
		return model == null ? new ArrayList() : model.getElements(hms.model.project.ComponentType.UNSPECIFIED);
	}

	/**
	 * The reservoir adjustments, in the order of the block.
	 */
	public List<GageForecast> getReservoirElements()
	{
		// Returns the forecast's own list, not a copy, so changes to it change the forecast; the
		// same holds for the zones and zone adjustments.
		return reservoirAdjustments;
	}

	/**
	 * The zones of the forecast, in the order of the block.
	 */
	public List<ForecastZone> getZones()
	{
		return zones;
	}

	/**
	 * The initial baseflow of the subbasin of that name; a new one, with nothing set, when the
	 * forecast has none yet.
	 */
	public BaseflowEntry getBaseflowAlternative(String subbasinName)
	{
		// Asking for a subbasin without an entry adds one, so from then on it is written with the
		// forecast and applied on every compute. Adding it does not mark the forecast modified.
		BaseflowEntry entry = baseflowEntries.stream().filter(e -> DataCatalog.getNameComparator().equals(e.getName(), subbasinName))
			.findFirst().orElse(null);
		if (entry == null)
		{
			entry = new BaseflowEntry(subbasinName, this);
			baseflowEntries.add(entry);
		}
		return entry;
	}

	public List<ZoneAdjustment> getZoneAdjustments()
	{
		return zoneAdjustments;
	}

	/**
	 * The zone of that name, or null.
	 */
	public ForecastZone getZone(String zoneName)
	{
		for (ForecastZone zone : zones)
		{
			if (DataCatalog.getNameComparator().equals(zone.getName(), zoneName))
			{
				return zone;
			}
		}
		return null;
	}

	/**
	 * The adjustment of the zone for the same parameter (and instance), or null.
	 */
	ZoneAdjustment findZoneAdjustment(String zoneName, NumericMethodParameter parameter)
	{
		for (ZoneAdjustment adjustment : zoneAdjustments)
		{
			if (DataCatalog.getNameComparator().equals(adjustment.getZoneName(), zoneName)
				&& adjustment.getParameter().getParameterType() == parameter.getParameterType()
				&& adjustment.getParameter().getAttribute() == parameter.getAttribute())
			{
				return adjustment;
			}
		}
		return null;
	}

	/**
	 * Decimal places of the parameters the zone adjustments read.
	 */
	public int getPrecision()
	{
		return ApplicationSettings.getInstance().getPrecision();
	}

	/**
	 * The zone's value of the parameter: the mean of its value over the zone's elements that have
	 * it; undefined when none has.
	 */
	public FormattedValue computeZoneValue(String zoneName, NumericMethodParameter parameter)
	{
		// The result starts undefined. It stays undefined when the zone or basin model is missing
		// or no element has a defined value.
		FormattedValue result = new FormattedValue(parameter.getValue());
		result.setFromDouble(new HecDouble());
		ForecastZone zone = getZone(zoneName);
		BasinModel model = getBasinModel();
		if (zone == null || model == null)
		{
			return result;
		}
		double sum = 0.0;
		int count = 0;
		for (String elementName : zone.getElementNames())
		{
			BasinElementBase element = model.getElement(elementName);
			FormattedValue value = element instanceof FlowElement ? ((FlowElement) element).getParameter(parameter) : null;
			if (value != null && value.isDefined())
			{
				sum += value.getHecDouble().value();
				count++;
			}
		}
		if (count > 0)
		{
			// Elements lacking the parameter are skipped, not counted as zero: values 2 and 4 and
			// one missing give 6 / 2 = 3. The precision is that of the parameter's own value.
			result.setFromDouble(new HecDouble(sum / count, parameter.getValue().getHecDouble().precision()));
		}
		return result;
	}

	/**
	 * A zone adjustment that overrides the zone default changed: the results no longer hold.
	 */
	public void applyZoneOverride(ZoneAdjustment adjustment)
	{
		invalidateResults();
	}

	/**
	 * A zone adjustment that follows the zone default changed: the results no longer hold.
	 */
	public void applyZoneDefault(ZoneAdjustment adjustment)
	{
		invalidateResults();
	}

	/**
	 * The kind of a zone adjustment changed: the results no longer hold.
	 */
	public void refreshAdjustments()
	{
		invalidateResults();
	}

	/**
	 * At the forecast time: each zone adjustment changes its parameter in every element of its
	 * zone (set, multiplied or incremented), and each reservoir adjustment that resets the stage
	 * sets its reservoir's elevation.
	 */
	public void applyZoneAdjustments(List basins)
	{
		for (ZoneAdjustment adjustment : zoneAdjustments)
		{
			ForecastZone zone = getZone(adjustment.getZoneName());
			// Adjustments whose zone no longer exists, or whose value is undefined, change
			// nothing.
			if (zone == null || !adjustment.getValue().isDefined())
			{
				continue;
			}
			for (Object item : basins)
			{
				// Every item must be a FlowElement; any other element makes the cast throw
				// ClassCastException.
				FlowElement element = (FlowElement) item;
				// Membership goes by the catalog's name comparator. Elements outside the zone, or
				// without a defined value, are left as they are.
				FormattedValue value = zone.getElementNames().stream().anyMatch(n -> DataCatalog.getNameComparator().equals(n, element.getName()))
					? element.getParameter(adjustment.getParameter()) : null;
				if (value != null && value.isDefined())
				{
					double adjusted = adjustment.getAdjustmentType().apply(value.getHecDouble().value(), adjustment.getValue().getHecDouble().value());
					// The old value is saved as a new HecDouble before each change, once per
					// change, so restoreParameters can undo every step after the compute.
					changedParameters.add(new Object[]{element, adjustment.getParameter(), new HecDouble(value.getHecDouble())});
					// The adjusted value keeps the old value's precision. Adjustments run in list
					// order, so two on the same parameter of an element build on each other.
					element.setParameter(adjustment.getParameter(), new HecDouble(adjusted, value.getHecDouble().precision()));
				}
			}
		}
		for (GageForecast adjustment : reservoirAdjustments)
		{
			BasinElement reservoir = getReservoir(adjustment.getName());
			if (reservoir != null)
			{
				adjustment.applyForecastValue(getForecastTime(), reservoir);
			}
		}
	}

	/**
	 * The compute options of the suffix ("" the default), or null when there are none.
	 */
	public ComputeOptions getComputeOptions(String suffix)
	{
		// Only the default options exist: any non-empty suffix gets null.
		if (suffix != null && suffix.length() > 0)
		{
			return null;
		}
		if (computeOptions == null)
		{
			computeOptions = new ComputeOptions(name, new HecTime(10));
		}
		return computeOptions;
	}

	/**
	 * The suffix whose results are shown: the default.
	 */
	public String getActiveSuffix()
	{
		return "";
	}

	/**
	 * The stored results of the compute options of the suffix, or null when there are none.
	 */
	public synchronized ForecastComputeJob getComputeJob(String suffix)
	{
		return suffix == null || suffix.length() == 0 ? getDefaultComputeJob() : null;
	}

	public synchronized ForecastComputeJob getDefaultComputeJob()
	{
		// Made on first use. The method is synchronized, so concurrent callers share one job.
		if (computeJob == null)
		{
			computeJob = new ForecastComputeJob(this, "");
		}
		return computeJob;
	}

	/**
	 * The elements computed now go into the stored results with the compute time, which are
	 * written to the forecast's results file.
	 */
	public void storeResults(ComputeOptions options, String target)
	{
		// The options of the last stored compute replace those held, so getComputeOptions returns
		// them afterwards.
		computeOptions = options;
		ForecastComputeJob job = getDefaultComputeJob();
		job.update(getElements(), options.getComputeTime());
		job.setExecutionTime(StringUtil.fromHecTime(options.getComputeTime()));
		job.save();
	}

	public boolean isComputed()
	{
		return getDefaultComputeJob().hasResults();
	}

	public boolean isResultAvailable()
	{
		return getDefaultComputeJob().hasResults();
	}

	/**
	 * Its basin and meteorologic models are in the project and its times are set.
	 */
	public boolean isValid()
	{
		return project.getBasinProxy(basinName) != null && project.getMetProxy(metName) != null
			&& startTime.isDefined() && forecastTime.isDefined() && endTime.isDefined();
	}

	/**
	 * Reports what is wrong with the zone and reservoir adjustments; returns the number of errors.
	 */
	public int validate()
	{
		List<ForecastElement> elements = new ArrayList<ForecastElement>(zoneAdjustments);
		elements.addAll(reservoirAdjustments);
		// Sums over every element rather than stopping at the first error, so each adjustment
		// reports its own problems.
		return elements.stream().mapToInt(ForecastElement::validate).sum();
	}

	/**
	 * When the forecast itself last changed; undefined when it has not changed since it was read.
	 */
	public HecTime getModifiedTime()
	{
		return new HecTime(modifiedTime);
	}

	public void markModified()
	{
		modified = true;
		modifiedTime.setCurrent();
	}

	public boolean isModified()
	{
		return modified;
	}

	/**
	 * The results no longer hold for the forecast as it is now.
	 */
	public void invalidateResults()
	{
		// Unlike markModified, this moves only the time and leaves the modified flag as is.
		modifiedTime.setCurrent();
	}

	/**
	 * The compute of the forecast: its window from the start to the end time at its interval.
	 */
	public ForecastComputation getComputation()
	{
		HecTime now = new HecTime(10);
		now.setCurrent();
		ForecastComputation computation = new ForecastComputation(project, this, false);
		// The window spans start to end time; the computation splits it at the forecast time.
		TimeWindow window = new TimeWindow(name, startTime, endTime, timeInterval);
		computation.setComputeRecord(new ComputeRecord(ComputeType.FORECAST, name, window, new ComputeOptions(name, now)), this, basinName, metName);
		return computation;
	}

	public boolean compute()
	{
		return compute(getComputation());
	}

	/**
	 * Computes the forecast: the reservoir adjustments set their reservoirs' initial stage, then
	 * both passes run. True when the compute succeeded.
	 */
	public boolean compute(ForecastComputation computation)
	{
		// The proxy is held for the whole compute and released only in the finally block, and only
		// when it gave a model.
		BasinProxy proxy = project.getBasinProxy(basinName);
		BasinModel model = proxy == null ? null : proxy.getModel();
		List<double[]> baseflowBefore = new ArrayList<double[]>();
		try
		{
			for (BaseflowEntry entry : baseflowEntries)
			{
				// Each entry's result is saved by position so the finally block can put it back.
				baseflowBefore.add(entry.applyInitialValue());
			}
			for (GageForecast adjustment : reservoirAdjustments)
			{
				BasinElement reservoir = getReservoir(adjustment.getName());
				if (reservoir != null)
				{
					adjustment.applyInitialValue(reservoir);
				}
			}
			return computation.compute();
		}
		finally
		{
			// Entries are only ever appended to baseflowEntries, so index i here still names the
			// entry whose old value was saved at i. A null is not restored.
			for (int i = 0; i < baseflowBefore.size(); i++)
			{
				if (baseflowBefore.get(i) != null)
				{
					baseflowEntries.get(i).restoreInitialValue(baseflowBefore.get(i));
				}
			}
			// Runs in the finally block so the zone adjustments are undone even when the compute
			// fails or throws.
			restoreParameters();
			if (model != null)
			{
				proxy.release();
			}
		}
	}

	/**
	 * The parameters the zone adjustments changed go back to their values: the adjustments hold
	 * for the forecast's compute only.
	 */
	private void restoreParameters()
	{
		// Restored newest first, so an element changed twice ends at its original value. 10
		// multiplied by 2 saves 10, then adding 5 saves 20; undoing in reverse sets 20, then 10.
		for (int i = changedParameters.size() - 1; i >= 0; i--)
		{
			Object[] changed = changedParameters.get(i);
			((FlowElement) changed[0]).setParameter((NumericMethodParameter) changed[1], (HecDouble) changed[2]);
		}
		changedParameters.clear();
	}

	public String toString()
	{
		return name;
	}
}
