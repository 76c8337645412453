/*
 * Builds the visible content of an InitialBaseflowDialog on the event thread. It has the dialog's
 * panel build its widgets, then creates apply, reset and close buttons wired to the given action
 * listener. It stacks the panel above a right-aligned button row and shows the dialog. It also
 * fills the dialog's button fields, which InitialBaseflowIconTask dereferences, so that task
 * depends on this one having run first.
 */
package hms.gui.forecast;

import hms.Localizer;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class InitialBaseflowBuildTask implements Runnable {

	/** Constructs a default InitialBaseflowBuildTask. */
	InitialBaseflowBuildTask(InitialBaseflowDialog dialog, 
	InitialBaseflowDialog actionListener){
		this.dialog = dialog;
		this.actionListener = actionListener;
	}

	@Override
	public void run(){
		// Populates the panel's widgets before the panel is added to the layout below.
		dialog.model.buildUi();
		
		//create apply button
		dialog.applyButton = new JButton(Localizer.getString("Forecast_InitialBaseflow_ApplyButton_L"));
		dialog.applyButton.setToolTipText(Localizer.getString("Forecast_InitialBaseflow_ApplyButton_TT"));
		dialog.applyButton.setActionCommand("apply");
		// The first icon comes from the dialog's IconHelper; a later setIcon call replaces it
		// through InitialBaseflowIconTask.
		dialog.applyButton.setIcon(dialog.frameHelper.getIcon());
		dialog.applyButton.setEnabled(true);
		// All three buttons send their command strings to actionListener, which dispatches on "apply",
		// "reset" and "close".
		dialog.applyButton.addActionListener(actionListener);

		//create reset button
		dialog.resetButton = new JButton(Localizer.getString("Forecast_InitialBaseflow_ResetButton_L"));
		dialog.resetButton.setToolTipText(Localizer.getString("Forecast_InitialBaseflow_ResetButton_TT"));
		dialog.resetButton.setActionCommand("reset");
		dialog.resetButton.addActionListener(actionListener);

		//create close button
		dialog.closeButton = new JButton(Localizer.getString("Forecast_InitialBaseflow_CloseButton_L"));
		dialog.closeButton.setToolTipText(Localizer.getString("Forecast_InitialBaseflow_CloseButton_TT"));
		dialog.closeButton.setActionCommand("close");
		dialog.closeButton.setEnabled(true);
		dialog.closeButton.addActionListener(actionListener);

		JPanel buttonPanel = new JPanel();
		// A trailing FlowLayout keeps the three buttons grouped at the row's end edge.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(dialog.applyButton);
		buttonPanel.add(dialog.resetButton);
		buttonPanel.add(dialog.closeButton);
		buttonPanel.setBorder(new EmptyBorder(0,8,10,8));

		JPanel dialogPanel = new JPanel();
		// A vertical BoxLayout places the parameter panel above the button row.
		dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));

		dialogPanel.add(dialog.model);
		dialogPanel.add(buttonPanel);

		//add the dialog panel to the content pane...
		dialog.getContentPane().add(dialogPanel);		

		// The dialog is shown only after all content is added, so it never appears empty.
		dialog.setVisible(true);
	}//run

	final InitialBaseflowDialog dialog;
	private final InitialBaseflowDialog actionListener;

}//class InitialBaseflowBuildTask
