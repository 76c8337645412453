package hms.model.montecarlo;

import hms.model.data.ComputeEventListenerBase;
import hms.model.data.DataCatalog;
import hms.model.project.ComputeRecord;

/**
 * Listener for Compute Events.
 * Informs the MonteCarloRun when appropriate to run refreshInfo() or reloadSimulation().
 */
class SimulationRefresher extends ComputeEventListenerBase {

	private MonteCarloRun run;

	/* Constructor. */
	public SimulationRefresher(MonteCarloRun run) {
		this.run = run;
	}
	
	
	/* Detach Run, Detach Listener */
	@Override
	public void detach(){
		super.detach();
		
		// Dropping the run reference lets a detached listener stop holding the run; any event
		// after this hits the swallowed NullPointerException.
		run = null;
	}

	/* Event occured. Determine if the Run's Simulations need to be refreshed. */
	@Override
	public void onProjectEvent(ComputeRecord computeRecord, Class eventClass) {

		/* throws nullpointerException if something has been deleted, such as the Run */
		try {
			// A null record, or one named for another run, makes the run drop its outputs and
			// reload; a deleted run or record throws NullPointerException, which the catch
			// swallows.
			if (computeRecord == null || !computeRecord.getName().equals(run.getName())) {
				/* the record does not belong to this run, so reload the simulation */
				run.clearOutputs();
				run.reloadSimulation();
			}
			else {
				/* The record belongs to this Run.  The Run may need to be refreshed */
				if (!DataCatalog.getNameComparator().equals(computeRecord.getPath(), run.getPath()) ) {
					/* computerecord path does not match the Run's path so force a Run reload */
					run.clearOutputs();
					run.reloadSimulation();
				}
				else {
					// Same name and same path: only the run's info is refreshed, outputs are kept.
					run.refreshInfo();
				}
			}
		}
		catch (NullPointerException ex) {}
	}
}
