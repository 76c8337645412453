package hms.gui.forecast;

import hms.Localizer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog of the parameters of a method: Apply, Reset and Close buttons above its parameter
 * panel. Apply is passed on to the panels that observe the dialog.
 */
abstract class ParamDialog extends JDialog implements ActionListener {
    /**
     * Apply iterates a snapshot, so an observer may add observers while it is being notified
     * without a ConcurrentModificationException.
     */
    private final List<ActionListener> observers = new CopyOnWriteArrayList<ActionListener>();

    /**
     * A panel that hears the dialog's Apply.
     */
    void addObserver(ActionListener observer) {
        // Duplicates are kept: an observer added twice hears each Apply twice.
        observers.add(observer);
    }

    /**
     * The Apply, Reset and Close buttons, with the commands "apply", "reset" and "close".
     */
    protected JPanel createHeaderPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        // Each command also forms its label key, so "apply" reads "ForeParam_apply";
        // actionPerformed matches these exact strings.
        for (String command : new String[]{"apply", "reset", "close"}) {
            JButton button = new JButton(Localizer.getString("ForeParam_" + command));
            button.setActionCommand(command);
            button.addActionListener(this);
            buttons.add(button);
        }
        return buttons;
    }

    /**
     * The panel below the parameters; empty.
     */
    protected JPanel createFooterPanel() {
        return new JPanel();
    }

    /**
     * The observers are let go.
     */
    protected void release() {
        // After this, Apply still arrives here but reaches no observer.
        observers.clear();
    }

    /**
     * The settings changed: the dialog is drawn again.
     */
    public void refresh() {
        repaint();
    }

    /**
     * Apply goes to the observers.
     */
    public void actionPerformed(ActionEvent ae) {
        // Only "apply" is passed on; "reset" and "close" arrive here too and are ignored unless a
        // subclass overrides this method.
        if (ae.getActionCommand().equals("apply")) {
            for (ActionListener observer : observers) {
                observer.actionPerformed(ae);
            }
        }
    }

    /**
     * The height of the parameter panel.
     */
    protected abstract int getPanelHeight();
}
