package hms.model.montecarlo;

import java.util.Comparator;

/**
 * A Run comparator, it compares 2 Runs using MonteCarloRun's own comparison.
 */
public class RunComparator implements Comparator {
	
	/**
	 * Compares the two Runs.
	 * 
	 * @param o1 first Run
	 * @param o2 second Run
	 * 
	 * @return - negative if the first is sorted before the second
	 * 		- positive if the first is sorted after the second
	 * 		- zero if the 2 are equal
	 */
	public int compareRuns(MonteCarloRun o1, MonteCarloRun o2) {
		// Ordering is whatever MonteCarloRun.compareTo defines; this adds no tie-breaking of its
		// own.
		return o1.compareTo(o2);
	}

	/**
	 * Compares the two Runs.
	 * 
	 * @param o1 first Run
	 * @param o2 second Run
	 * 
	 * @return - negative if the first is sorted before the second
	 * 		- positive if the first is sorted after the second
	 * 		- zero if the 2 are equal
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be MonteCarloRun instances; anything else throws ClassCastException,
		// and a null first argument throws NullPointerException.
		return compareRuns((MonteCarloRun)o1, (MonteCarloRun)o2);
	}
}
