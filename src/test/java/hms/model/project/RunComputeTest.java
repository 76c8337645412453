/*
 * Writes a small project from text, computes Run A, and checks the flows it stores in Run_A.dss,
 * the messages it reports and how its results manager answers. Gage Q1 gives 1, 2, 4 and 8 m3/s
 * (written in CFS) and Q2 a steady 10 m3/s; J1's observed flow and the control window are passed
 * in so each test can vary them. project, DAY, messages and letGo are also used by the other test
 * classes here. compute sets the project on the engine before each run, and stored reads the run's
 * DSS file afterwards.
 */
package hms.model.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;
import hms.ErrorObserver;
import hms.Hms;
import hms.compute.RunComputeManager;
import hms.model.ModelProxy;
import hms.model.Project;
import hms.model.data.ApplicationSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A run of two sources (one through a reach) into a junction with an observed flow, then a
 * diversion into two sinks.
 */
public class RunComputeTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		// Creates the engine once; compute hands it each project.
		new Hms(true, true);
	}

	public static Project project(Path folder, String control, String observed) throws Exception {
		// Three flow gages share data.dss, and the diversion table Split maps inflow 0, 10 and 20
		// to diversion 0, 0 and 5.
		Files.writeString(folder.resolve("net.hms"), "Project: net\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Dry\n     Filename: dry.met\nEnd:\nControl: Day\n     Filename: day.control\nEnd:\n"
				+ "Run: Run A\n     Basin: Net\n     Precip: Dry\n     Control: Day\nEnd:\n"
				+ gage("Q1", "Q1") + gage("Q2", "Q2") + gage("QOBS", "J1")
				+ "Table: Split\n     Table Type: Inflow-Diversion\n     Filename: data.dss\n     Pathname: /NET/D1/DIVERSION///TABLE/\nEnd:\n");
		// R1 is written with no route line, and the expected J1 flows show it passing S1's flow
		// through unchanged.
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\n"
				+ "Source: S1\n     Flow Gage: Q1\n     Downstream: R1\nEnd:\nReach: R1\n     Downstream: J1\nEnd:\n"
				+ "Source: S2\n     Flow Gage: Q2\n     Downstream: J1\nEnd:\n"
				+ "Junction: J1\n     Observed Flow Gage: QOBS\n     Local Flow: Yes\n     Downstream: D1\nEnd:\n"
				+ "Diversion: D1\n     Inflow Diversion Table: Split\n     Divert To: Canal\n     Downstream: Outlet\nEnd:\n"
				+ "Sink: Outlet\nEnd:\nSink: Canal\nEnd:\n");
		Files.writeString(folder.resolve("dry.met"), "Meteorology: Dry\nEnd:\n");
		Files.writeString(folder.resolve("day.control"), "Control: Day\n" + control + "End:\n");
		// 35.3146667 CFS is 1 m3/s, so Q1 is 1, 2, 4 and 8 m3/s in the stored metric results.
		Files.writeString(folder.resolve("data.dss"), series("Q1", "CFS", "35.3146667 70.6293334 141.258667 282.517334")
				+ series("Q2", "M3/S", "10 10 10 10") + series("J1", "M3/S", observed)
				+ "/NET/D1/DIVERSION///TABLE/\nType: PAIRED\nX Units: M3/S\nY Units: M3/S\nX: 0 10 20\nY: 0 0 5\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	static String gage(String name, String element) {
		// The pathname's element part can differ from the gage name: gage QOBS reads J1's series.
		return "Gage: " + name + "\n     Gage Type: Flow\n     Filename: data.dss\n     Pathname: /NET/" + element + "/FLOW//1HOUR/OBS/\nEnd:\n";
	}

	static String series(String element, String units, String values) {
		// Hourly instantaneous values starting at 00:00, the same start as DAY.
		return "/NET/" + element + "/FLOW//1HOUR/OBS/\nType: INST-VAL\nUnits: " + units + "\nStart: 01Jan2000, 00:00\nInterval: 60\nValues: " + values + "\nEnd:\n";
	}

	/**
	 * 00:00 to 03:00 at 60 minutes gives four steps, one for each value in each gage series.
	 */
	public static final String DAY = "     Start Date: 01Jan2000\n     Start Time: 00:00\n     End Date: 01Jan2000\n     End Time: 03:00\n     Time Interval: 60\n";

	public static double[] stored(Path folder, String element, String parameter) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// Reads from Run_A.dss with D part 01JAN2000 and F part RUN:RUN A.
		tsc.fullName = "/NET/" + element + "/" + parameter + "/01JAN2000/60MIN/RUN:RUN A/";
		new HecDataManager(folder.resolve("Run_A.dss").toString()).read(tsc);
		// Only the first numberValues entries are rounded, to three decimals, so unit-converted
		// flows compare exactly.
		for (int i = 0; i < tsc.numberValues; i++) tsc.values[i] = Math.round(tsc.values[i] * 1000) / 1000.0;
		return tsc.values;
	}

	public static List<String> messages(Runnable action) {
		// Collects notes, warnings and errors in the order they arrive while the action runs on
		// this thread, then releases the observer before returning the list.
		List<String> seen = new ArrayList<>();
		ErrorObserver observer = new ErrorObserver() {
			public void observeNote(String note) { seen.add(note); }
			public void observeWarning(String warning) { seen.add(warning); }
			public void observeError(String error) { seen.add(error); }
		};
		action.run();
		observer.releaseReferences();
		return seen;
	}

	public static boolean compute(Project project) {
		Hms.hmsEngine().setProject(project);
		// Sets the engine's project first, then computes Run A and returns whether the compute
		// succeeded.
		return new ProjectComputation(project, project.getRunManager().getRun("Run A")).compute();
	}

	/** Whether the proxy lets its model go once the background checks are done: two reads give two models. */
	public static boolean letGo(ModelProxy<?> proxy) throws InterruptedException {
		// Tries up to 100 times, sleeping 50 ms after each failed pair of reads, so about five
		// seconds. Different objects from the two reads mean the proxy dropped its model between
		// them; false means it held one throughout.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			Object first = proxy.getModel();
			proxy.release();
			Object second = proxy.getModel();
			proxy.release();
			if (first != second) return true;
		}
		return false;
	}

	@Test
	void aResultsFileThatCannotBeWrittenIsReportedAndQueriesLetTheBasinGo() throws Exception {
		Project project = project(folder, DAY, "12 13 15 19");
		// A directory at RUN_Run_A.results makes the results file unwritable; the compute still
		// succeeds and reports ERROR 16011.
		Files.createDirectory(folder.resolve("RUN_Run_A.results"));
		List<String> seen = messages(() -> assertTrue(compute(project)));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 16011: Could not write Run A")), seen.toString());
		RunComputeManager manager = ApplicationSettings.getResultsManager().getRunComputeManager();
		// The queries are answered for a known element, an unknown element and an unknown run, and
		// afterwards the basin model is let go.
		assertTrue(manager.isCurrent("Run A", "J1"));
		assertFalse(manager.isCurrent("Run A", "Nope"));
		assertEquals(0, manager.getOutputFiles("Run B", false).length);
		assertTrue(letGo(project.getBasinProxy("Net")));
	}

	@Test
	void junctionPassesTheSumOfItsInflowsAndTheDiversionSplitsByItsTable() throws Exception {
		Project project = project(folder, DAY, "12 13 15 19");
		List<String> seen = messages(() -> assertTrue(compute(project)));
		// J1 = R1 + S2, e.g. 8 + 10 = 18. The table gives 0.5 at 11, since (11 − 10) / 10 × 5 =
		// 0.5, and 4 at 18. Outlet gets the rest, 11 − 0.5 = 10.5, and Canal gets the diverted
		// part.
		assertArrayEquals(new double[] {11, 12, 14, 18}, stored(folder, "J1", "FLOW"));
		assertArrayEquals(new double[] {0.5, 1, 2, 4}, stored(folder, "D1", "FLOW-DIVERSION"));
		assertArrayEquals(new double[] {10.5, 11, 12, 14}, stored(folder, "OUTLET", "FLOW"));
		assertArrayEquals(new double[] {0.5, 1, 2, 4}, stored(folder, "CANAL", "FLOW"));
		// Notes 10001 and 10002 open and close the run's messages, and both are also written to
		// net.log.
		assertTrue(seen.get(0).startsWith("NOTE 10001"), seen.toString());
		assertTrue(seen.get(seen.size() - 1).startsWith("NOTE 10002"), seen.toString());
		String log = Files.readString(folder.resolve("net.log"));
		assertTrue(log.contains("NOTE 10001") && log.contains("NOTE 10002"), log);
	}

	@Test
	void aSecondComputeGivesTheFlowBelowTheJunctionAgain() throws Exception {
		Project project = project(folder, DAY, "12 13 15 19");
		// the basin model stays open between the computes, as while the main window shows it
		project.getBasinProxy("Net").getModel();
		// Computing twice on the same open model gives the same outlet flow as one compute.
		assertTrue(compute(project));
		assertTrue(compute(project));
		assertArrayEquals(new double[] {10.5, 11, 12, 14}, stored(folder, "OUTLET", "FLOW"));
		project.getBasinProxy("Net").release();
	}

	@Test
	void localFlowIsObservedLessTheInflowsThatAreNotLocal() throws Exception {
		Project project = project(folder, DAY, "12 13 15 19");
		assertTrue(compute(project));
		// Local flow is the observed flow minus R1's outflow: 12 − 1, 13 − 2, 15 − 4 and 19 − 8
		// are all 11. The simulated local flow is S2's 10.
		assertArrayEquals(new double[] {11, 11, 11, 11}, stored(folder, "J1", "FLOW-LOCAL"));
		assertArrayEquals(new double[] {10, 10, 10, 10}, stored(folder, "J1", "FLOW-LOCAL-SIMULATED"));
	}

	@Test
	void observedFlowNotCoveringTheWindowIsReportedAndASourceGageStopsTheCompute() throws Exception {
		// With only three observed values for a four-step window, the compute returns false
		// instead of throwing, with ERROR 40620 for J1 and ERROR 10030 for the run.
		List<String> seen = messages(() -> assertDoesNotThrow(() -> assertFalse(compute(project(folder, DAY, "12 13 15")))));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 40620: Junction J1: the observed flow has 0 values but element R1 gives 4")), seen.toString());
		assertTrue(seen.contains("ERROR 10030: Run A: element J1 could not be computed."), seen.toString());
		// Extending the window to 05:00 gives six steps. J1 gets six observed values, but the
		// source gages still have four, and ERROR 10010 names S1.
		Project longer = project(folder, DAY.replace("End Time: 03:00", "End Time: 05:00"), "12 13 15 19 17 15");
		seen = messages(() -> assertFalse(compute(longer)));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 10010: Source S1")), seen.toString());
	}

	@Test
	void aControlWindowThatDoesNotFitStopsTheCompute() throws Exception {
		// A 50-minute interval with this window and hourly data stops the compute with ERROR 10022
		// and WARNING 10003, before Run_A.dss is created.
		Project project = project(folder, DAY.replace("Time Interval: 60", "Time Interval: 50"), "12 13 15 19");
		List<String> seen = messages(() -> assertFalse(compute(project)));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 10022")), seen.toString());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("WARNING 10003")), seen.toString());
		assertFalse(new File(folder.toFile(), "Run_A.dss").exists());
	}
}
