/*
 * Computes forecasts for small projects written as text files into a temporary folder, then checks
 * the stored results, the reservoir's initial stage and the error messages of failing computes.
 * Each test builds a project with project or zoneProject, makes it the engine's project and then
 * computes a forecast. stored reads a flow series back from the DSS file the forecast writes under
 * its own name. The engine is created once, before any test, because every test reaches it through
 * Hms.hmsEngine.
 */
package hms.model.forecast;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecDouble;
import hec.io.TimeSeriesContainer;
import hms.Hms;
import hms.compute.ForecastComputeManager;
import hms.model.Project;
import hms.model.basin.BasinElement;
import hms.model.basin.BasinModel;
import hms.model.basin.FlowElement;
import hms.model.basin.BasinProxy;
import hms.model.project.RunComputeTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Forecasts of a source through a reservoir into a sink: the flow of the forecast pass, the
 * reservoir stage adjustments at the start and at the forecast time, and misaligned times.
 */
public class ForecastComputeTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	/**
	 * Builds one forecast block over 00:00 to 06:00 hourly that adjusts reservoir Res1 from stage
	 * gage ST with maximum 120 and default 110. adjustment must be empty or whole indented lines
	 * ending in newlines, because it is spliced in just before the block's end line.
	 */
	static String forecast(String name, String forecastTime, String adjustment) {
		return "Forecast: " + name + "\n     Basin: Net\n     Precip: Dry\n     Start Date: 01Jan2000\n     Start Time: 00:00\n"
				+ "     Forecast Date: 01Jan2000\n     Forecast Time: " + forecastTime + "\n     End Date: 01Jan2000\n     End Time: 06:00\n"
				+ "     Time Interval: 60\n     Reservoir Adjustment: Res1\n     Stage Gage Name: ST\n     Maximum Value: 120\n"
				+ "     Default Value: 110\n" + adjustment + "     End Reservoir Adjustment:\nEnd:\n";
	}

	/**
	 * Writes a project in which source S1 takes its flow from gage Q1 and passes it through
	 * reservoir Res1 to sink Out. It has three forecasts: Plain and Reset at 03:00, where Reset
	 * sets the stage to 115, and Off at 03:30, which is off the hourly grid.
	 */
	public static Project project(Path folder) throws Exception {
		Files.writeString(folder.resolve("net.hms"), "Project: net\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Dry\n     Filename: dry.met\nEnd:\n"
				+ "Gage: Q1\n     Gage Type: Flow\n     Filename: data.dss\n     Pathname: /NET/Q1/FLOW//1HOUR/OBS/\nEnd:\n"
				+ "Gage: ST\n     Gage Type: Stage\n     Filename: data.dss\n     Pathname: /NET/RES1/STAGE//1HOUR/OBS/\nEnd:\n"
				+ forecast("Plain", "03:00", "") + forecast("Reset", "03:00", "     Reset Stage At Forecast Time: Yes\n     Adjusted Forecast Time Value: 115\n")
				+ forecast("Off", "03:30", ""));
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\nSource: S1\n     Flow Gage: Q1\n     Downstream: Res1\nEnd:\n"
				+ "Reservoir: Res1\n     Downstream: Out\nEnd:\nSink: Out\nEnd:\n");
		Files.writeString(folder.resolve("dry.met"), "Meteorology: Dry\nEnd:\n");
		// Q1 reads 1 to 7 from 00:00 through 06:00. The stage starts at 125, above every
		// forecast's maximum, and then falls from 118.
		Files.writeString(folder.resolve("data.dss"), "/NET/Q1/FLOW//1HOUR/OBS/\nType: INST-VAL\nUnits: M3/S\nStart: 01Jan2000, 00:00\nInterval: 60\nValues: 1 2 3 4 5 6 7\nEnd:\n"
				+ "/NET/RES1/STAGE//1HOUR/OBS/\nType: INST-VAL\nUnits: M\nStart: 01Jan2000, 00:00\nInterval: 60\nValues: 125 118 117 116 115 114 113\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	/**
	 * Reads an element's flow as stored by a forecast, from the file named after that forecast.
	 * element must be given in upper case, as it is stored, while the run part of the path takes
	 * the forecast name upper-cased.
	 */
	static double[] stored(Path folder, String forecast, String element) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/NET/" + element + "/FLOW/01JAN2000/60MIN/RUN:" + forecast.toUpperCase() + "/";
		new HecDataManager(folder.resolve(forecast + ".dss").toString()).read(tsc);
		return tsc.values;
	}

	/**
	 * The initial stage of Res1's reservoir in the given model, which a forecast's stage
	 * adjustment sets.
	 */
	static double initialStage(BasinModel model) {
		return ((BasinElement) model.getElement("Res1")).getReservoir().getInitialValue().doubleValue();
	}

	@Test
	void forecastPassStoresTheFlowFromTheForecastTime() throws Exception {
		Project project = project(folder);
		Hms.hmsEngine().setProject(project);
		Forecast forecast = project.getForecastManager().getForecast("Plain");
		ForecastComputeManager manager = new ForecastComputeManager(project);
		// Before the first compute, the manager finds the sink's results not current.
		assertFalse(manager.isCurrent("Plain", "", "Out"));
		assertTrue(forecast.compute());
		// the source's gage passes through the reservoir (no routing) to the sink: 03:00 to 06:00
		assertArrayEquals(new double[] {4, 5, 6, 7}, stored(folder, "Plain", "OUT"), 1e-9);
		// Computing also writes the forecast's results file, named FOR_ followed by the forecast
		// name.
		assertTrue(Files.exists(folder.resolve("FOR_Plain.results")));
		assertTrue(forecast.isComputed());
		// the forecast compute manager finds its results current
		assertTrue(manager.isCurrent("Plain", "", "Out"));
		// and lets go of the basin model it read: once the checks end no one holds it, and it is read afresh
		assertTrue(RunComputeTest.letGo(project.getBasinProxy("Net")));
		manager.dispose();
	}

	@Test
	void stageAdjustmentsFilterTheGageAndResetAtTheForecastTime() throws Exception {
		Project project = project(folder);
		Hms.hmsEngine().setProject(project);
		BasinProxy proxy = project.getBasinProxy("Net");
		// The model is fetched through the proxy before the computes and held until release. That
		// lets the stage the forecasts set be read from this instance afterwards.
		BasinModel model = proxy.getModel();
		// 125 at the start is above the maximum 120, so the default 110 is the initial stage
		project.getForecastManager().getForecast("Plain").compute();
		assertEquals(110.0, initialStage(model), 1e-9);
		// with the reset, the adjusted forecast-time value 115 is set at 03:00
		project.getForecastManager().getForecast("Reset").compute();
		assertEquals(115.0, initialStage(model), 1e-9);
		proxy.release();
	}

	@Test
	void misalignedForecastTimeOrUnwritableResultsStopTheCompute() throws Exception {
		Project project = project(folder);
		Hms.hmsEngine().setProject(project);
		// Off's forecast time lies 3.5 hourly intervals after the start, so the compute fails with
		// an error that says so. messages collects the messages issued while the lambda runs.
		List<String> seen = RunComputeTest.messages(() -> assertFalse(project.getForecastManager().getForecast("Off").compute()));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 15455") && m.contains("not a whole number")), seen.toString());
		// a folder where the results file goes: the file cannot be written, and the compute says so
		Files.createDirectory(folder.resolve("FOR_Plain.results"));
		// Plain computes otherwise, as the first test shows, so this failure comes from the
		// results path alone.
		seen = RunComputeTest.messages(() -> assertFalse(project.getForecastManager().getForecast("Plain").compute()));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 16011") && m.contains("FOR_Plain.results")), seen.toString());
	}

	@Test
	void adjustmentsFailingTheirChecksStopTheComputeAndTheNextComputeRuns() throws Exception {
		Project project = zoneProject(folder);
		Hms.hmsEngine().setProject(project);
		Forecast forecast = project.getForecastManager().getForecast("Zones");
		ZoneAdjustment adjustment = forecast.getZoneAdjustments().get(0);
		// a factor of -1, outside its range 0.0001 to 5, would make the S-graph lag negative
		adjustment.setValueFromDouble(new HecDouble(-1.0, 2));
		List<String> seen = RunComputeTest.messages(() -> assertFalse(forecast.compute()));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 17351")), seen.toString());
		// Setting the factor back to 0.8 lets the same forecast compute, so the failed check left
		// nothing behind to block the next compute.
		adjustment.setValueFromDouble(new HecDouble(0.8, 2));
		assertTrue(forecast.compute());
		// The reservoir project goes in its own folder, because project writes the same file names
		// as zoneProject and would overwrite them.
		Project reservoir = project(Files.createDirectories(folder.resolve("reservoir")));
		Hms.hmsEngine().setProject(reservoir);
		Forecast plain = reservoir.getForecastManager().getForecast("Plain");
		// A minimum stage of 130 lies above the adjustment's maximum of 120 and above every stage
		// the gage reads. The compute fails with an error number different from the zone check's.
		plain.findReservoirElement("Res1").setMinimumStage("130");
		seen = RunComputeTest.messages(() -> assertFalse(plain.compute()));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 17350")), seen.toString());
	}

	/** A forecast "Zones" of an S-graph subbasin whose lag its zone Upper multiplies by 0.8. */
	public static Project zoneProject(Path folder) throws Exception {
		// Subbasin W1, area 100, has only a transform: an S-graph of lag 2.5 h through the table
		// Curve. P1 records 10 mm in the hour ending 01:00 and nothing after, over 00:00 to 12:00.
		Files.writeString(folder.resolve("net.hms"), "Project: net\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Wet\n     Filename: wet.met\nEnd:\n"
				+ "Gage: P1\n     Gage Type: Precipitation\n     Filename: data.dss\n     Pathname: /NET/P1/PRECIP-INC//1HOUR/OBS/\nEnd:\n"
				+ "Table: Curve\n     Table Type: Percent Graph\n     Filename: data.dss\n     Pathname: /NET/CURVE/PERCENT GRAPH///TABLE/\nEnd:\n"
				+ "Forecast: Zones\n     Basin: Net\n     Precip: Wet\n     Start Date: 01Jan2000\n     Start Time: 00:00\n     Forecast Date: 01Jan2000\n"
				+ "     Forecast Time: 03:00\n     End Date: 01Jan2000\n     End Time: 12:00\n     Time Interval: 60\n"
				+ "     Zone: Upper\n     Zone Element: W1\n     End Zone:\n     Zone Adjustment: Upper\n     Method Category: Transform\n"
				+ "     Method: S-Graph\n     Parameter Name: S-Graph Lag\n     Adjustment Type: Factor\n     Value: 0.8\n     End Zone Adjustment:\nEnd:\n");
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\nSubbasin: W1\n     Area: 100\n     Transform: S-Graph\n     S-graph: Curve\n"
				+ "     S-Graph Lag: 2.5\nEnd:\n");
		Files.writeString(folder.resolve("wet.met"), "Meteorology: Wet\nEnd:\nSubbasin: W1\n     Gage: P1\nEnd:\n");
		Files.writeString(folder.resolve("data.dss"), "/NET/P1/PRECIP-INC//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 00:00\n"
				+ "Interval: 60\nValues: 0 10 0 0 0 0 0 0 0 0 0 0 0\nEnd:\n"
				+ "/NET/CURVE/PERCENT GRAPH///TABLE/\nType: PAIRED\nX Units: %\nY Units: %\nX: 0 50 100 150 200 300\nY: 0 10 50 80 95 100\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	@Test
	void zoneFactorChangesTheLagForTheForecastPassWhoseRunoffGoesOnFromTheFirst() throws Exception {
		Project project = zoneProject(folder);
		Hms.hmsEngine().setProject(project);
		BasinProxy proxy = project.getBasinProxy("Net");
		BasinModel model = proxy.getModel();
		Forecast forecast = project.getForecastManager().getForecast("Zones");
		ZoneAdjustment adjustment = forecast.getZoneAdjustments().get(0);
		// The factor is the one written in the forecast's zone adjustment block.
		assertEquals(0.8, adjustment.getValue().doubleValue(), 1e-9);
		assertTrue(forecast.compute());
		// lag 2.5 h x 0.8 = 2 h: the runoff of the 10 mm that fell before 01:00 through the 2-hour
		// S-graph (the same curve's ordinates 0, 27.778, 111.111, 83.333, 41.667, 14.019) from 03:00
		double[] flow = stored(folder, "Zones", "W1");
		// Rounding to three decimals lets the stored values be compared exactly. The first three
		// ordinates fall before 03:00 and are not stored, and no flow follows the sixth.
		for (int i = 0; i < flow.length; i++) flow[i] = Math.round(flow[i] * 1000) / 1000.0;
		assertArrayEquals(new double[] {83.333, 41.667, 14.019, 0, 0, 0, 0, 0, 0, 0}, flow);
		// the adjustment holds for the forecast only
		assertEquals(2.5, ((FlowElement) model.getElement("W1")).getParameter(adjustment.getParameter()).doubleValue(), 1e-9);
		// Releasing the proxy drops the hold on the model that was taken before the compute.
		proxy.release();
	}
}
