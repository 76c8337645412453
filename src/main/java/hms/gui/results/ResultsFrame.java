package hms.gui.results;

import hms.Localizer;
import hms.model.data.TimeSeriesFactory;
import hms.model.montecarlo.MonteCarloRun;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The uncertainty graph with a column of buttons: zoom, pointer readout, curve properties, redraw
 * and print.
 */
public class ResultsFrame extends UncertaintyGraphFrame {
    public ResultsFrame(MonteCarloRun model, String componentName, TimeSeriesFactory dataSpec) {
        super(model, componentName, dataSpec);
    }

    /**
     * Builds the graph and the buttons, possibly later on the event thread.
     */
    public void refreshLater() {
        // The frame is both the target and the GraphHost of the setup task, so the new panel
        // closes this frame through it.
        SwingUtilities.invokeLater(new ResultsFrameSetup(this, this));
    }

    /**
     * The column of buttons acting on the graph.
     */
    JPanel createButtonPanel() {
        // Zero rows with one column gives a single column that grows with each button, with
        // 2-pixel gaps.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
        buttons.add(button("ResultsFrame_Zoom", new ZoomModeAction(this)));
        buttons.add(button("ResultsFrame_Pointer", new PointerModeAction(this)));
        buttons.add(button("ResultsFrame_Properties", new PropertiesAction(this)));
        buttons.add(button("ResultsFrame_Redraw", new RedrawAction(this)));
        buttons.add(button("ResultsFrame_Print", e -> print()));
        // The grid sits inside a default FlowLayout panel, so in the WEST region the buttons keep
        // their preferred height instead of being stretched.
        JPanel column = new JPanel();
        column.add(buttons);
        return column;
    }

    private JButton button(String key, ActionListener action) {
        JButton button = new JButton(Localizer.getString(key));
        // The key doubles as the component name, so a button can be found by name.
        button.setName(key);
        button.addActionListener(action);
        return button;
    }

    /**
     * Prints the graph after the print dialog.
     */
    private void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // The graphPanel current at this moment is printed; a later rebuild of the frame does not
        // change this job's printable.
        job.setPrintable(graphPanel);
        try {
            // printDialog returns false when the dialog is cancelled, and then nothing is printed.
            if (job.printDialog()) {
                job.print();
            }
        }
        catch (PrinterException e) {
            // Nothing was printed; the graph stays as it is.
        }
    }
}
