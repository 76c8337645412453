/*
 * Sums flow weights in sum, and weight times value in weightedSum, for one owning ET method; reset
 * zeroes both, while finish and advance do nothing.
 */
package hms.model.met.et;

import hms.model.basin.FlowRecord;

public class EtAccumulator {

	protected double sum;
	protected double weightedSum;
	final EtMethodBase owner;

	protected EtAccumulator(final EtMethodBase owner) {
		this.owner = owner;
	}

	/**
	 * Adds only the weight, leaving weightedSum unchanged.
	 */
	void addFlow(final FlowRecord flow) {
		sum += flow.getWeight();
	}

	void finish() {
	}

	void reset() {
		this.sum = 0.0;
		this.weightedSum = 0.0;
	}

	void addWeightedFlow(final FlowRecord weightedFlow) {
		double weight = weightedFlow.getWeight();
		sum += weight;
		weightedSum += weightedFlow.getValue() * weight;
	}

	void advance(final int hours) {
	}
}
