package hms.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPointerAdapter;
import hms.Hms;
import hms.gui.results.HmsGraphZoomAdapter;
import hms.gui.results.ResultsFrame;
import hms.model.ProjectOpener;
import hms.model.montecarlo.UncertaintyAnalysisTest;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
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
		Files.deleteIfExists(folder.resolve("MCA_UA.results"));
		SwingUtilities.invokeAndWait(() -> frame.computeComboBox.setSelectedItem("Uncertainty Analysis: UA"));
		SwingUtilities.invokeAndWait(() -> frame.computeButton.doClick());
		for (int i = 0; i < 200 && !(Files.exists(folder.resolve("MCA_UA.results")) && frame.computeButton.isEnabled()); i++) Thread.sleep(50);
		ProjectWindowTest.flush();
	}

	static <T> T find(Class<T> type, Component in) {
		for (Component c : ProjectWindowTest.allComponents((java.awt.Container) in)) if (type.isInstance(c)) return type.cast(c);
		return null;
	}

	static void press(ResultsFrame graph, String name) throws Exception {
		for (Component c : ProjectWindowTest.allComponents(graph.getContentPane())) {
			if (name.equals(c.getName())) SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
		}
	}

	@Test
	void graphShowsTheStatisticsAndItsButtonsActOnIt() throws Exception {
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
		assertEquals("Reach \"R1\" Results for Uncertainty Analysis \"UA\"", plot.getTitle());
		List<String> legend = ProjectWindowTest.allComponents(plot.getLegendPanel()).stream()
				.map(c -> ((JLabel) c).getText()).collect(Collectors.toList());
		assertEquals(List.of("Outflow Mean", "Outflow Mean Plus Std Dev", "Outflow Mean Minus Std Dev", "Outflow Maximum", "Outflow Minimum"), legend);
		G2dComponent curves = plot.viewportComponents().get(0);
		// x from 0 to 300 minutes; y from the least minimum to the greatest mean plus one deviation (separate calculation)
		double[] range = curves.getRange();
		assertArrayEquals(new double[] {0, 300, 9.820546, 45.834368}, new double[] {range[0], range[1], Math.round(range[2] * 1e6) / 1e6, Math.round(range[3] * 1e6) / 1e6});

		press(graph, "ResultsFrame_Zoom");
		assertTrue(curves.getMouseAdapter() instanceof HmsGraphZoomAdapter);
		SwingUtilities.invokeAndWait(() -> {
			curves.dispatchEvent(new MouseEvent(curves, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 60, 1, false));
			curves.dispatchEvent(new MouseEvent(curves, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 120, 1, false));
		});
		assertTrue(curves.getRange()[1] - curves.getRange()[0] < 300, java.util.Arrays.toString(curves.getRange()));
		SwingUtilities.invokeAndWait(() -> curves.dispatchEvent(new MouseEvent(curves, MouseEvent.MOUSE_CLICKED, 0, 0, 150, 90, 2, false)));
		assertEquals(300, curves.getRange()[1]);
		press(graph, "ResultsFrame_Pointer");
		assertTrue(curves.getMouseAdapter() instanceof G2dPointerAdapter);
		SwingUtilities.invokeAndWait(() -> curves.dispatchEvent(new MouseEvent(curves, MouseEvent.MOUSE_MOVED, 0, 0, 100, 60, 0, false)));
		assertTrue(curves.getToolTipText().startsWith("x "), curves.getToolTipText());

		Thread closer = new Thread(() -> {
			JDialog dialog = null;
			while (dialog == null) {
				for (Window window : Window.getWindows()) if (window instanceof JDialog && window.isShowing()) dialog = (JDialog) window;
			}
			JDialog shown = dialog;
			try {
				SwingUtilities.invokeAndWait(() -> {
					javax.swing.JList<?> list = find(javax.swing.JList.class, shown.getContentPane());
					list.setSelectedIndex(0);
					for (Component c : ProjectWindowTest.allComponents(shown.getContentPane())) {
						if ("curve_down".equals(c.getName())) ((AbstractButton) c).doClick();
					}
					shown.dispose();
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		closer.start();
		press(graph, "ResultsFrame_Properties");
		closer.join(10000);
		assertEquals("Outflow Mean Plus Std Dev", ((JLabel) plot.getLegendPanel().getComponent(0)).getText());
		press(graph, "ResultsFrame_Redraw");
		assertTrue(plot.isEnabled());
		BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, ((Printable) find(hms.gui.results.UncertaintyGraphPanel.class, graph.getContentPane())).print(page.createGraphics(), new PageFormat(), 0));

		computeAnalysis();
		ProjectWindowTest.flush();
		assertNotSame(plot, find(G2dPanel.class, graph.getContentPane()));
		SwingUtilities.invokeAndWait(graph::doDefaultCloseAction);
		assertFalse(graph.isVisible());
		assertEquals(null, find(ResultsFrame.class, frame.desktop));
	}
}
