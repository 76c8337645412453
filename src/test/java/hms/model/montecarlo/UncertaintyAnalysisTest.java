/*
 * Writes a one-source, one-reach project with an uncertainty analysis UA, computes it, and checks
 * what it stores: statistics series and per-realization peak and volume in UA.dss, plus the
 * MCA_UA.results file. project builds the files from text and takes the sampled-parameter block as
 * an argument so tests can swap it; series, realizations and rounded read results back. Later
 * tests check when results count as current, that an unwritable results file is reported, and that
 * a bad parameter or run stops the analysis. Each test sets its project on the engine from Hms
 * before computing or reading results.
 */
package hms.model.montecarlo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hms.Hms;
import hms.compute.MonteCarloRunManager;
import hms.model.Project;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.TimeSeriesTypeModifierEnum;
import hms.model.project.RunComputeTest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An uncertainty analysis of a source routed through a Muskingum reach whose K is sampled.
 */
public class UncertaintyAnalysisTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		// Creates the engine once; the tests reach it through Hms.hmsEngine().
		new Hms(true, true);
	}

	public static Project project(Path folder, String parameter) throws Exception {
		// The UA block asks for 3 realizations with seed 7 on Run A and records R1's outflow; the
		// parameter text goes in before the analysis point.
		Files.writeString(folder.resolve("ua.hms"), "Project: ua\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Dry\n     Filename: dry.met\nEnd:\nControl: Day\n     Filename: day.control\nEnd:\n"
				+ "Run: Run A\n     Basin: Net\n     Precip: Dry\n     Control: Day\nEnd:\n"
				+ "Gage: Q1\n     Gage Type: Flow\n     Filename: data.dss\n     Pathname: /NET/Q1/FLOW//1HOUR/OBS/\nEnd:\n"
				+ "Uncertainty Analysis: UA\n     Run: Run A\n     Realizations: 3\n     Seed: 7\n" + parameter
				+ "     Analysis Point: R1\n     Time Series Type: Outflow\n     End Analysis Point:\nEnd:\n");
		// S1 takes gage Q1's flow into reach R1, routed by Muskingum with K 2 and x 0.2 in one
		// step, then into sink Outlet.
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\n"
				+ "Source: S1\n     Flow Gage: Q1\n     Downstream: R1\nEnd:\n"
				+ "Reach: R1\n     Route: Muskingum\n     Muskingum K: 2\n     Muskingum X: 0.2\n     Muskingum Steps: 1\n     Downstream: Outlet\nEnd:\n"
				+ "Sink: Outlet\nEnd:\n");
		Files.writeString(folder.resolve("dry.met"), "Meteorology: Dry\nEnd:\n");
		// 00:00 to 05:00 at 60 minutes gives six steps, matching the six gage values written
		// below.
		Files.writeString(folder.resolve("day.control"), "Control: Day\n     Start Date: 01Jan2000\n     Start Time: 00:00\n"
				+ "     End Date: 01Jan2000\n     End Time: 05:00\n     Time Interval: 60\nEnd:\n");
		Files.writeString(folder.resolve("data.dss"), "/NET/Q1/FLOW//1HOUR/OBS/\nType: INST-VAL\nUnits: M3/S\n"
				+ "Start: 01Jan2000, 00:00\nInterval: 60\nValues: 10 30 60 40 20 10\nEnd:\n");
		return Project.read(folder.resolve("ua.hms").toFile(), new HashMap<>());
	}

	/**
	 * Samples R1's Muskingum K uniformly between 1 and 3; the first test checks that net.basin
	 * still holds the written K of 2 afterwards.
	 */
	public static final String K = "     Parameter: R1\n     Method Parameter: Muskingum K\n     Distribution: Uniform\n"
			+ "     Minimum: 1\n     Maximum: 3\n     End Parameter:\n";

	double[] series(String cPart) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// The C part picks the statistic, such as FLOW-MEAN, and the F part RUN:UA names the
		// analysis.
		tsc.fullName = "/NET/R1/" + cPart + "/01JAN2000/60MIN/RUN:UA/";
		new HecDataManager(folder.resolve("UA.dss").toString()).read(tsc);
		return tsc.values;
	}

	double[] rounded(double[] values) {
		// Rounds in place to six decimals so results compare exactly with assertArrayEquals; the
		// caller's array is changed.
		for (int i = 0; i < values.length; i++) values[i] = Math.round(values[i] * 1e6) / 1e6;
		return values;
	}

	double[] realizations(String cPart) {
		HecPairedData data = new HecPairedData();
		data.setDSSFileName(folder.resolve("UA.dss").toString());
		// The C part is Realization- plus the quantity; x ordinates are the realization numbers 1
		// to 3, and the first curve's y ordinates hold one value per realization.
		data.setPathname("//R1/Realization-" + cPart + "// /RUN:UA/");
		PairedDataContainer pdc = new PairedDataContainer();
		data.read(pdc);
		assertArrayEquals(new double[] {1, 2, 3}, pdc.xOrdinates);
		return rounded(pdc.yOrdinates[0]);
	}

	/** Expected values: a separate calculation (Mersenne twister seeded 7, K uniform in 1..3, Muskingum x 0.2, one hour). */
	@Test
	void realizationsGiveStatisticsSeriesAndPeakAndVolumePerRealization() throws Exception {
		Project project = project(folder, K);
		Hms.hmsEngine().setProject(project);
		MonteCarloRun analysis = project.getMonteCarloManager().getMonteCarloRun("UA");
		assertTrue(analysis.compute());
		// Every statistic starts at 10, the first inflow, whatever K was drawn. The bands are the
		// mean ± one standard deviation: at hour 1 they are 11.445176 + 1.446742 = 12.891918 and
		// 11.445176 − 1.446742 = 9.998434.
		assertArrayEquals(new double[] {10, 11.445176, 23.068438, 40.272795, 38.258259, 28.00522}, rounded(series("FLOW-MEAN")));
		assertArrayEquals(new double[] {10, 12.891918, 28.160867, 45.834368, 39.80436, 30.031916}, rounded(series("FLOW-MEAN-PLUS-STD-DEV")));
		assertArrayEquals(new double[] {10, 9.998434, 17.976009, 34.711222, 36.712158, 25.978524}, rounded(series("FLOW-MEAN-MINUS-STD-DEV")));
		assertArrayEquals(new double[] {10, 12.594382, 27.060749, 44.478628, 39.163253, 30.210039}, rounded(series("FLOW-MAXIMUM")));
		assertArrayEquals(new double[] {10, 9.820546, 17.333443, 33.966984, 36.473033, 26.223416}, rounded(series("FLOW-MINIMUM")));
		// The largest realization peak, 44.478628, equals FLOW-MAXIMUM at hour 3, and the
		// smallest, 36.473033, equals FLOW-MINIMUM at hour 4.
		assertArrayEquals(new double[] {36.473033, 44.478628, 42.372774}, realizations("OUTFLOW_MAXIMUM"));
		assertArrayEquals(new double[] {423716.490034, 509071.389426, 493322.729765}, realizations("OUTFLOW_VOLUME"));
		String results = Files.readString(folder.resolve("MCA_UA.results"));
		assertTrue(results.contains("modifier=\"MEAN_PLUS_STD_DEV\"") && results.contains("Realization-OUTFLOW_VOLUME"), results);
		// The sampled values are not left in the basin file, since its K is still 2.
		assertEquals(2.0, Double.parseDouble(Files.readString(folder.resolve("net.basin")).replaceAll("(?s).*Muskingum K: ([0-9.]+).*", "$1")));
	}

	@Test
	void resultsAreCurrentUntilAnElementChangesAndAReadBackAnalysisFindsItsSeries() throws Exception {
		Project project = project(folder, K);
		Hms.hmsEngine().setProject(project);
		assertTrue(project.getMonteCarloManager().getMonteCarloRun("UA").compute());
		// A fresh manager reads the results just written and finds them current.
		MonteCarloRunManager manager = new MonteCarloRunManager(project);
		assertTrue(manager.isCurrent("UA"));
		manager.dispose();
		TimeSeriesFactory mean = TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW);
		mean.setModifier(TimeSeriesTypeModifierEnum.MEAN);
		Project reopened = Project.read(folder.resolve("ua.hms").toFile(), new HashMap<>());
		Hms.hmsEngine().setProject(reopened);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		MonteCarloRunManager read = new MonteCarloRunManager(reopened);
		// The mean series is found again from the reopened project: hour 3 matches FLOW-MEAN's
		// 40.272795.
		read.getElementSeries("UA", "R1", true).getSeries(mean).read(tsc, false);
		read.dispose();
		assertEquals(40.272795, rounded(tsc.values)[3]);
		Path results = folder.resolve("MCA_UA.results");
		// Replaces each stored ExecutionTime and LastComputeTime with one fixed past time. After
		// that the manager no longer counts the results as current and gives no series for R1.
		Files.writeString(results, Files.readString(results).replaceAll("\\d\\d[A-Z][a-z]{2}\\d{4}, \\d\\d:\\d\\d</(ExecutionTime|LastComputeTime)>", "01Jan2001, 00:00</$1>"));
		Project edited = Project.read(folder.resolve("ua.hms").toFile(), new HashMap<>());
		Hms.hmsEngine().setProject(edited);
		MonteCarloRunManager stale = new MonteCarloRunManager(edited);
		assertFalse(stale.isCurrent("UA"));
		assertEquals(null, stale.getElementSeries("UA", "R1", true));
		stale.dispose();
	}

	@Test
	void aResultsFileThatCannotBeWrittenIsReported() throws Exception {
		Project project = project(folder, K);
		Hms.hmsEngine().setProject(project);
		// A non-empty directory where MCA_UA.results belongs means the results file cannot be
		// written.
		Files.createDirectories(folder.resolve("MCA_UA.results/kept"));
		List<String> seen = RunComputeTest.messages(() -> project.getMonteCarloManager().getMonteCarloRun("UA").compute());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 16011: Could not write UA")), seen.toString());
	}

	@Test
	void aParameterNoElementMethodHasOrAMissingRunStopsTheAnalysis() throws Exception {
		// Snyder Tp is not a parameter of R1's Muskingum method, which gives ERROR 15952 and a
		// false compute.
		Project project = project(folder, K.replace("Muskingum K", "Snyder Tp"));
		Hms.hmsEngine().setProject(project);
		List<String> seen = RunComputeTest.messages(() -> assertFalse(project.getMonteCarloManager().getMonteCarloRun("UA").compute()));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 15952")), seen.toString());
		// Pointing the analysis at Run B, which the project does not define, gives ERROR 15951.
		Files.writeString(folder.resolve("ua.hms"), Files.readString(folder.resolve("ua.hms")).replace("     Run: Run A", "     Run: Run B"));
		Project missing = Project.read(folder.resolve("ua.hms").toFile(), new HashMap<>());
		Hms.hmsEngine().setProject(missing);
		seen = RunComputeTest.messages(() -> assertFalse(missing.getMonteCarloManager().getMonteCarloRun("UA").compute()));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 15951")), seen.toString());
	}
}
