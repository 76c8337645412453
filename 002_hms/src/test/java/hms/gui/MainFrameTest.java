package hms.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.Hms;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainFrameTest {
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void startOpensTheWindowWithItsMenusToolbarTreeAndMessages() throws Exception {
		new Hms(true, false);
		Hms.hmsEngine().closeProject();
		MainFrame frame = Hms.hmsFrame();
		flush();
		assertTrue(frame.isVisible());
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals(1, frame.computeComboBox.getItemCount());
		assertFalse(frame.basinDependentItem.isEnabled());
		assertFalse(frame.erosionMenu.isVisible());

		ErrorProcessor.notifyError(16053, null, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
		flush();
		String last = frame.messageModel.lastElement();
		assertTrue(last.startsWith("WARNING 16053: "), last);
	}
}
