package hms.model.basin.reservoir;

import hms.model.basin.BasinElement;
import hms.util.ParameterRecord;

import java.util.List;

/**
 * The sediment of a reservoir whose method is unspecified: it holds the reservoir's sediment
 * series and input data but has no parameters and traps nothing.
 */
public class UnspecifiedSediment extends ReservoirSediment {
	public UnspecifiedSediment(BasinElement basin) {
		super(basin);
	}

	/**
	 * The interval of its series, in minutes.
	 */
	public void setTimeStep(int interval) {
		// Passes the value straight to the inherited interval, with no range check here.
		setInterval(interval);
	}

	/**
	 * The number of series it stores.
	 */
	public int getSeriesCount() {
		// Counts whatever the inherited series list holds, so an empty list gives 0.
		return getAllSeries().size();
	}

	/**
	 * It has no parameter values.
	 */
	public int getValueCount() {
		return 0;
	}

	/**
	 * It has no numerical data to take.
	 */
	public void copyFrom(ReservoirSediment source) {
	}

	/**
	 * Takes its "Sediment Method" record; returns 0.
	 */
	public int readRecords(List records) {
		setRecords(records);
		// Always 0, whatever the list holds or however many records were marked.
		return 0;
	}

	/**
	 * It has no parameters, so nothing can be wrong: no errors.
	 */
	public int validateFlag(boolean displayMessages) {
		return 0;
	}

	/**
	 * Marks its "Sediment Method" record processed.
	 */
	public void setRecords(List records) {
		for (Object item : records) {
			ParameterRecord record = (ParameterRecord) item;
			// The OR keeps a record already marked processed by another reader. The match ignores
			// case but needs the blank-free name, so "sedimentmethod" is marked.
			record.processed |= record.name.equalsIgnoreCase("SedimentMethod");
		}
	}
}
