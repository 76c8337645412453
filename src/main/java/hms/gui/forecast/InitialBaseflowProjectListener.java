package hms.gui.forecast;

import hms.model.Project;
import hms.model.ProjectManager;
import hms.model.ProjectManagerListener;

import javax.swing.SwingUtilities;

/** Handles changes in the active project. */
class InitialBaseflowProjectListener
	extends ProjectManagerListener{

	/** Constructs a default InitialBaseflowProjectListener
	 * @param dialog The InitialBaseflowDialog
	 */
	public InitialBaseflowProjectListener(InitialBaseflowDialog owner, InitialBaseflowDialog dialog, ProjectManager projMgr){
		// Registers this listener with the project manager.
		super(projMgr);
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void clear() {
		super.clear();
		// A close task queued earlier reads dialog when it runs; after release it finds null and
		// does nothing.
		dialog = null;
	}

	/** Invoked when the active project has changed.
	 * This closes the parent InitialBaseflowDialog.
	 */
	@Override
	public void onProjectChanged(Project newProject) {
		//invoke 'dialog.close()' later because
		//we're updating Swing.
   	SwingUtilities.invokeLater(new InitialBaseflowCloseTask(this));
	}//onProjectChanged

	/** The parent InitialBaseflowDialog. */
	InitialBaseflowDialog dialog;
	final InitialBaseflowDialog owner;

}//class InitialBaseflowProjectListener
