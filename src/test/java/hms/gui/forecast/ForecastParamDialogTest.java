/*
 * Edits the zone adjustments of a forecast's S-graph transform through its parameters dialog. The
 * zone project is set on the engine, the dialog is built for forecast Zones, and its layout is
 * scheduled and drained before its table is read; press sends action commands straight to the
 * dialog as if its buttons had been pressed. Apply must write the edited kind and value into the
 * forecast, Reset must bring the stored value back, and Close must dispose the dialog, even when
 * its layout has not run yet.
 */
package hms.gui.forecast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hms.Hms;
import hms.gui.components.table.EditableTableModel;
import hms.model.Project;
import hms.model.basin.transform.TransformMethod;
import hms.model.forecast.AdjustmentType;
import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastComputeTest;
import hms.model.forecast.ZoneAdjustment;

import java.awt.event.ActionEvent;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The forecast parameters dialog of the S-graph zone adjustments: Apply stores a new kind and
 * value, Reset shows the stored ones again, Close closes.
 */
class ForecastParamDialogTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void start() {
		new Hms(true, false);
	}

	/**
	 * Calls actionPerformed directly on the event thread with the given command string, skipping
	 * the buttons.
	 */
	static void press(ForecastParamDialog dialog, String command) throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, command)));
	}

	@Test
	void applyResetAndCloseEditTheZoneAdjustments() throws Exception {
		Project project = ForecastComputeTest.zoneProject(folder);
		Hms.hmsEngine().setProject(project);
		Forecast forecast = project.getForecastManager().getForecast("Zones");
		ForecastParamDialog dialog = new ForecastParamDialog(Hms.hmsFrame(), forecast, TransformMethod.S_GRAPH_TRANSFORM);
		dialog.scheduleLayout();
		// Three round trips let the scheduled layout build the table before it is read.
		for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
		// The table sits in a scroll pane that is the panel's first component; column 0 is the
		// zone, 2 the kind and 3 the value.
		EditableTableModel rows = (EditableTableModel) ((JTable) ((JScrollPane) dialog.panel.getComponent(0)).getViewport().getView()).getModel();
		assertEquals("Upper", rows.getValueAt(0, 0));
		assertEquals(AdjustmentType.FACTOR, rows.getValueAt(0, 2));
		// an increment of 0.5 hours replaces the factor
		SwingUtilities.invokeAndWait(() -> {
			rows.setValueAt(AdjustmentType.INCREMENT, 0, 2);
			// The value is set as text, as a cell editor would hand it over.
			rows.setValueAt("0.5", 0, 3);
		});
		press(dialog, "apply");
		ZoneAdjustment adjustment = forecast.getZoneAdjustments().get(0);
		assertEquals(AdjustmentType.INCREMENT, adjustment.getAdjustmentType());
		assertEquals(0.5, adjustment.getValue().doubleValue(), 1e-9);
		// An edit of 3 that is not applied must be discarded by Reset, which shows the stored
		// value's text again.
		SwingUtilities.invokeAndWait(() -> rows.setValueAt("3", 0, 3));
		press(dialog, "reset");
		assertEquals(adjustment.getValue().toString(), rows.getValueAt(0, 3));
		press(dialog, "close");
		// Close disposes the dialog, not just hides it.
		assertFalse(dialog.isDisplayable());
	}

	@Test
	void closedBeforeItsLayoutRanTheDialogStillCloses() throws Exception {
		Forecast forecast = ForecastComputeTest.zoneProject(folder).getForecastManager().getForecast("Zones");
		ForecastParamDialog dialog = new ForecastParamDialog(Hms.hmsFrame(), forecast, TransformMethod.S_GRAPH_TRANSFORM);
		// Close is called without scheduleLayout, so the dialog must close without its table ever
		// being built.
		SwingUtilities.invokeAndWait(dialog::close);
		assertFalse(dialog.isVisible());
	}
}
