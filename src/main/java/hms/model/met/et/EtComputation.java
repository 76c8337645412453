package hms.model.met.et;

import hec.heclib.util.HecTime;

/**
 * The evapotranspiration of a step: computed by computeStep, then read with getCurrentValue.
 */
public interface EtComputation {
	/**
	 * Computes the evapotranspiration of one step; returns 0 when done.
	 */
	int computeStep(int subIndex, HecTime time, int intervalMinutes);

	/**
	 * The evapotranspiration of the step last computed (mm).
	 */
	double getCurrentValue();

	/**
	 * Reports the errors of the method's parameters; returns their number.
	 */
	int countErrors();
}
