/*
 * Computes an uncertainty analysis from the toolbar, opens its graph from the Results menu for
 * reach R1, and checks the graph's title, legend and plotted range. The frame is shared with
 * ProjectWindowTest so its open and select helpers act on this window. computeAnalysis deletes the
 * results file and then waits for it to reappear with the compute button enabled again; a second
 * compute must replace the plot panel in the open graph.
 */
package hms.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gfx2d.G2dPanel;
import hms.Hms;
import hms.gui.results.ResultsFrame;
import hms.model.ProjectOpener;
import hms.model.montecarlo.UncertaintyAnalysisTest;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The uncertainty graph opened from the Results menu after the toolbar computed the analysis.
 */
class UncertaintyGraphTest {
	static MainFrame frame;
	@TempDir
	Path folder;

	@BeforeAll
	static void start() {
		new Hms(true, false);
		frame = Hms.hmsFrame();
		ProjectWindowTest.frame = frame;
	}

	void computeAnalysis() throws Exception {
		// Deleting first makes the file's existence a sign that this compute, and not an earlier
		// one, has written it.
		Files.deleteIfExists(folder.resolve("MCA_UA.results"));
		SwingUtilities.invokeAndWait(() -> frame.computeComboBox.setSelectedItem("Uncertainty Analysis: UA"));
		SwingUtilities.invokeAndWait(() -> frame.computeButton.doClick());
		// Polls at most 200 times 50 ms, ten seconds, for both the file and the re-enabled button.
		for (int i = 0; i < 200 && !(Files.exists(folder.resolve("MCA_UA.results")) && frame.computeButton.isEnabled()); i++) Thread.sleep(50);
		ProjectWindowTest.flush();
	}

	/**
	 * Returns the first component of the type found in pre-order below the given one, or null.
	 */
	static <T> T find(Class<T> type, Component in) {
		for (Component c : ProjectWindowTest.allComponents((java.awt.Container) in)) if (type.isInstance(c)) return type.cast(c);
		return null;
	}

	@Test
	void graphShowsTheStatisticsAtTheElementAndFollowsARecompute() throws Exception {
		UncertaintyAnalysisTest.project(folder, UncertaintyAnalysisTest.K);
		assertTrue(new ProjectOpener().openProject(frame, Hms.hmsEngine(), folder.resolve("ua.hms").toString(), true));
		ProjectWindowTest.flush();
		computeAnalysis();
		ProjectWindowTest.select("R1");
		SwingUtilities.invokeAndWait(() -> frame.uncertaintyGraphItem.doClick());
		ProjectWindowTest.flush();
		ResultsFrame graph = find(ResultsFrame.class, frame.desktop);
		assertEquals("Uncertainty Graph for Reach \"R1\"", graph.getTitle());
		G2dPanel plot = find(G2dPanel.class, graph.getContentPane());
		// Every legend component is cast to JLabel, so a non-label there would fail the test.
		List<String> legend = ProjectWindowTest.allComponents(plot.getLegendPanel()).stream()
				.map(c -> ((JLabel) c).getText()).collect(Collectors.toList());
		assertEquals(List.of("Outflow Mean", "Outflow Mean Plus Std Dev", "Outflow Mean Minus Std Dev", "Outflow Maximum", "Outflow Minimum"), legend);
		// x from 0 to 300 minutes; y from the least minimum to the greatest mean plus one deviation (separate calculation)
		double[] range = plot.viewportComponents().get(0).getRange();
		// Values are rounded to six places before comparing, for example round(y times 1e6)
		// divided by 1e6.
		assertArrayEquals(new double[] {0, 300, 9.820546, 45.834368}, new double[] {range[0], range[1], Math.round(range[2] * 1e6) / 1e6, Math.round(range[3] * 1e6) / 1e6});

		computeAnalysis();
		// After a recompute, the graph's content holds a new plot panel, not the one read before.
		assertNotSame(plot, find(G2dPanel.class, graph.getContentPane()));
	}
}
