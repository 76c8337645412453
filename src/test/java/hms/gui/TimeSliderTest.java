/*
 * Opens the results view of a computed run and checks that the Results menu's time slider dialog
 * covers the view's time window and moves the view's selected table row as it steps. The
 * run-compute project is set on the engine and computed, the view is added to the desktop with J1
 * selected, and the slider is found among the open windows just after its menu item is clicked.
 * The test then checks that widening updates keep the earliest start and latest end, and that the
 * stored play delay is read from the preferences node.
 */
package hms.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnebex.client.Browser;
import com.ixnebex.editors.DateSliderDialog;
import hec.heclib.util.HecTime;
import hms.Hms;
import hms.gui.results.ResultsView;
import hms.model.Project;
import hms.model.project.RunComputeTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Results > Time Slider over an open results view of the run-compute project (00:00 to 03:00,
 * hourly).
 */
class TimeSliderTest {
	@TempDir
	Path folder;

	@Test
	void theSliderStepsOverTheViewsWindowAndTheViewShowsTheRowOfItsTime() throws Exception {
		new Hms(true, false);
		MainFrame frame = Hms.hmsFrame();
		Project project = RunComputeTest.project(folder, RunComputeTest.DAY, "12 13 15 19");
		SwingUtilities.invokeAndWait(() -> Hms.hmsEngine().setProject(project));
		assertTrue(RunComputeTest.compute(project));
		ResultsView view = new ResultsView("Run A");
		List<DateSliderDialog> found = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			frame.desktop.add(view);
			view.setVisible(true);
			view.select("J1");
		});
		// Lets the view finish filling its table before the slider is opened.
		for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> {
			// The click and the window scan run in one event task, so the dialog is found as soon
			// as the item's action returns.
			frame.timeSliderItem.doClick();
			for (Window window : Window.getWindows())
				if (window instanceof DateSliderDialog && window.isVisible())
					found.add((DateSliderDialog) window);
		});
		// Throws if no visible slider dialog was found.
		DateSliderDialog slider = found.get(0);
		JTable rows = find(view.getContentPane(), JTable.class);
		// The slider spans the view's window from 00:00 to 03:00 and starts at the first time, so
		// the view selects row 0.
		assertEquals("01Jan2000, 00:00 01Jan2000, 03:00 01Jan2000, 00:00", slider.getStartTime() + " " + slider.getEndTime() + " " + slider.getCurrentDate());
		assertEquals(0, rows.getSelectedRow());
		// Hourly steps: position 2 is 00:00 plus 2 times 60 minutes, 02:00, and the view moves to
		// row 2.
		SwingUtilities.invokeAndWait(() -> find(slider.getContentPane(), JSlider.class).setValue(2));
		assertEquals("01Jan2000, 02:00", slider.getCurrentDate().toString());
		assertEquals(2, rows.getSelectedRow());

		SwingUtilities.invokeAndWait(() -> {
			// The first update with a null end moves only the start to 23:00; the second offers a
			// later start, 01:00, which is not taken, and a later end, 05:00, which is, so the
			// range only widens.
			slider.updateTimes(new HecTime("31Dec1999, 23:00"), null);
			slider.updateTimes(new HecTime("01Jan2000, 01:00"), new HecTime("01Jan2000, 05:00"));
		});
		assertEquals("31Dec1999, 23:00 01Jan2000, 05:00", slider.getStartTime() + " " + slider.getEndTime());

		Preferences delay = Browser.getBrowserFrame().getPreferences().getNode("DelayStepSizeDialog");
		// With no stored key, the stored delay must equal the dialog's current play delay.
		delay.remove("playDelay");
		assertEquals(slider.getPlayDelay(), slider.getStoredPlayDelay());
		delay.putInt("playDelay", 120);
		assertEquals(120, slider.getStoredPlayDelay());
		// Removed again so the preference does not carry into later runs.
		delay.remove("playDelay");
		SwingUtilities.invokeAndWait(() -> { slider.dispose(); view.dispose(); });
	}

	/**
	 * Depth-first search returning the first component of the type, or null when none is found.
	 */
	static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) return type.cast(component);
			T inner = component instanceof Container ? find((Container) component, type) : null;
			if (inner != null) return inner;
		}
		return null;
	}
}
