/*
 * Stand-in for the hec.io library: a regular-interval time series record of the data store.
 */
package hec.io;

public class TimeSeriesContainer {
	/** The record's pathname, "/A/B/C/D/E/F/". */
	public String fullName = "";
	public String fileName = "";
	public String units = "";
	/** INST-VAL, INST-CUM, PER-CUM or PER-AVER. */
	public String type = "";
	/** Time of the first value, "ddMMMyyyy, HH:mm". */
	public String startTime = "";
	/** Minutes between values. */
	public int interval;
	public double[] values = new double[0];
	public int numberValues;
}
