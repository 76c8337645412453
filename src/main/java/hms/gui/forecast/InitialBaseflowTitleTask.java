/*
 * Applies a title built by updateTitle to the dialog on the event thread, where Swing components
 * are changed.
 */
package hms.gui.forecast;

class InitialBaseflowTitleTask implements Runnable	{

	/** Constructs a default InitialBaseflowTitleTask.*/
	InitialBaseflowTitleTask(InitialBaseflowDialog dialog, String title){
		this.dialog = dialog;
		this.title = title;
	}

	@Override
	public void run(){
		dialog.setTitle(title);
	}//run

	final InitialBaseflowDialog dialog;
	private final String title;

}//class InitialBaseflowTitleTask
