/*
 * Opens projects written into a temporary folder and checks how the main window follows them: the
 * project tree, the method menus for selected elements, the compute list and the dialogs shown
 * while opening. One frame is created once for the class and kept in a static field that other
 * test classes also set and then use through the static helpers open, select, flush, tree and
 * allComponents. project writes the project and its basin, meteorology and control files from the
 * text constants; answer opens a file on a second thread and presses a button in the dialog it
 * raises.
 */
package hms.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.Hms;
import hms.model.ProjectOpener;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectWindowTest {
	/**
	 * Shared with MainFrameTest and UncertaintyGraphTest, which assign it before calling open or
	 * select.
	 */
	static MainFrame frame;
	@TempDir
	Path folder;

	/**
	 * The version is replaced by project(version); Run 2 has no description, and the round trip
	 * test expects saving to write an empty Description line for it.
	 */
	static final String PROJECT = "Project: castro\n     Version: 1.0.0\nEnd:\n\n"
			+ "Basin: Castro 1\n     Filename: castro1.basin\nEnd:\n\nBasin: Castro 2\n     Filename: castro2.basin\nEnd:\n\n"
			+ "Meteorology: Storm\n     Filename: storm.met\nEnd:\n\n"
			+ "Control: Jan96\n     Filename: jan96.control\nEnd:\n\n"
			+ "Run: Run 1\n     Basin: Castro 1\n     Precip: Storm\n     Control: Jan96\nEnd:\n\n"
			+ "Run: Run 2\n     Basin: Castro 2\nEnd:\n\nForecast: Spring\nEnd:\n";
	/**
	 * Reach 1 uses Muskingum routing with a constant loss and Reach 2 uses kinematic wave; the
	 * menu test relies on these methods.
	 */
	static final String BASIN1 = "Basin: Castro 1\nEnd:\n\nSubbasin: Sub A\n     Downstream: Reach 1\n     Area: 12.5\nEnd:\n\n"
			+ "Reach: Reach 1\n     Downstream: Outlet\n     Route: Muskingum\n     Channel Loss: Constant\nEnd:\n\n"
			+ "Reach: Reach 2\n     Route: Kinematic Wave\nEnd:\n\nSink: Outlet\nEnd:\n";
	/**
	 * Sediment routing is enabled in this basin, and Reach 3 uses Lag routing with Fischer
	 * sediment routing.
	 */
	static final String BASIN2 = "Basin: Castro 2\n     Enable Sediment Routing: Yes\nEnd:\n\n"
			+ "Reach: Reach 3\n     Route: Lag\n     Sediment Route: Fischer\nEnd:\n\nSink: Outlet\nEnd:\n";

	@BeforeAll
	static void start() {
		new Hms(true, false);
		frame = Hms.hmsFrame();
	}

	/**
	 * Three empty round trips so that events queued by earlier events have run too.
	 */
	static void flush() throws Exception {
		for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
	}

	File project(String version) throws IOException {
		// Every "1.0.0" in the text is replaced; the text holds it only on the Version line.
		Files.writeString(folder.resolve("castro.hms"), PROJECT.replace("1.0.0", version));
		Files.writeString(folder.resolve("castro1.basin"), BASIN1);
		Files.writeString(folder.resolve("castro2.basin"), BASIN2);
		Files.writeString(folder.resolve("storm.met"), "Meteorology: Storm\nEnd:\n");
		Files.writeString(folder.resolve("jan96.control"), "Control: Jan96\n     Time Interval: 60\nEnd:\n");
		return folder.resolve("castro.hms").toFile();
	}

	/**
	 * One line per node with one space of indent per depth, for example "No project" alone when
	 * closed, or " Simulation Runs" followed by "  Run 1".
	 */
	static String tree() {
		StringBuilder text = new StringBuilder();
		describe((TreeNode) frame.treeModel.getRoot(), "", text);
		return text.toString();
	}

	static void describe(TreeNode node, String indent, StringBuilder text) {
		text.append(indent).append(node).append('\n');
		for (int i = 0; i < node.getChildCount(); i++) describe(node.getChildAt(i), indent + " ", text);
	}

	/**
	 * Fails the test at once if the opener reports that the project did not open.
	 */
	static void open(File file) throws Exception {
		assertTrue(new ProjectOpener().openProject(frame, Hms.hmsEngine(), file.getPath(), true));
		flush();
	}

	/**
	 * Each name is matched by exact node text over the whole tree, so a name found twice adds both
	 * paths, and a name not found adds nothing.
	 */
	static void select(String... names) throws Exception {
		List<TreePath> paths = new ArrayList<>();
		for (String name : names) {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.treeModel.getRoot();
			for (java.util.Enumeration<TreeNode> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (node.toString().equals(name)) paths.add(new TreePath(node.getPath()));
			}
		}
		// An empty array here clears the selection.
		SwingUtilities.invokeAndWait(() -> frame.projectTree.setSelectionPaths(paths.toArray(new TreePath[0])));
		flush();
	}

	@Test
	void openShowsComponentsAndSaveCloseOpenGivesTheSameTree() throws Exception {
		File file = project("1.0.0");
		open(file);
		String opened = tree();
		assertTrue(opened.contains("  Reach 1\n"), opened);
		assertTrue(opened.contains(" Simulation Runs\n  Run 1\n  Run 2\n"), opened);
		assertTrue(opened.contains(" Forecasts\n  Spring\n"), opened);
		assertTrue(opened.contains(" Control Specifications\n  Jan96\n"), opened);
		// saveAll must return 0 before the close and reopen are compared.
		assertEquals(0, Hms.hmsEngine().project().saveAll());
		SwingUtilities.invokeAndWait(() -> frame.closeItem.doClick());
		flush();
		assertNull(Hms.hmsEngine().project());
		assertEquals("No project\n", tree());
		open(file);
		// The reopened tree must be text-identical to the first one, node for node.
		assertEquals(opened, tree());
		// After saving, the file carries an empty Description line for Run 2 between its name and
		// its basin.
		assertTrue(Files.readString(file.toPath()).contains("Run: Run 2\n     Description: \n     Basin: Castro 2"));
	}

	@Test
	void methodMenusFollowTheSelectedElements() throws Exception {
		open(project("1.0.0"));
		assertTrue(frame.basinDependentItem.isEnabled());
		// For Reach 1 the Muskingum and constant loss items are enabled while other methods stay
		// disabled.
		select("Reach 1");
		assertTrue(frame.muskingumRouteItem.isEnabled());
		assertFalse(frame.kinematicWaveRouteItem.isEnabled());
		assertTrue(frame.constantLossItem.isEnabled());
		assertFalse(frame.percolationLossItem.isEnabled());
		assertTrue(frame.routeEditItem.isEnabled());
		assertFalse(frame.erosionMenu.isVisible());
		// With both reaches selected, the kinematic wave item of Reach 2 becomes enabled as well.
		select("Reach 1", "Reach 2");
		assertTrue(frame.kinematicWaveRouteItem.isEnabled());
		// Reach 3 comes from the basin with sediment routing enabled; there the sediment route
		// menu shows, with Fischer enabled and "none" disabled.
		select("Reach 3");
		assertTrue(frame.lagRouteItem.isEnabled());
		assertFalse(frame.muskingumRouteItem.isEnabled());
		assertTrue(frame.sedimentRouteMenu.isVisible());
		assertTrue(frame.fischerSedimentRouteItem.isEnabled());
		assertFalse(frame.noSedimentRouteItem.isEnabled());
	}

	@Test
	void computeListKeepsItsSelectionSelectsTheLastComputeAndDropsDeletedItems() throws Exception {
		open(project("1.0.0"));
		List<String> items = new ArrayList<>();
		// The first entry is the placeholder, then runs and forecasts in file order, each prefixed
		// by its kind.
		for (int i = 0; i < frame.computeComboBox.getItemCount(); i++) items.add((String) frame.computeComboBox.getItemAt(i));
		assertEquals(List.of("--None Selected--", "Simulation Run: Run 1", "Simulation Run: Run 2", "Forecast: Spring"), items);
		SwingUtilities.invokeAndWait(() -> frame.computeComboBox.setSelectedItem("Simulation Run: Run 2"));
		// Running the restorer on the event thread must leave the chosen run selected.
		SwingUtilities.invokeAndWait(new ComboSelectionRestorer(frame));
		assertEquals("Simulation Run: Run 2", frame.computeComboBox.getSelectedItem());
		// With the last compute set to this forecast, computeAdded must select it.
		ApplicationSettings.setLastCompute(new ComputeRecord(ComputeType.FORECAST, "Spring"));
		frame.computeAdded(ComputeType.FORECAST);
		flush();
		assertEquals("Forecast: Spring", frame.computeComboBox.getSelectedItem());
		// Removing the forecast drops the list from four entries to three and falls back to the
		// placeholder at index 0.
		frame.computeRemoved(ComputeType.FORECAST, "Spring");
		flush();
		assertEquals(0, frame.computeComboBox.getSelectedIndex());
		assertEquals(3, frame.computeComboBox.getItemCount());
		// Cleared so the stored last compute does not carry into other tests.
		ApplicationSettings.setLastCompute(null);
	}

	@Test
	void olderVersionAsksToConvertAndNewerIsRefused() throws Exception {
		// Closed first so that the project read afterwards can only come from this open.
		Hms.hmsEngine().closeProject();
		// A project saved as version 0.9 raises a dialog whose Convert button lets it open.
		assertTrue(answer(project("0.9"), "Convert"));
		flush();
		assertEquals("castro", Hms.hmsEngine().project().name());
		Hms.hmsEngine().closeProject();
		// Version 2.1 raises a dialog with only OK, and the opener returns false with no project
		// set.
		assertFalse(answer(project("2.1"), "OK"));
		assertNull(Hms.hmsEngine().project());
	}

	@Test
	void oneVersionPartOpensAndAFileThatIsNoProjectIsNotOpened() throws Exception {
		open(project("1"));
		assertEquals("castro", Hms.hmsEngine().project().name());
		File file = folder.resolve("castro.hms").toFile();
		// A file whose first block is a Basin rather than a Project is not opened.
		Files.writeString(file.toPath(), "Basin: castro\n     Version: 1.0.0\nEnd:\n");
		assertFalse(new ProjectOpener().openProject(frame, Hms.hmsEngine(), file.getPath(), true));
		// With a $(DATA) filename a parameter dialog appears first; answering it still does not
		// make the file a project.
		Files.writeString(file.toPath(), "Basin: castro\n     Version: 1.0.0\n     Filename: $(DATA)/castro1.basin\nEnd:\n");
		assertFalse(answer(file, "OK", "data"));
	}

	@Test
	void missingParametersAreAskedForAndNameTheFiles() throws Exception {
		File file = project("1.0.0");
		Files.createDirectory(folder.resolve("data"));
		// The basin file is moved into data/ and the project refers to it through $(DATA), so
		// opening must ask for that value.
		Files.move(folder.resolve("castro1.basin"), folder.resolve("data/castro1.basin"));
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("Filename: castro1", "Filename: $(DATA)/castro1"));
		Hms.hmsEngine().closeProject();
		assertTrue(answer(file, "OK", "data"));
		flush();
		assertTrue(tree().contains("  Castro 1\n   Sub A\n"), tree());
		assertEquals(0, Hms.hmsEngine().project().saveAll());
		// Saving keeps the $(DATA) form in the filename rather than the resolved folder.
		assertTrue(Files.readString(file.toPath()).contains("Filename: $(DATA)/castro1.basin"));
	}

	/** Opens the file, types the text (if any) and presses the named button of the dialog it shows. */
	static boolean answer(File file, String button, String... text) throws Exception {
		AtomicBoolean result = new AtomicBoolean();
		// openProject blocks while its modal dialog is up, so it runs on its own thread and its
		// result is kept in an AtomicBoolean.
		Thread opener = new Thread(() -> result.set(new ProjectOpener().openProject(frame, Hms.hmsEngine(), file.getPath(), true)));
		opener.start();
		JDialog dialog = null;
		// the option pane clears its value as its shown event comes, so the click waits until the opener's dialog loop runs
		while (dialog == null || !Arrays.toString(opener.getStackTrace()).contains("WaitDispatchSupport")) {
			Thread.sleep(50);
			// The last showing JDialog in window order is the one answered.
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) dialog = (JDialog) window;
			}
		}
		for (java.awt.Component c : allComponents(dialog.getContentPane())) {
			// Only the first text is used, and it is typed into every text field of the dialog.
			if (c instanceof javax.swing.JTextField && text.length > 0) ((javax.swing.JTextField) c).setText(text[0]);
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(button)) {
				AbstractButton b = (AbstractButton) c;
				// The click is queued on the event thread; every button carrying the label gets
				// clicked.
				SwingUtilities.invokeLater(b::doClick);
			}
		}
		// Waits at most ten seconds; if the opener has not set the result by then, false is
		// returned.
		opener.join(10000);
		return result.get();
	}

	/**
	 * Pre-order walk of the whole component tree below the container, not including the container
	 * itself.
	 */
	static List<java.awt.Component> allComponents(java.awt.Container container) {
		List<java.awt.Component> all = new ArrayList<>();
		for (java.awt.Component c : container.getComponents()) {
			all.add(c);
			if (c instanceof java.awt.Container) all.addAll(allComponents((java.awt.Container) c));
		}
		return all;
	}
}
