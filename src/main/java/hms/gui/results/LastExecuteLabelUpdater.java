package hms.gui.results;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Sets the "last_execute" label of a results panel to the given text.
 */
class LastExecuteLabelUpdater implements Runnable {
    final ResultsView owner;

	LastExecuteLabelUpdater(ResultsView owner, JPanel a_panel, String a_text) {
        this.owner = owner;
		this.panel = a_panel;
		this.text  = a_text;
    }

    @Override
	public void run() {
		// The label is looked up on every run, so a panel rebuilt since construction still gets
		// the text; the lookup result is used without a null check.
		JLabel lb = owner.getLabel(panel, "last_execute");

		lb.setText(text);
	}

	private JPanel panel;
    private String text;
}
