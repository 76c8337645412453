package hms.gui.forecast;

import hms.model.data.DataCatalog;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;

/**
 * Closes the dialog after a compute, unless that compute was for this same forecast.
 */
class InitialBaseflowComputeTask implements Runnable {

	InitialBaseflowComputeTask(InitialBaseflowComputeListener owner, ComputeRecord record){
		this.owner = owner;
		this.record = record;
	}

	/** Invoked when a project-wide compute is done.
	 * This closes the dialog unless the compute was a forecast with the
	 * same name as the dialog's forecast.
	 */
	@Override
	public void run(){
		try {
			// The dialog stays open only for a FORECAST compute whose name matches, using the
			// catalog comparator. It closes without a prompt.
			if(record == null)
				owner.dialog.close(false);
			else if(!record.getComputeType().equals(ComputeType.FORECAST))
				owner.dialog.close(false);
			else if(DataCatalog.getNameComparator().compare(record.getName(),
			owner.owner.model.getForecastName()) != 0)
				owner.dialog.close(false);
		} catch(NullPointerException npe) {
		}
	}//run

	/** Contains information describing the compute event. */
	private final ComputeRecord record;
	final InitialBaseflowComputeListener owner;
}//class InitialBaseflowComputeTask
