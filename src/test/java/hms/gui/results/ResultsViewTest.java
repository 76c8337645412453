/*
 * Computes a network with a reservoir and an extra subbasin and checks result currency and the
 * values the results view shows. project rewrites the compute test's basin, meteorology, project
 * and data files before reading the project; open rereads it from disk and sets it on the engine;
 * compute runs Run A. One test marks results stale by moving the basin file's modified time and
 * watches the refresh callbacks; the other reads the view's labels and table for a reach, the
 * reservoir and the diversion.
 */
package hms.gui.results;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hms.Hms;
import hms.compute.RunComputeManager;
import hms.model.Project;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComputeWatcher;
import hms.model.project.ProjectComputation;
import hms.model.project.RunComputeTest;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compute test's network with a subbasin of 9 km2 above the junction and a reservoir below
 * the diversion.
 */
class ResultsViewTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	Project project() throws Exception {
		RunComputeTest.project(folder, RunComputeTest.DAY, "12 13 15 19");
		Path basin = folder.resolve("net.basin");
		// Every "Downstream: Outlet" now points at Pond, and Pond in turn drains to Outlet, so the
		// reservoir sits between them; Local adds 9 km2 above J1.
		Files.writeString(basin, Files.readString(basin).replace("Downstream: Outlet", "Downstream: Pond")
				+ "Reservoir: Pond\n     Downstream: Outlet\nEnd:\nSubbasin: Local\n     Area: 9\n     Downstream: J1\nEnd:\n");
		Files.writeString(folder.resolve("dry.met"), "Meteorology: Dry\nEnd:\nSubbasin: Local\n     Gage: P1\nEnd:\n");
		Path project = folder.resolve("net.hms");
		Files.writeString(project, Files.readString(project)
				+ "Gage: P1\n     Gage Type: Precipitation\n     Filename: data.dss\n     Pathname: /NET/P1/PRECIP-INC//1HOUR/OBS/\nEnd:\n");
		// Adds the precipitation record for P1: four hourly cumulative values from midnight.
		Files.writeString(folder.resolve("data.dss"), Files.readString(folder.resolve("data.dss"))
				+ "/NET/P1/PRECIP-INC//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 00:00\nInterval: 60\nValues: 0 1 2 3\nEnd:\n");
		return open();
	}

	Project open() {
		Project project = Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
		Hms.hmsEngine().setProject(project);
		return project;
	}

	static boolean compute(Project project) {
		return new ProjectComputation(project, project.getRunManager().getRun("Run A")).compute();
	}

	static RunComputeManager manager() {
		return ApplicationSettings.getResultsManager().getRunComputeManager();
	}

	@Test
	void resultsAreCurrentAfterAComputeStaleAfterTheBasinChangesAndCurrentAgainAfterRecompute() throws Exception {
		assertTrue(compute(project()));
		String stored = Files.readString(folder.resolve("RUN_Run_A.results"));
		// Each of the nine elements must be written to the results file and be current after the
		// compute.
		for (String element : List.of("S1", "R1", "S2", "Local", "J1", "D1", "Pond", "Outlet", "Canal")) {
			assertTrue(stored.contains("<BasinElement name=\"" + element + "\""), element);
			assertTrue(manager().isCurrent("Run A", element), element);
		}
		AtomicInteger told = new AtomicInteger();
		// Only refresh calls are counted; the other callbacks do nothing.
		ComputeWatcher watcher = new ComputeWatcher(ApplicationSettings.getResultsManager()) {
			public void onTimeChanged(HecTime time) { }
			public void onRefresh() { told.incrementAndGet(); }
			public void onTimeUndefined(HecTime time) { }
			public void onSettingChanged(ProjectComputation computation, boolean structural) { }
		};
		File basin = folder.resolve("net.basin").toFile();
		// Moving the basin three minutes into the future makes it newer than the results, so
		// reopening must mark them stale.
		assertTrue(basin.setLastModified(System.currentTimeMillis() + 180000));
		Project reopened = open();
		// Waits at most 100 times 50 ms for nine refreshes, as many as the elements checked above.
		for (int i = 0; i < 100 && told.get() < 9; i++) Thread.sleep(50);
		// Released so the watcher stops counting before the asserts.
		watcher.release();
		assertTrue(told.get() >= 9, "told " + told.get());
		assertFalse(manager().isCurrent("Run A", "J1"));
		// Stale results still count as available for the run.
		assertTrue(reopened.getRunManager().getRun("Run A").isResultAvailable());
		// Three minutes in the past makes the basin older than the next compute's results, so J1
		// is current again afterwards.
		assertTrue(basin.setLastModified(System.currentTimeMillis() - 180000));
		assertTrue(compute(open()));
		assertTrue(manager().isCurrent("Run A", "J1"));
	}

	/**
	 * Joins with "|" the text of each value label, the table size, and row 3 from column 1 on; an
	 * empty label shows up as two bars in a row.
	 */
	static String shown(ResultsView view, String element) throws Exception {
		SwingUtilities.invokeAndWait(() -> view.select(element));
		for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
		List<String> texts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : view.values.getComponents()) texts.add(((JLabel) c).getText());
			texts.add("rows " + view.table.getRowCount() + " columns " + view.table.getColumnCount());
			StringBuilder row = new StringBuilder("row 3");
			for (int c = 1; c < view.table.getColumnCount(); c++) row.append(' ').append(view.table.getValueAt(3, c));
			texts.add(row.toString());
		});
		return String.join("|", texts);
	}

	@Test
	void theViewShowsPeakTimeVolumeDepthAndSummaryOfReachReservoirAndDiversion() throws Exception {
		assertTrue(compute(project()));
		ResultsView[] view = new ResultsView[1];
		// The view is built on the event thread and its queued setup is drained before reading it.
		SwingUtilities.invokeAndWait(() -> view[0] = new ResultsView("Run A"));
		for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
		String reach = shown(view[0], "R1");
		// For the reach, the outflow depth label is empty.
		assertTrue(reach.contains("Peak outflow (M3/S)|8.0|Time of peak outflow|01Jan2000, 03:00|Outflow volume (1000 M3)|37.8|Outflow depth (MM)||Peak inflow (M3/S)|8.0|"), reach);
		assertTrue(reach.contains("rows 4 columns 3|row 3 8.0 8.0"), reach);
		String pond = shown(view[0], "Pond");
		// 14.1 mm equals 126.9 thousand m3 over 9 km2: 126,900 divided by 9,000,000 m2 is 0.0141
		// m.
		assertTrue(pond.contains("Outflow volume (1000 M3)|126.9|Outflow depth (MM)|14.1|"), pond);
		assertTrue(pond.contains("Peak storage (1000 M3)|"), pond);
		String diversion = shown(view[0], "D1");
		assertTrue(diversion.contains("Peak diverted flow (M3/S)|4.0|Diverted volume (1000 M3)|18.9"), diversion);
		// The diversion's table shows two decimals at row 3, where the reach showed one.
		assertTrue(diversion.contains("row 3 4.00"), diversion);
		// Disposed on the event thread so the view does not stay open for other tests.
		SwingUtilities.invokeAndWait(view[0]::dispose);
	}
}
