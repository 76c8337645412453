package hms.gui.forecast;

/** Handles updating the dialog when program settings change. */
class ForecastParamSettingsListener
	extends hms.model.ProgramSettingsListener {

	/** Constructs a default ForecastParamSettingsListener.
	 * @param dialog The ForecastParamDialog
	 */
	public ForecastParamSettingsListener(ForecastParamDialog owner, 
	ForecastParamDialog dialog, 
	hms.model.ProgramSettings settings){
		// Registers this listener with the program settings.
		super(settings);
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void release() {
		super.release();
		// Clearing dialog makes any later onChanged call a no-op through the caught
		// NullPointerException.
		dialog = null;
	}

	/** Invoked when program settings have changed.
	 * This refreshes the dialog.
	 */
	@Override
	public void onChanged(boolean datumTypeChanged) {
		// A released listener has a null dialog; the exception is swallowed on purpose so that
		// late notifications are ignored.
		try {
			dialog.refresh();
		} catch(NullPointerException npe) {
		}
	}//onChanged

	/** The parent ForecastParamDialog. */
	private ForecastParamDialog dialog;
	final ForecastParamDialog owner;

}//class ForecastParamSettingsListener
