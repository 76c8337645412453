package hms.model.montecarlo;

import hec.heclib.util.HecTime;

import hms.FormattedValue;
import hms.model.project.RunChangeListener;

import java.util.TimeZone;

/**
 * RunChangeAdapter provides empty run change method definitions.
 * This keeps other java classes from having to implement all the run change methods
 * in order to use a run listener.
 * 
 * For other RunChangeListeners remember to override the detach() method to detach this Listener.
 * Failing to do so will allow the Listener's reference to the Run to remain.
 * 
 */
public class RunChangeAdapter extends RunChangeListener {
	
	/** Constructor. */
	public RunChangeAdapter(MonteCarloRun run) {
		super(run);
	}
	
	/**
	 * Detach the Listener from its Run.
	 * Override me in derived classes if other actions need to be taken to completely detach listener.
	 */
	@Override
	public void detach() {
		// Subclasses that keep their own run reference should override this, call super and clear
		// that reference, or the run stays reachable.
		super.detach();
	}
	
	//-----------------------//
	// RunChangeListener     //
	//-----------------------//
	
	public void onNamedValueChanged(String key, String value) {}
	/**
	 * Every callback is a no-op, so a subclass overrides only the events it needs.
	 */
	public void onNameChanged(String newName) {}
	public void onLabelChanged(String newLabel) {}
	public void onDescriptionChanged(String newDescription) {}
	public void onTimeChanged(long newTime) {}
	public void onWindowChanged(FormattedValue newWindow) {}
	public void onStartTimeChanged(HecTime newStartTime) {}
	public void onEndTimeChanged(HecTime newEndTime) {}
	public void onCountChanged(int newCount) {}
	public void onTimeZoneChanged(TimeZone newTimeZone) {}
	public void onSettingsChanged(RunSettings newSettings) {}
	public void onOptionsChanged(RunSettings options) {}
	public void onRunChanged(RunSettings newRun) {}
	public void onPathChanged(String newPath) {}
	public void onSimulationChanged(MonteCarloSimulation newSimulation) {}
	public void onSimulationStateChanged(MonteCarloSimulation sim, boolean wasAdded) {}
	public void onAnalysisPointAdded(AnalysisPoint ap) {}
	public void onAnalysisPointRemoved(AnalysisPoint ap) {}
	public void onAnalysisPointChanged(AnalysisPoint ap) {}

}
