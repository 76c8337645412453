/*
 * Closes the listener's dialog without prompting about unapplied changes. Once the listener is
 * cleared, its dialog is null and the run does nothing.
 */
package hms.gui.forecast;

class InitialBaseflowCloseTask
	implements Runnable {

	/** Constructs a default InitialBaseflowCloseTask */
	InitialBaseflowCloseTask(InitialBaseflowProjectListener pl){
		listener = pl;
	}

	@Override
	public void run(){
		try {
			listener.dialog.close(false);
		} catch(NullPointerException npe) {
		}
	}//run

	final InitialBaseflowProjectListener listener;

}//class InitialBaseflowCloseTask
