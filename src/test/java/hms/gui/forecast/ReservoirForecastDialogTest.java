package hms.gui.forecast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hms.Hms;
import hms.gui.components.table.EditableTableModel;
import hms.model.Project;
import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastComputeTest;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reservoir forecast dialog of a forecast whose reservoir has a stage gage: Apply stores an
 * edited bound and the estimate follows it, Reset shows the estimate again as the final stage,
 * Close closes once the edits are applied.
 */
class ReservoirForecastDialogTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void start() {
		new Hms(true, false);
	}

	/**
	 * Each empty invokeAndWait waits for all event-thread work queued before it. Three rounds also
	 * let tasks that queue further tasks finish.
	 */
	static void flush() throws Exception {
		for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void applyResetAndCloseEditTheReservoirAdjustment() throws Exception {
		Project project = ForecastComputeTest.project(folder);
		Hms.hmsEngine().setProject(project);
		Forecast forecast = project.getForecastManager().getForecast("Plain");
		ReservoirForecastDialog dialog = new ReservoirForecastDialog(Hms.hmsFrame(), project, forecast);
		// The buttons and tables are set up and then flushed before the pool table is read.
		dialog.initButtons();
		flush();
		EditableTableModel pool = (EditableTableModel) dialog.model.poolTable.getModel();
		// the gage reads 125 at the start, above the maximum 120: the default 110 is the estimate
		assertEquals("ST", pool.getValueAt(0, 1));
		assertEquals("125.00", pool.getValueAt(0, 2));
		assertEquals("110.00", pool.getValueAt(0, 6));
		SwingUtilities.invokeAndWait(() -> {
			// Column 4 holds the maximum stage. The edit and Apply run in one task, so Apply sees
			// the edit.
			pool.setValueAt("130", 0, 4);
			dialog.applyButton.doClick();
		});
		flush();
		// with the maximum 130 the reading 125 stands
		assertEquals(130.0, forecast.findReservoirElement("Res1").getMaximumStage().doubleValue(), 1e-9);
		assertEquals("125.00", pool.getValueAt(0, 6));
		// saved, the project file holds the new maximum
		project.saveProject();
		// Reading the file into a new project shows the maximum was written out, not only held in
		// memory.
		Project saved = Project.read(folder.resolve("net.hms").toFile(), new java.util.HashMap<>());
		assertEquals(130.0, saved.getForecastManager().getForecast("Plain").findReservoirElement("Res1").getMaximumStage().doubleValue(), 1e-9);
		SwingUtilities.invokeAndWait(() -> {
			// Column 7 is the final stage. 99 is not applied, so Reset shows the estimate 125
			// again.
			pool.setValueAt("99", 0, 7);
			dialog.resetButton.doClick();
		});
		flush();
		assertEquals("125.00", pool.getValueAt(0, 7));
		// applied, the tables hold no edits, so Close closes without asking
		SwingUtilities.invokeAndWait(() -> dialog.applyButton.doClick());
		flush();
		assertFalse(dialog.model.hasData());
		SwingUtilities.invokeAndWait(() -> dialog.closeButton.doClick());
		flush();
		assertFalse(dialog.isDisplayable());
	}
}
