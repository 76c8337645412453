/*
 * Stand-in for the hec.io library: a paired-data record of the data store (one x column and one
 * or more y curves).
 */
package hec.io;

public class PairedDataContainer {
	/** The record's pathname, "/A/B/C/D/E/F/". */
	public String fullName = "";
	public String fileName = "";
	public String xunits = "";
	public String yunits = "";
	public int numberOrdinates;
	public int numberCurves;
	public double[] xOrdinates = new double[0];
	public double[][] yOrdinates = new double[0][0];
}
