/*
 * Stand-in for the hec.heclib.dss library: unit conversion of records.
 */
package hec.heclib.dss;

import hec.io.TimeSeriesContainer;

public class HecDataConversion {
	private static final String[][] UNITS = {{"M3/S", "CFS"}, {"MM", "IN"}, {"M", "FT"}, {"1000 M3", "AC-FT"}};
	private static final double[] ENGLISH_PER_METRIC = {35.31466672148859, 1.0 / 25.4, 1.0 / 0.3048, 0.8107131937813};

	/** Converts the values in place to unit system 1 (English) or 2 (metric) and sets the units. */
	public static void convertUnits(TimeSeriesContainer tsc, int unitSystem) {
		for (int i = 0; i < UNITS.length; i++) {
			int from = tsc.units.equalsIgnoreCase(UNITS[i][0]) ? 2 : tsc.units.equalsIgnoreCase(UNITS[i][1]) ? 1 : 0;
			if (from == 0 || from == unitSystem) continue;
			double factor = unitSystem == 1 ? ENGLISH_PER_METRIC[i] : 1.0 / ENGLISH_PER_METRIC[i];
			for (int k = 0; k < tsc.numberValues; k++) tsc.values[k] *= factor;
			tsc.units = UNITS[i][unitSystem == 1 ? 1 : 0];
			return;
		}
	}

	/** Converts count values in place from unit system from to unit system to (1 English, 2 metric) by their units, which it sets. */
	public static void convertUnits(double[] values, int count, int from, int to, hec.heclib.util.stringContainer unit) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.values = values;
		tsc.numberValues = count;
		tsc.units = unit.string;
		convertUnits(tsc, to);
		unit.string = tsc.units;
	}
}
