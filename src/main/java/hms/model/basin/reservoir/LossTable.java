package hms.model.basin.reservoir;

import java.io.PrintWriter;

/**
 * The loss values of a reservoir by position, as its "Loss Table:" record lists them (separated
 * by commas); a position with no value is unset, -Float.MAX_VALUE. Its sediment takes the
 * value at position 2 as the initial loss.
 */
public class LossTable {
	/**
	 * Float.MAX_VALUE is widened to double, so it compares equal to the -Float.MAX_VALUE test in
	 * ReservoirSediment.
	 */
	private static final double UNSET = -Float.MAX_VALUE;
	private double[] values = new double[0];

	/**
	 * Takes the values of the record's text.
	 */
	public void read(String text) {
		String[] parts = text.split(",");
		values = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// Each field is trimmed first. A field that is not a number throws
			// NumberFormatException.
			values[i] = Double.parseDouble(parts[i].trim());
		}
	}

	/**
	 * Writes its record when it has values.
	 */
	public void write(PrintWriter out) {
		StringBuilder text = new StringBuilder();
		for (double value : values) {
			// The separator is placed only between values, so {1.0, 2.5} is written as "1.0, 2.5".
			text.append(text.length() > 0 ? ", " : "").append(value);
		}
		if (values.length > 0) {
			out.println("     Loss Table: " + text);
		}
	}

	/**
	 * The value at the position, unset when the table has none there.
	 */
	public double getValue(int index) {
		// The index must not be negative. Positions past the end read as unset.
		return index < values.length ? values[index] : UNSET;
	}
}
