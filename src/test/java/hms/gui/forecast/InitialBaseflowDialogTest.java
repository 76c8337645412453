package hms.gui.forecast;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.Hms;
import hms.gui.components.table.EditableTableModel;
import hms.model.Project;
import hms.model.forecast.BaseflowEntryTest;
import hms.model.forecast.Forecast;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The initial baseflow dialog on zone Upper of a forecast: choosing the flow gage shows its
 * reading as the estimate, Apply stores the ratio and then a final value, Reset shows the stored
 * final value again, and the forecast's compute starts the subbasin's baseflow there.
 */
class InitialBaseflowDialogTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void start() {
		new Hms(true, false);
	}

	@Test
	void gageRatioAndFinalValueAreAppliedToTheForecast() throws Exception {
		Project project = BaseflowEntryTest.project(folder, "");
		Forecast forecast = project.getForecastManager().getForecast("Fc");
		InitialBaseflowDialog dialog = new InitialBaseflowDialog(Hms.hmsFrame(), project, forecast);
		// The content is built and then flushed, so the table rows exist before they are read.
		dialog.buildContent();
		ReservoirForecastDialogTest.flush();
		EditableTableModel table = (EditableTableModel) dialog.model.table.getModel();
		assertEquals("Upper", dialog.model.zoneCombo.getSelectedItem());
		// one row, the subbasin W1, with no gage: its own initial baseflow 5 + 2
		assertEquals(1, table.getRowCount());
		assertEquals("W1", table.getValueAt(0, 0));
		assertEquals("None", table.getValueAt(0, 1));
		assertEquals("7.00", table.getValueAt(0, 8));
		// the gage Q1 reads 20 at the start; with the ratio 0.4 the estimate is 8
		SwingUtilities.invokeAndWait(() -> table.setValueAt("Q1", 0, 1));
		// Until a ratio is applied, the estimate in column 7 equals the gage reading in column 2.
		assertEquals("20.00", table.getValueAt(0, 2));
		assertEquals("20.00", table.getValueAt(0, 7));
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("0.4", 0, 6);
			// The edit and Apply run in one event-thread task, so the ratio is in the model when
			// Apply reads it.
			dialog.applyButton.doClick();
		});
		ReservoirForecastDialogTest.flush();
		assertEquals("Q1", forecast.getBaseflowAlternative("W1").getGageName());
		assertEquals("8.00", table.getValueAt(0, 7));
		// Applying the ratio also sets the final value to the new estimate, 20 × 0.4 = 8.
		assertEquals("8.00", table.getValueAt(0, 8));
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("12", 0, 8);
			dialog.applyButton.doClick();
		});
		ReservoirForecastDialogTest.flush();
		assertEquals(12.0, forecast.getBaseflowAlternative("W1").getFinalValue().doubleValue(), 1e-9);
		SwingUtilities.invokeAndWait(() -> {
			// 99 is never applied. Reset must restore the stored 12 and leave the model
			// unmodified.
			table.setValueAt("99", 0, 8);
			dialog.resetButton.doClick();
		});
		ReservoirForecastDialogTest.flush();
		assertEquals("12.00", table.getValueAt(0, 8));
		assertFalse(dialog.model.isModified());
		// Closing comes before the compute, so the forecast runs with only what Apply stored.
		SwingUtilities.invokeAndWait(() -> dialog.closeButton.doClick());
		ReservoirForecastDialogTest.flush();
		assertFalse(dialog.isDisplayable());
		// computed apart in python: the layers start at 12 x 5/7 and 12 x 2/7 and recede; from 02:00
		assertTrue(forecast.compute());
		assertArrayEquals(new double[] {10.241, 9.368, 8.527, 7.73, 6.984}, BaseflowEntryTest.baseflow(folder), 0.002);
	}
}
