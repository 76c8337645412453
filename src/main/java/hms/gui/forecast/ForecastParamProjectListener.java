package hms.gui.forecast;

import hms.model.Project;

/** Closes the dialog when the active project changes. */
class ForecastParamProjectListener
	extends hms.model.ProjectManagerListener{

	/** Constructs a default ForecastParamProjectListener
	 * @param dialog The ForecastParamDialog
	 */
	public ForecastParamProjectListener(ForecastParamDialog owner, 
	ForecastParamDialog dialog, 
	hms.model.ProjectManager projMgr){
		// Registers this listener with the project manager.
		super(projMgr);
		this.owner = owner;
		this.dialog = dialog;
	}

	/** Invoked when a release should be performed. */
   @Override
   public void clear() {
		super.clear();
		// Clearing dialog stops a released listener from closing the dialog again.
		dialog = null;
   }

	/** Invoked when the active project has changed.
	 * This closes the parent ForecastParamDialog.
	 */
	@Override
	public void onProjectChanged(Project newProject) {
		// close() runs synchronously on the notifying thread, and it is skipped once the listener
		// has been released.
		try {
			dialog.close();
		} catch(NullPointerException npe) {
		}
	}//onProjectChanged

	/** The parent ForecastParamDialog. */
	protected ForecastParamDialog dialog;
	final ForecastParamDialog owner;

}//class ForecastParamProjectListener
