package hms.gui.forecast;

import hms.model.data.ComputeEventListenerBase;
import hms.model.project.ComputeRecord;

import javax.swing.SwingUtilities;

/** Provides a listener for dealing with project-wide compute events. */
class InitialBaseflowComputeListener
	extends ComputeEventListenerBase {

	/** Constructs a default InitialBaseflowComputeListener for the given InitialBaseflowDialog */
	public InitialBaseflowComputeListener(InitialBaseflowDialog owner, InitialBaseflowDialog parent){
		// Registers with the compute event source in the base class.
		super();
		this.owner = owner;
		dialog = parent;
	}

	/** Invoked when a release should be performed. */
	@Override
	public void detach() {
		super.detach();
		// Pending compute tasks see a null dialog after this and do nothing.
		dialog = null;
	}

	/** Invoked when a project-wide compute is done. */
	@Override
	public void onProjectEvent(ComputeRecord record, Class listenerType){
      // Closing disposes Swing components, so it is deferred to the event thread.
      SwingUtilities.invokeLater(new InitialBaseflowComputeTask(this, record));
	}//onComputeDone

	/** The InitialBaseflow dialog.* */
	InitialBaseflowDialog dialog;
	final InitialBaseflowDialog owner;

}//class InitialBaseflowComputeListener
