package hms.model.montecarlo;

import hms.model.data.TimeSeriesFactory;

/**
 * Listener for time series changes on an AnalysisPoint.
 */
public class AnalysisPointListener {

	//----------//
	// fields   //
	//----------//
	private AnalysisPoint analysisPoint;
	
	//-----------//
	// methods   //
	//-----------//
	
	/** Constructor.  */
	public AnalysisPointListener(AnalysisPoint analysisPoint) {
		this.analysisPoint = analysisPoint;
		if (this.analysisPoint != null) {
			// Registering in the constructor means the point holds this listener until detach is
			// called; a null point registers nothing.
			this.analysisPoint.addListener(this);
		}
	}
	
	/** Detach this listener from its AnalysisPoint. */
	public void detach() {
		if (this.analysisPoint != null) {
			this.analysisPoint.removeListener(this);
			// Clearing the point makes a second detach a no-op, but getName then throws
			// NullPointerException.
			this.analysisPoint = null;
		}
	}
	
	/** Get the analysisPoint's name. */
	public String getName(){
		// Throws NullPointerException once the listener has been detached.
		return analysisPoint.getName();
	}
		
	//-----------------------//
	// AnalysisPointListener //
	//-----------------------//

	public void onTimeSeriesAdded(TimeSeriesFactory timeSeriesFactory) { }
	public void onTimeSeriesRemoved(TimeSeriesFactory timeSeriesFactory) { }
}
