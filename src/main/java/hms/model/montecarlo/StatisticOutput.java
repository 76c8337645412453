package hms.model.montecarlo;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;

import hms.model.data.statistics.StatisticType;

/**
 * Holds the values of one summary statistic for all realizations.
 */
public class StatisticOutput {

	//----------//
	// Fields   //
	//----------//
	final AnalysisPoint point;

	/** The type of Statistic that this output corresponds to.  Defined in StatisticType. */
	private StatisticType type;
	
	/** HecDoubleArray to hold all the values of this statistic. */
	private HecDoubleArray values;
	
	/** The statistic units, filled in from the first realization. */
	private String units;
	
	
	//----------//
	// Methods  //
	//----------//
	
	/**
	 * Constructor.
	 */
	public StatisticOutput(AnalysisPoint point, StatisticType type) {
		this.point = point;
		this.type = type;
		values = new HecDoubleArray();
		// Units start empty and are filled from the first realization only.
		this.units = "";
	}
	
	
	/** Return this corresponding Type; */
	protected StatisticType getType() {
		return type;
	}
	
	
	/** Access to the values array. */
	protected HecDoubleArray getValues() {
		return values;
	}
	
	/** Access to the units. */
	protected String getUnits() {
		return units;
	}
	
	
	/**
	 * Sets the value into the StatistsicOutput's values.
	 * 
	 * @param i the location in the values array, starting at 1.
	 * @param value  to set into the array
	 */
	protected void setValue(int i, HecDouble value) {
		
		/* positions start at 1, so position i is stored at index i - 1 */
		if (values.numberElements() < i) {
			// Grows to i + 100, not i, so consecutive realizations do not resize on every call;
			// setting position 5 on an empty array resizes to 105 and stores at index 4.
			values.resize(i + 100);
		}
		// Position i is 1-based; i of 0 or less is not guarded against.
		values.set(i - 1, value);
	}
	
	protected void setSize(int i) {
		// Presizes the array to the realization count so setValue seldom has to grow it.
		values.setSize(i);
	}
	
	/**
	 * Sets the units for this StatisticOutput.
	 * 
	 * @param unit the statistic's units.
	 */
	protected void setUnits(String unit) {
		this.units = unit;
	}
	
}
