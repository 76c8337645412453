/*
 * Checks that a DataSource reads a gage record into values at a requested interval: instantaneous
 * readings are interpolated between samples and converted to metric, period amounts are summed
 * over each output interval, and a window the record does not fully cover gives null.
 */
package hms.model.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec.heclib.util.HecTime;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSourceTest {
	@TempDir
	Path folder;

	DataSource gage(String type, String units, String values) throws Exception {
		Path file = folder.resolve("gage.dss");
		// The record starts at 01:00 with hourly values, so a window that begins at 00:00 lies
		// partly before it.
		Files.writeString(file, "/A/G/FLOW//1HOUR/OBS/\nType: " + type + "\nUnits: " + units
				+ "\nStart: 01Jan2000, 01:00\nInterval: 60\nValues: " + values + "\nEnd:\n");
		return new DataSource("G", TimeSeriesGageType.FLOW_GAGE, file.toString(), "/A/G/FLOW//1HOUR/OBS/");
	}

	@Test
	void instantaneousValuesAreInterpolatedAndConverted() throws Exception {
		DataSource flow = gage("INST-VAL", "CFS", "35.3146667 70.6293334 141.258667");
		double[] values = flow.read(new HecTime("01Jan2000, 01:00"), new HecTime("01Jan2000, 02:00"), 30);
		for (int i = 0; i < values.length; i++) values[i] = Math.round(values[i] * 1e6) / 1e6;
		assertArrayEquals(new double[] {1.0, 1.5, 2.0}, values);
		assertNull(flow.read(new HecTime("01Jan2000, 00:00"), new HecTime("01Jan2000, 02:00"), 60));
	}

	@Test
	void amountsAreSummedOverEachInterval() throws Exception {
		DataSource precip = gage("PER-CUM", "IN", "1 2 3 4");
		// Each 120-minute value sums the two hourly amounts ending at its time: 1 + 2 = 3 in and 3
		// + 4 = 7 in, each times 25.4 mm. The 05:00 step would need an amount after the last one,
		// at 04:00, so the second read gives null.
		assertArrayEquals(new double[] {76.2, 177.8}, precip.read(new HecTime("01Jan2000, 02:00"), new HecTime("01Jan2000, 04:00"), 120), 1e-9);
		assertNull(precip.read(new HecTime("01Jan2000, 03:00"), new HecTime("01Jan2000, 05:00"), 120));
	}
}
