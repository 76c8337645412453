package hms.gui.forecast;

import hms.model.forecast.Forecast;
import hms.model.forecast.ForecastEventListener;

/** Listens to changes in the forecast and forwards information
 * to the InitialBaseflowDialog. */
class InitialBaseflowModelListener
	extends ForecastEventListener{

	/** Constructs a default InitialBaseflowModelListener.
	 * @param dialog The InitialBaseflowDialog using this
	 */
	public InitialBaseflowModelListener(InitialBaseflowDialog owner, 
	InitialBaseflowDialog dialog, Forecast forecast){
		// Registers this listener for events on the given forecast.
		super(forecast);
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void clear(){
		super.clear();
		// After release, onForecastChanged becomes a no-op.
		dialog = null;
	}

	/** Invoked when the forecast changes; updates the dialog title. */
	@Override
	public void onForecastChanged(String oldID, String newID) {
		try {
			// A change to the forecast, such as a rename, refreshes the bracketed name in the
			// title.
			dialog.updateTitle();
		} catch(NullPointerException npe){
		}
	}//onModelChanged(String oldID, String newID)


	private InitialBaseflowDialog dialog;
	final InitialBaseflowDialog owner;

}//class InitialBaseflowModelListener
