package hms.gui.forecast;

import hms.model.data.DataCatalog;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;

/**
 * Decides on the event thread whether a finished compute should close the dialog.
 */
class ForecastParamComputeTask implements Runnable {

	/** Constructs a default ForecastParamComputeTask.
	 * @param owner The listener that received the compute event
	 * @param record The compute event information
	 */
	ForecastParamComputeTask(ForecastParamComputeListener owner, ComputeRecord record){
		this.owner = owner;
		this.record = record;
	}

	/** Invoked when a project-wide compute is done. 
	 * This closes the parent ForecastParamDialog unless the compute
	 * was a forecast with the same name as the dialog's forecast.
	 */
	@Override
	public void run(){
		// The dialog stays open only for a FORECAST compute whose name matches this forecast's
		// name. A null record, or any other compute, closes it.
		try {
			if(record == null)
				owner.dialog.close();
			else if(!record.getComputeType().equals(ComputeType.FORECAST))
				owner.dialog.close();
			else if(DataCatalog.getNameComparator().compare(record.getName(),
			owner.owner.forecast.getName()) != 0)
				owner.dialog.close();
		} catch(NullPointerException npe) {
		}
	}//run

	/** Contains information describing the compute event. */
	private final ComputeRecord record;
	final ForecastParamComputeListener owner;
}//class ForecastParamComputeTask
