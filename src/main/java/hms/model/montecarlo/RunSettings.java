package hms.model.montecarlo;

/**
 * What an uncertainty analysis repeats: the simulation run, the number of realizations, and the
 * seed of the random numbers that sample its parameters.
 */
public class RunSettings {
	private String runName = "";
	/**
	 * Zero until setRealizations is called.
	 */
	private int realizations;
	/**
	 * Each new instance takes a nanoTime seed, so its random numbers repeat only after setSeed.
	 */
	private long seed = System.nanoTime();

	public String getRunName() {
		return runName;
	}

	public void setRunName(String runName) {
		this.runName = runName;
	}

	public int getRealizations() {
		return realizations;
	}

	public void setRealizations(int realizations) {
		this.realizations = realizations;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}
}
