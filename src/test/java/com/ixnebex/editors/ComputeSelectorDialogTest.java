/*
 * Loads a project through the engine on the Swing event thread, then opens the dialog from the
 * menu bar. It checks the initial node states, checks every node and computes the checked runs. It
 * then waits for the run to become current and for any new "pool-" threads to end, and counts the
 * stored flows. Finally it reopens the dialog to see the run unchecked, and builds a dialog for
 * runs only to confirm it shows no combo box.
 */
package com.ixnebex.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnebex.model.Computable;
import com.ixnebex.swing.tree.DefaultCheckBoxNode;
import rma.swing.RmaJComboBox;
import hms.Hms;
import hms.model.Project;
import hms.model.project.Run;
import hms.model.project.RunComputeTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compute > Select Runs of the main window on the run-compute project, with a second run whose
 * basin model is missing.
 */
class ComputeSelectorDialogTest {
	@TempDir
	Path folder;

	/**
	 * Clicks the first item of the third menu and looks for visible selector dialogs after doClick
	 * returns, inside the same invokeAndWait; get(0) throws if none opened, failing the test.
	 */
	static ComputeSelectorDialog openSelector() throws Exception {
		List<ComputeSelectorDialog> found = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			Hms.hmsFrame().getJMenuBar().getMenu(2).getItem(0).doClick();
			for (Window window : Window.getWindows())
				if (window instanceof ComputeSelectorDialog && window.isVisible())
					found.add((ComputeSelectorDialog) window);
		});
		return found.get(0);
	}

	/**
	 * Reads the root's first two child nodes and returns, in order, selected and enabled for the
	 * first and then for the second.
	 */
	static boolean[] nodeStates(ComputeSelectorDialog dialog) {
		DefaultCheckBoxNode a = (DefaultCheckBoxNode) dialog._root.getChildAt(0);
		DefaultCheckBoxNode b = (DefaultCheckBoxNode) dialog._root.getChildAt(1);
		return new boolean[] {a.isSelected(), a.isEnabled(), b.isSelected(), b.isEnabled()};
	}

	@Test
	void checkedRunsAreComputedAndCurrentOnesAreNoLongerChecked() throws Exception {
		new Hms(true, false);
		RunComputeTest.project(folder, RunComputeTest.DAY, "12 13 15 19");
		Files.writeString(folder.resolve("net.hms"), Files.readString(folder.resolve("net.hms"))
				+ "Run: Run B\n     Basin: Missing\n     Precip: Dry\n     Control: Day\nEnd:\n");
		Project project = Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
		SwingUtilities.invokeAndWait(() -> Hms.hmsEngine().setProject(project));

		ComputeSelectorDialog dialog = openSelector();
		// The first run starts checked and enabled; the second, whose basin is missing, is
		// neither.
		assertEquals("[true, true, false, false]", java.util.Arrays.toString(nodeStates(dialog)));
		// Checking every node still yields only Run A, so the disabled run is not picked up.
		SwingUtilities.invokeAndWait(() -> dialog.selectAllTreeNodes());
		List<Computable> checked = dialog._simulationTree.getCheckedSims();
		assertEquals("[Run A]", checked.toString());

		// Threads alive now are remembered so that only pool threads started by the compute are
		// tracked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		SwingUtilities.invokeAndWait(() -> dialog.computeSimulationsAction());
		// Polls up to 100 times at 100 ms, about ten seconds, for the run to stop needing a
		// compute.
		for (int i = 0; i < 100 && checked.get(0).needToCompute(); i++)
			Thread.sleep(100);
		assertFalse(checked.get(0).needToCompute());
		// Then waits up to five seconds for new "pool-" threads to end; an empty list means the
		// compute left none running.
		for (int i = 0; i < 50 && !poolThreadsSince(before).isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[]", poolThreadsSince(before).toString());
		// Four stored flow values, matching the four input values given to the project.
		assertEquals(4, RunComputeTest.stored(folder, "J1", "FLOW").length);
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));

		// A fresh dialog no longer checks the now-current run but keeps it enabled.
		ComputeSelectorDialog again = openSelector();
		assertFalse(nodeStates(again)[0]);
		assertTrue(nodeStates(again)[1]);
		SwingUtilities.invokeAndWait(() -> again.setVisible(false));

		// A dialog built directly for the Run class alone must not show a combo box anywhere in
		// its component tree.
		List<ComputeSelectorDialog> several = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> several.add(new ComputeSelectorDialog(Hms.hmsFrame(), new Class[] {Run.class})));
		assertFalse(comboShown(several.get(0).getContentPane()));
		SwingUtilities.invokeAndWait(() -> several.get(0).dispose());
	}

	/**
	 * Depth-first search: a combo box counts only if it is visible itself, any other container is
	 * searched, and the first hit returns true.
	 */
	static boolean comboShown(Container container) {
		for (Component component : container.getComponents())
			if (component instanceof RmaJComboBox ? component.isVisible() : component instanceof Container && comboShown((Container) component))
				return true;
		return false;
	}

	/**
	 * Names of threads absent from the snapshot whose names start with "pool-", the prefix used by
	 * the default executor thread factory.
	 */
	static List<String> poolThreadsSince(Set<Thread> before) {
		List<String> names = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("pool-"))
				names.add(thread.getName());
		return names;
	}
}
