package hms.model.montecarlo;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.compute.ComputeService;
import hms.compute.ProjectContext;
import hms.model.NamedParameter;
import hms.model.NumericMethodParameter;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.routing.MuskingumParameterType;
import hms.model.data.DataCatalog;
import hms.model.basin.transform.SGraphTransformParameterType;
import hms.model.basin.transform.SnyderParameterType;
import hms.model.project.ComputableComponent;
import hms.model.project.ComputeTaskBase;
import hms.model.project.ComputeType;
import hms.model.project.Run;
import hms.model.project.RunChangeListener;
import hms.model.project.TimeWindow;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.RealDistribution;
import org.apache.commons.math3.distribution.UniformRealDistribution;
import org.apache.commons.math3.random.MersenneTwister;
import org.apache.commons.math3.random.RandomGenerator;

/**
 * An uncertainty (Monte Carlo) analysis: its simulation run computed again for each realization
 * with method parameters of basin elements sampled from their distributions, and at each analysis
 * point the realizations' series, their statistics at each step, and the peak, volume and maximum
 * pool of each realization. It is an "Uncertainty Analysis:" block of the project file:
 * <pre>
 *      Run: (simulation run)
 *      Realizations: (count)
 *      Seed: (random seed)
 *      Parameter: (element)            one group per sampled parameter
 *      Method Parameter: (name)
 *      Distribution: Uniform | Normal
 *      Minimum: / Maximum:             uniform
 *      Mean: / Standard Deviation:     normal
 *      End Parameter:
 *      Analysis Point: (element)       one group per point
 *      Time Series Type: (kind)
 *      End Analysis Point:
 * </pre>
 */
public class MonteCarloRun implements ComputableComponent, Comparable<MonteCarloRun> {
	private final Project project;
	private final MonteCarloManager manager;
	private final String name;
	private final RunSettings settings = new RunSettings();
	private final List<Sample> samples = new ArrayList<Sample>();
	private final List<AnalysisPoint> points = new ArrayList<AnalysisPoint>();
	private final List<RunChangeListener> listeners = new CopyOnWriteArrayList<RunChangeListener>();
	/**
	 * Stamp set through setLastModified.
	 */
	private final HecTime lastModified = new HecTime(10);
	/**
	 * Empty until a compute in this session succeeds; isComputed tests its length.
	 */
	private String lastComputeTime = "";
	private ProjectContext results;
	private MonteCarloSimulation lastSimulation;

	public MonteCarloRun(Project project, MonteCarloManager manager, String name) {
		this.project = project;
		this.manager = manager;
		this.name = name;
	}

	/**
	 * Takes the records of its block.
	 */
	void read(List<ParameterRecord> records) {
		// Record names are compared without regard to case. A bad count or seed throws
		// NumberFormatException out of the read.
		for (int i = 0; i < records.size(); i++) {
			ParameterRecord record = records.get(i);
			if (record.name.equalsIgnoreCase("Run")) settings.setRunName(record.value);
			else if (record.name.equalsIgnoreCase("Realizations")) settings.setRealizations(Integer.parseInt(record.value.trim()));
			else if (record.name.equalsIgnoreCase("Seed")) settings.setSeed(Long.parseLong(record.value.trim()));
			else if (record.name.equalsIgnoreCase("Parameter") || record.name.equalsIgnoreCase("AnalysisPoint")) {
				// The first later record whose name begins with "end" closes the group. Without
				// one, the group runs to the last record.
				int end = i + 1;
				while (end < records.size() && !records.get(end).name.toLowerCase().startsWith("end")) {
					end++;
				}
				// The group excludes the opening record but includes the closing "End" record, for
				// example records 3..5 for i = 2 and end = 5.
				List<ParameterRecord> group = records.subList(i + 1, Math.min(end + 1, records.size()));
				if (record.name.equalsIgnoreCase("Parameter")) {
					samples.add(new Sample(record.value, group));
				}
				else {
					// Clears the processed flag on every record of the group before the point
					// parses it.
					for (ParameterRecord item : group) {
						item.processed = false;
					}
					AnalysisPoint point = new AnalysisPoint(record.value, this);
					point.parseProperties(group);
					points.add(point);
				}
				// The loop's i++ then moves past the closing record.
				i = end;
			}
		}
	}

	public String getName() {
		return name;
	}

	public ComputeType getComputeType() {
		return ComputeType.MONTE_CARLO;
	}

	/**
	 * The compute this analysis is, as compute records name it.
	 */
	public String getPath() {
		return ComputeType.MONTE_CARLO + "/" + name;
	}

	public List<AnalysisPoint> getAnalysisPoints() {
		return new ArrayList<AnalysisPoint>(points);
	}

	/**
	 * The simulation run it repeats, or null.
	 */
	public Run getSimulationRun() {
		return project.getRunManager().getRun(settings.getRunName());
	}

	public String getBasinName() {
		Run run = getSimulationRun();
		return run == null ? "" : run.getBasinName();
	}

	public String getMetName() {
		Run run = getSimulationRun();
		return run == null ? "" : run.getMetName();
	}

	/**
	 * The basin model of the last realization computed, else the simulation run's.
	 */
	public BasinModel getBasinModel() {
		// After a compute this is the basin copy of the last realization, with its sampled values
		// set.
		if (lastSimulation != null && lastSimulation.getBasinModel() != null) {
			return lastSimulation.getBasinModel();
		}
		BasinProxy proxy = project.getBasinProxy(getBasinName());
		if (proxy == null) {
			return null;
		}
		BasinModel model = proxy.getModel();
		// The model is returned after the proxy is released.
		proxy.release();
		return model;
	}

	/**
	 * The element of the basin model, or null.
	 */
	public BasinElementBase getElement(String elementName) {
		BasinModel basin = getBasinModel();
		return basin == null ? null : basin.getElement(elementName);
	}

	/**
	 * The data store file of the analysis' series: "<analysis>.dss" in the project folder.
	 */
	public String getDssFileName() {
		return new File(project.projectDirectory(), StringUtil.toFileName(name, ".dss")).getPath();
	}

	/**
	 * The F part of the analysis' series, as its realizations store them.
	 */
	public String getFPart() {
		// For example, analysis "Spring" gives "RUN:SPRING".
		return "RUN:" + name.toUpperCase();
	}

	public ComputeService getComputeService() {
		return getFraResults();
	}

	/**
	 * The stored results, read from the results file on first use.
	 */
	public synchronized ProjectContext getFraResults() {
		// Created on first use and again after clearOutputs or refreshInfo set it to null.
		if (results == null) {
			results = new ProjectContext(this);
		}
		return results;
	}

	/**
	 * Its simulation run is in the project with its basin and meteorologic models.
	 */
	public boolean isAvailable() {
		Run run = getSimulationRun();
		return run != null && run.isComputable();
	}

	public boolean hasResults() {
		return getFraResults().hasResults();
	}

	public boolean isComputed() {
		// True after a successful compute in this session, or when stored results exist.
		return lastComputeTime.length() > 0 || hasResults();
	}

	public boolean isResultAvailable() {
		return hasResults();
	}

	/**
	 * When the stored results were computed.
	 */
	public HecTime getResultsTime() {
		return StringUtil.toHecTime(getFraResults().getExecutionTime());
	}

	public String getLastComputeTime() {
		return lastComputeTime;
	}

	/**
	 * The analysis changed at the time given (null: now).
	 */
	public void setLastModified(HecTime time) {
		if (time == null) {
			lastModified.setCurrent();
		}
		else {
			lastModified.set(time);
		}
	}

	public int compareTo(MonteCarloRun other) {
		return DataCatalog.getNameComparator().compare(name, other.name);
	}

	/**
	 * Deletes the stored series of the analysis points and forgets the results.
	 */
	public synchronized void clearOutputs() {
		for (AnalysisPoint point : points) {
			point.clearRecords();
		}
		// Uses getFraResults for the file name, then drops the context so the next use builds a
		// new one.
		new File(project.projectDirectory(), getFraResults().getFileName()).delete();
		results = null;
	}

	/**
	 * Forgets the basin model of the last realization.
	 */
	public void reloadSimulation() {
		lastSimulation = null;
	}

	/**
	 * Reads the results again from the results file.
	 */
	public synchronized void refreshInfo() {
		results = null;
	}

	public void addListener(RunChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RunChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Computes the realizations and stores the results; false when the analysis cannot compute
	 * or a realization fails.
	 */
	public boolean compute() {
		HecTime now = new HecTime(10);
		now.setCurrent();
		// Adapters are told before the compute starts. computeEnded runs in the finally, whether
		// the compute returns false or throws.
		manager.notifyChanged(this);
		ComputeTaskBase.computeStarted(this, now);
		try {
			return computeRealizations(now);
		}
		finally {
			ComputeTaskBase.computeEnded(this);
		}
	}

	private boolean computeRealizations(HecTime computeTime) {
		Run run = getSimulationRun();
		int count = settings.getRealizations();
		// A missing run or fewer than one realization reports an error before any outputs are
		// cleared.
		if (run == null || count < 1) {
			ErrorProcessor.notifyError(15951, new Object[]{name, settings.getRunName()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			return false;
		}
		clearOutputs();
		lastSimulation = null;
		for (AnalysisPoint point : points) {
			point.initStatisticOutputs(count);
			point.initStatisticContainers();
		}
		// One generator seeded once for the whole analysis. With the same seed, count and
		// parameter order, the sampled values repeat. Reordering the Parameter groups changes
		// which draw each parameter gets.
		RandomGenerator random = new MersenneTwister(settings.getSeed());
		// Realizations are numbered 1..count.
		for (int k = 1; k <= count; k++) {
			MonteCarloSimulation simulation = new MonteCarloSimulation(project, run, this, k);
			for (Sample sample : samples) {
				// Each call builds a new distribution that shares the generator, so each
				// realization takes one draw per parameter, in list order.
				simulation.setSample(sample.elementName, sample.parameter, sample.distribution(random).sample());
			}
			// The first failed realization ends the analysis. Records of earlier realizations
			// stay, and no statistics or results are written.
			if (!simulation.compute()) {
				return false;
			}
			lastSimulation = simulation;
			for (AnalysisPoint point : points) {
				// The analysis' own data store is both source and destination.
				point.copyRecords(getDssFileName(), getDssFileName(), simulation);
				point.applyStatistics(simulation.getBasinModel(), getFPart());
			}
		}
		for (AnalysisPoint point : points) {
			point.writeStatistics();
			point.writePairedData();
		}
		lastComputeTime = StringUtil.fromHecTime(computeTime);
		ProjectContext stored = getFraResults();
		TimeWindow window = run.getTimeWindow();
		stored.setStartTime(window.getStartTime());
		stored.setEndTime(window.getEndTime());
		// lastSimulation is not null here, because count is at least 1 and every realization
		// succeeded.
		stored.update(lastSimulation.getElementList(), computeTime);
		stored.save();
		ErrorProcessor.notifyError(15954, new Object[]{name, Integer.toString(count)}, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
		return true;
	}

	public String toString() {
		return name;
	}

	/**
	 * A method parameter of a basin element that the analysis samples, with its distribution.
	 */
	private static class Sample {
		private final String elementName;
		private NumericMethodParameter parameter;
		/**
		 * Any text other than "Normal" (case ignored) gives a uniform distribution.
		 */
		private String distribution = "Uniform";
		private double minimum;
		private double maximum;
		private double mean;
		private double deviation;

		/**
		 * Keys not listed here, such as the closing "End" record, are ignored. Numbers that fail
		 * to parse throw NumberFormatException.
		 */
		Sample(String elementName, List<ParameterRecord> records) {
			this.elementName = elementName;
			for (ParameterRecord record : records) {
				String key = record.name;
				if (key.equalsIgnoreCase("MethodParameter")) {
					parameter = new NumericMethodParameter(findParameterType(record.value), new FormattedValue());
				}
				else if (key.equalsIgnoreCase("Distribution")) distribution = record.value;
				else if (key.equalsIgnoreCase("Minimum")) minimum = Double.parseDouble(record.value);
				else if (key.equalsIgnoreCase("Maximum")) maximum = Double.parseDouble(record.value);
				else if (key.equalsIgnoreCase("Mean")) mean = Double.parseDouble(record.value);
				else if (key.equalsIgnoreCase("StandardDeviation")) deviation = Double.parseDouble(record.value);
			}
		}

		/**
		 * The distribution of the parameter, drawing from the generator given.
		 */
		RealDistribution distribution(RandomGenerator random) {
			// Commons Math throws when the deviation is not positive, or when the minimum is not
			// below the maximum. The defaults of 0 therefore throw unless set.
			return distribution.equalsIgnoreCase("Normal") ? new NormalDistribution(random, mean, deviation)
				: new UniformRealDistribution(random, minimum, maximum);
		}

		/**
		 * The parameter of a method in the build whose name (blanks ignored) is the text.
		 */
		private static NamedParameter findParameterType(String text) {
			String key = StringUtil.removeBlanks(text);
			// Lookup order matters: Muskingum, then Snyder, then S-graph, and the first match
			// wins.
			NamedParameter type = MuskingumParameterType.fromNoBlanksString(key);
			if (type == MuskingumParameterType.UNDEFINED) {
				type = SnyderParameterType.fromNoBlanksString(key);
			}
			// A Muskingum match is not SnyderParameterType.UNDEFINED, so the later lookups are
			// skipped.
			if (type == SnyderParameterType.UNDEFINED) {
				type = SGraphTransformParameterType.fromNoBlanksString(key);
			}
			return type;
		}
	}
}
