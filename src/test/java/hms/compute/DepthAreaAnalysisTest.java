/*
 * Builds the compute test's project, appends depth-area analysis blocks to its project file, then
 * reads it and makes it the open project. The tests check the flows stored per point in DA.dss and
 * the analysis results file. They check what the analysis controller answers after a reopen, and
 * that a newer basin file marks results out of date until they are recomputed. They also check
 * that rerouting an element removes its result at a point, that an unwritable results file is
 * reported, and which messages unknown names produce.
 */
package hms.compute;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hms.Hms;
import hms.model.Project;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComputableComponent;
import hms.model.project.ComputeTaskBase;
import hms.model.project.RunComputeTest;
import hms.model.project.analysis.AnalysisKind;
import hms.model.project.analysis.DepthAreaDefinition;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A depth-area analysis of the compute test's network (sources S1 through R1 and S2 into J1, the
 * diversion D1 into Outlet and Canal) with the points J1 and Canal.
 */
class DepthAreaAnalysisTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		// Built once for the class, so each test only changes the open project.
		new Hms(true, true);
	}

	/**
	 * Builds the project with four input values, appends the analysis text after its blocks and
	 * reads it back.
	 */
	Project open(String analysis) throws Exception {
		RunComputeTest.project(folder, RunComputeTest.DAY, "12 13 15 19");
		Path file = folder.resolve("net.hms");
		Files.writeString(file, Files.readString(file) + analysis);
		return reopen();
	}

	/**
	 * Reading the file again and setting it on the engine is how the tests pick up edited files.
	 */
	Project reopen() {
		Project project = Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
		Hms.hmsEngine().setProject(project);
		return project;
	}

	/**
	 * DA uses Run A with two points, J1 and then Canal, the order in which the controller lists
	 * them.
	 */
	static final String DA = "Depth Area Analysis: DA\n     Run: Run A\n     Analysis Point: J1\n     Analysis Point: Canal\nEnd:\n";

	static boolean compute(Project project, String name) {
		// Finds the analysis by name and kind, casts it, and returns whether its compute
		// succeeded.
		return ((DepthAreaDefinition) project.getAnalysisManager().getAnalysis(name, AnalysisKind.DEPTH_AREA, false)).compute();
	}

	static AnalysisController controller() {
		return ApplicationSettings.getResultsManager().getAnalysisController();
	}

	/**
	 * The record path puts the element in the B part and DAA:DA: plus the point in the F part, for
	 * example /NET/J1/FLOW/01JAN2000/60MIN/DAA:DA:J1/.
	 */
	double[] stored(String element, String point) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/NET/" + element + "/FLOW/01JAN2000/60MIN/DAA:DA:" + point + "/";
		new HecDataManager(folder.resolve("DA.dss").toString()).read(tsc);
		return tsc.values;
	}

	@Test
	void eachPointIsComputedOverItsDrainageStoredQueriedAndKeptCurrent() throws Exception {
		Project project = open(DA);
		project.getBasinProxy("Net").getModel(); // held open, as the main window's tree holds it
		assertTrue(compute(project, "DA"));
		assertArrayEquals(new double[] {11, 12, 14, 18}, stored("J1", "J1"), 1e-6);
		assertArrayEquals(new double[] {0.5, 1, 2, 4}, stored("CANAL", "CANAL"), 1e-6);
		// The analysis writes its own results file, not the run's results file.
		assertFalse(Files.exists(folder.resolve("RUN_Run_A.results")));
		String results = Files.readString(folder.resolve("DAA_DA.results"));
		// Takes the J1 entry up to where the Canal entry begins; it must list S2 but not D1, which
		// lies downstream of J1.
		String j1 = results.substring(results.indexOf("name=\"J1\" fPart=\"DAA:DA:J1\""), results.indexOf("name=\"Canal\""));
		assertTrue(j1.contains("<BasinElement name=\"S2\"") && !j1.contains("<BasinElement name=\"D1\""), j1);
		Project reopened = reopen();
		AnalysisController controller = controller();
		assertArrayEquals(new String[] {"J1", "Canal"}, controller.getElementNames("DA"));
		// Canal's upstream names run from the sources down to Canal itself.
		assertArrayEquals(new String[] {"S1", "R1", "S2", "J1", "D1", "Canal"}, controller.getUpstreamBasinNames("DA", "Canal"));
		ResultBase peak = controller.getComponentResult("DA", "J1", "J1").buildResults();
		// trapezoids of 11 12 14 18 m3/s over hours: 40.5 m3/s h = 145.8 thousand m3
		assertEquals(18, peak.peakOutflow.value(), 1e-6);
		assertEquals(145.8, peak.outflowVolume.value(), 0.05);
		// Canal's trapezoids of 0.5 1 2 4 m3/s come to 5.25 m3/s h, which is 18.9 thousand m3.
		assertEquals(18.9, controller.getComponentResult("DA", "Canal", "Canal").buildResults().outflowVolume.value(), 0.05);
		assertTrue(controller.isComplete("DA"));
		// A concurrent map, because notices may arrive while this thread polls; each is keyed
		// point/element with its current flag.
		Map<String, Boolean> told = new ConcurrentHashMap<>();
		controller.addListener(new ResultsListener() {
			public void resultsChanged(ComputableComponent component, boolean current) { }
			public void elementResultsChanged(ComputableComponent component, String point, String element, boolean current) { told.put(point + "/" + element, current); }
			public void dispose() { }
		});
		// Moving the basin file's time three minutes ahead makes it newer than the stored results.
		assertTrue(folder.resolve("net.basin").toFile().setLastModified(System.currentTimeMillis() + 180000));
		assertTrue(RunComputeTest.letGo(reopened.getBasinProxy("Net"))); // checks still running hold the basin as it was read
		// After the time change, polls up to five seconds for Canal/D1 to be reported not current.
		ComputeTaskBase.timeChanged(new HecTime(10));
		for (int i = 0; i < 100 && !Boolean.FALSE.equals(told.get("Canal/D1")); i++) Thread.sleep(50);
		assertEquals(Boolean.FALSE, told.get("Canal/D1"));
		assertFalse(controller.isComplete("DA"));
		// Setting the time three minutes back lets a recompute count as current again.
		assertTrue(folder.resolve("net.basin").toFile().setLastModified(System.currentTimeMillis() - 180000));
		assertTrue(RunComputeTest.letGo(reopened.getBasinProxy("Net")));
		told.clear();
		assertTrue(compute(reopened, "DA"));
		// Polls up to five seconds for J1/S1 to be reported current.
		for (int i = 0; i < 100 && !Boolean.TRUE.equals(told.get("J1/S1")); i++) Thread.sleep(50);
		assertEquals(Boolean.TRUE, told.get("J1/S1"));
		assertTrue(controller.isComplete("DA"));
	}

	@Test
	void anElementNoLongerDrainingToAPointLosesItsResultThere() throws Exception {
		Project project = open(DA);
		assertTrue(compute(project, "DA"));
		Path basin = folder.resolve("net.basin");
		// S2 now drains to Outlet instead of J1.
		Files.writeString(basin, Files.readString(basin).replace("Source: S2\n     Flow Gage: Q2\n     Downstream: J1", "Source: S2\n     Flow Gage: Q2\n     Downstream: Outlet"));
		assertTrue(compute(reopen(), "DA"));
		// J1 then holds only what arrives through R1, 1 2 4 8, and has no S2 result.
		assertArrayEquals(new double[] {1, 2, 4, 8}, stored("J1", "J1"), 1e-6);
		assertNull(controller().findComponentResult("DA", "J1", "S2"));
		// Canal keeps its S1 result, since S1 still drains to it.
		assertTrue(controller().findComponentResult("DA", "Canal", "S1") != null);
	}

	@Test
	void checksAndQueriesLetTheBasinGo() throws Exception {
		// A second analysis with the unknown point Nope is added next to DA.
		Project project = open(DA + "Depth Area Analysis: Gone\n     Run: Run A\n     Analysis Point: Nope\nEnd:\n");
		assertTrue(compute(project, "DA"));
		assertTrue(controller().isFinished("DA", "", "J1"));
		assertFalse(controller().isFinished("DA", "", "Nope"));
		assertTrue(RunComputeTest.letGo(project.getBasinProxy("Net")));
		// Renaming Canal to Ditch removes one of DA's points, so the reopened analysis is no
		// longer complete.
		Files.writeString(folder.resolve("net.basin"), Files.readString(folder.resolve("net.basin")).replace("Canal", "Ditch"));
		Project renamed = reopen();
		assertFalse(controller().isComplete("DA"));
		assertTrue(RunComputeTest.letGo(renamed.getBasinProxy("Net")));
	}

	@Test
	void aResultsFileThatCannotBeWrittenIsReported() throws Exception {
		Project project = open(DA);
		// A folder in place of DAA_DA.results makes writing that file fail.
		Files.createDirectory(folder.resolve("DAA_DA.results"));
		List<String> seen = RunComputeTest.messages(() -> compute(project, "DA"));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 16011: Could not write DA")), seen.toString());
	}

	@Test
	void unknownAnalysesPointsElementsAndRunsAreReported() throws Exception {
		// Lost names Run B, which this project's analysis cannot use.
		Project project = open(DA + "Depth Area Analysis: Lost\n     Run: Run B\n     Analysis Point: J1\nEnd:\n");
		List<String> seen = RunComputeTest.messages(() -> {
			// Queries on unknown names return empty arrays, null or false rather than throwing.
			assertEquals(0, controller().getElementNames("Nope").length);
			assertNull(controller().getResultOf("Nope"));
			assertEquals(0, controller().getUpstreamBasinNames("DA", "Nope").length);
			assertFalse(compute(project, "Lost"));
			assertFalse(controller().isAnalysisValid("Lost", "", ""));
		});
		// Warning 14752 comes first, with 14754 and error 14751 among the later messages.
		assertTrue(seen.get(0).startsWith("WARNING 14752"), seen.toString());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("WARNING 14754")), seen.toString());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 14751: Depth-area analysis Lost: its run \"Run B\"")), seen.toString());
		assertTrue(compute(project, "DA"));
		// D1 is not upstream of J1, so asking for its result there gives null and warning 14750.
		seen = RunComputeTest.messages(() -> assertNull(controller().getComponentResult("DA", "J1", "D1")));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("WARNING 14750")), seen.toString());
	}
}
