/*
 * Stand-in for the hec.heclib.util library: a holder for an array that a called method fills.
 */
package hec.heclib.util;

public class doubleArrayContainer {
	public double[] array;
	public int length;
}
