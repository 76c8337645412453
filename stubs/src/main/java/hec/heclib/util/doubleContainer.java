/*
 * Stand-in for the hec.heclib.util library: a holder that a called method fills.
 */
package hec.heclib.util;

public class doubleContainer {
	public double value;

	public doubleContainer() {
	}

	public doubleContainer(double value) {
		this.value = value;
	}
}
