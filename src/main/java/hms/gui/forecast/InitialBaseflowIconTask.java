package hms.gui.forecast;

import javax.swing.Icon;

/**
 * Runnable that updates the apply button icon on the event thread.
 */
class InitialBaseflowIconTask implements Runnable {

	/** Sets the icon of the dialog's apply button. */
	InitialBaseflowIconTask(InitialBaseflowDialog dialog, Icon icon){
		this.dialog = dialog;
		this.icon = icon;
	}

	@Override
	public void run(){
		// This needs applyButton, which is created by InitialBaseflowBuildTask; if that task has
		// not run, this throws.
		dialog.applyButton.setIcon(icon);
	}

	final InitialBaseflowDialog dialog;
	private final Icon icon;

}//class InitialBaseflowIconTask
