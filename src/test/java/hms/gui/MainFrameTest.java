/*
 * Starts the application with its main window and drives that window on the Swing event thread,
 * checking menus, the compute list, the message list, the desktop's internal frames and the
 * project tree. Each test builds a new Hms, takes its frame, then runs actions through
 * invokeAndWait and drains queued events before asserting. The second test reuses
 * ProjectWindowTest's static helpers, which read ProjectWindowTest.frame, so that field is set
 * before they are called.
 */
package hms.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.Hms;
import hms.model.montecarlo.UncertaintyAnalysisTest;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFrameTest {
	/**
	 * Two empty round trips: the first lets everything already queued run, and the second lets any
	 * events queued by that work run too, so asserts see the settled window.
	 */
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void startOpensTheWindowWithItsMenusToolbarTreeAndMessages() throws Exception {
		new Hms(true, false);
		// Closing any project left open gives the empty state: only one entry in the compute list
		// and basin-dependent items disabled.
		Hms.hmsEngine().closeProject();
		MainFrame frame = Hms.hmsFrame();
		flush();
		assertTrue(frame.isVisible());
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals(1, frame.computeComboBox.getItemCount());
		assertFalse(frame.basinDependentItem.isEnabled());
		assertFalse(frame.erosionMenu.isVisible());

		// A warning sent to the display list must end up as the last message, prefixed by its
		// level and number.
		ErrorProcessor.notifyError(16053, null, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
		flush();
		String last = frame.messageModel.lastElement();
		assertTrue(last.startsWith("WARNING 16053: "), last);
	}

	@Test
	void closeWithTheUncertaintyGraphOpenClosesTheProjectAndTheGraph(@TempDir Path folder) throws Exception {
		new Hms(true, false);
		MainFrame frame = Hms.hmsFrame();
		// ProjectWindowTest.open and select work on this static field, so it must point at the new
		// frame first.
		ProjectWindowTest.frame = frame;
		UncertaintyAnalysisTest.project(folder, UncertaintyAnalysisTest.K);
		ProjectWindowTest.open(folder.resolve("ua.hms").toFile());
		// Both the uncertainty compute and the tree element R1 are chosen before the graph item is
		// clicked.
		SwingUtilities.invokeAndWait(() -> frame.computeComboBox.setSelectedItem("Uncertainty Analysis: UA"));
		ProjectWindowTest.select("R1");
		SwingUtilities.invokeAndWait(() -> frame.uncertaintyGraphItem.doClick());
		flush();
		assertEquals(1, frame.desktop.getAllFrames().length);

		// Closing the project must also dispose the open graph frame and reset the tree root text.
		SwingUtilities.invokeAndWait(() -> frame.closeItem.doClick());
		flush();
		assertEquals(0, frame.desktop.getAllFrames().length);
		assertEquals("No project", frame.treeModel.getRoot().toString());
	}
}
