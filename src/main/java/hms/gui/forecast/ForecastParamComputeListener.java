package hms.gui.forecast;

import hms.model.data.ComputeEventListenerBase;
import hms.model.project.ComputeRecord;

import javax.swing.SwingUtilities;

/** Provides a listener for dealing with project-wide compute events. */
class ForecastParamComputeListener
	extends ComputeEventListenerBase {

	/** Constructs a default ForecastParamComputeListener for the given ForecastParamDialog.
	* @param parent The forecast parameter dialog
	*/
	public ForecastParamComputeListener(ForecastParamDialog owner, 
	ForecastParamDialog parent){
		// Registers with the compute event source in the base class.
		super();
		this.owner = owner;
		dialog = parent;
	}

	@Override
	public void detach() {
		super.detach();
		// After release, a pending ForecastParamComputeTask finds a null dialog and does nothing.
		dialog = null;
	}

	/** Invoked when a project-wide compute is done. */
	@Override
	public void onProjectEvent(ComputeRecord record, Class listenerType){
		// The close decision is deferred to the event thread because it may dispose Swing
		// components.
		SwingUtilities.invokeLater(new ForecastParamComputeTask(this, record));
	}//onComputeDone

	/** The ForecastParam dialog.* */
	ForecastParamDialog dialog;

	final ForecastParamDialog owner;

}//class ForecastParamComputeListener
