/*
 * Builds a project of one subbasin in a temporary folder: the project, basin, meteorology and
 * control files, plus a text data file holding the gage series and the percent table. It computes
 * the run with the RunComputeTest helpers and checks W1's stored baseflow and total flow against
 * series computed independently. It also checks that a run computed in chunks gives the same
 * series, how the layer records are written back, and which layer or loss setups stop or warn.
 */
package hms.model.basin.baseflow;

import static hms.model.project.RunComputeTest.compute;
import static hms.model.project.RunComputeTest.messages;
import static hms.model.project.RunComputeTest.stored;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.Hms;
import hms.model.Project;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Subbasin W1 (100 km2) turns 10 mm of precipitation in the hour to 01:00 into direct runoff
 * through a specified S-graph (lag 2.5 h), and adds the baseflow of its SMA groundwater layers.
 */
class SmaBaseflowTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		// Creates the engine once for the class, before any Project.read call.
		new Hms(true, true);
	}

	/** Two layers: 5 m3/s through one reservoir of K 10 h, 2 m3/s through two of K 5 h. */
	static final String LAYERS = "     Sma Groundwater Transform: Linear Reservoir\n"
			+ "     Sma Groundwater Layer: 1\n     Initial Flow: 5\n     Storage Coefficient: 10\n"
			+ "     Sma Groundwater Layer: 2\n     Initial Flow: 2\n     Storage Coefficient: 5\n     Number Reservoirs: 2\n";

	/**
	 * The loss method and the layer records are spliced into W1's record. The gage has 13 hourly
	 * values covering 00:00 to 12:00, and only the second holds rain, 10 mm.
	 */
	Project project(String loss, String layers) throws Exception {
		Files.writeString(folder.resolve("net.hms"), "Project: net\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Wet\n     Filename: wet.met\nEnd:\nControl: Day\n     Filename: day.control\nEnd:\n"
				+ "Run: Run A\n     Basin: Net\n     Precip: Wet\n     Control: Day\nEnd:\n"
				+ "Gage: P1\n     Gage Type: Precipitation\n     Filename: data.dss\n     Pathname: /NET/P1/PRECIP-INC//1HOUR/OBS/\nEnd:\n"
				+ "Table: Curve\n     Table Type: Percent Graph\n     Filename: data.dss\n     Pathname: /NET/CURVE/PERCENT GRAPH///TABLE/\nEnd:\n");
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\nSubbasin: W1\n     Area: 100\n     Loss Rate: " + loss
				+ "\n     Transform: S-Graph\n     Baseflow: SMA Groundwater\n     S-graph: Curve\n     Lag Method: Specified\n     S-Graph Lag: 2.5\n"
				+ layers + "End:\n");
		Files.writeString(folder.resolve("wet.met"), "Meteorology: Wet\nEnd:\nSubbasin: W1\n     Gage: P1\nEnd:\n");
		Files.writeString(folder.resolve("day.control"), "Control: Day\n     Start Date: 01Jan2000\n     Start Time: 00:00\n"
				+ "     End Date: 01Jan2000\n     End Time: 12:00\n     Time Interval: 60\nEnd:\n");
		Files.writeString(folder.resolve("data.dss"), "/NET/P1/PRECIP-INC//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 00:00\n"
				+ "Interval: 60\nValues: 0 10 0 0 0 0 0 0 0 0 0 0 0\nEnd:\n"
				+ "/NET/CURVE/PERCENT GRAPH///TABLE/\nType: PAIRED\nX Units: %\nY Units: %\nX: 0 50 100 150 200 300\nY: 0 10 50 80 95 100\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	/**
	 * The series starts at 7, the sum of the two layers' initial flows of 5 and 2. At 1 h, layer 1
	 * gives 5 exp(-1/10) = 4.524, which leaves 1.967 from layer 2 in the 6.491.
	 */
	static final double[] BASEFLOW = {7, 6.491, 5.974, 5.465, 4.974, 4.509, 4.074, 3.671, 3.301, 2.962, 2.655, 2.377, 2.126};
	/**
	 * Each value is the baseflow plus the S-graph runoff of the same step. For example, 21.903 -
	 * 6.491 = 15.412 at 1 h. From step 8 on the runoff is zero, so the two arrays match there.
	 */
	static final double[] FLOW = {7, 21.903, 81.381, 93.347, 59.585, 35.086, 16.874, 5.605, 3.301, 2.962, 2.655, 2.377, 2.126};

	@Test
	void outflowIsTheDirectRunoffPlusTheRecessionOfEachLayer() throws Exception {
		// Computed apart in python: layer 1 gives 5 exp(-t / 10 h); layer 2 the outflow of two
		// reservoirs of K 5 h that start at 2 m3/s, each step O2 = I + (O1 - I) exp(-1 / 5) with I
		// the mean outflow of the reservoir above; the S-graph runoff is that of UnitHydrographTest.
		Project project = project("Initial and Constant", LAYERS);
		List<String> seen = messages(() -> assertTrue(compute(project)));
		// The Initial and Constant loss method brings warning 41862 for W1, while Deficit Constant
		// brings none.
		assertTrue(seen.stream().anyMatch(s -> s.startsWith("WARNING 41862: W1")), seen.toString());
		assertArrayEquals(BASEFLOW, stored(folder, "W1", "BASEFLOW"), 0.002);
		assertArrayEquals(FLOW, stored(folder, "W1", "FLOW"), 0.002);
		StringWriter text = new StringWriter();
		project.getBasinProxy("Net").getModel().getElement("W1").writeParameters(new PrintWriter(text, true));
		// Values are written back with three decimals. Layer 1 gave no Number Reservoirs, yet it
		// is written as 1.000.
		assertTrue(text.toString().replace("\r", "").endsWith("Sma Groundwater Transform: Linear Reservoir\n     Sma Groundwater Layer: 1\n"
				+ "     Initial Flow: 5.000\n     Storage Coefficient: 10.000\n     Number Reservoirs: 1.000\n     Sma Groundwater Layer: 2\n"
				+ "     Initial Flow: 2.000\n     Storage Coefficient: 5.000\n     Number Reservoirs: 2.000\n"), text.toString());
	}

	@Test
	void aRunLongerThanTheChunkSizeIsComputedInPartsToTheSameResults() throws Exception {
		// With a chunk size of 5, the 13 steps are computed in parts. The property is JVM-wide, so
		// the finally block clears it even when the compute fails, keeping it from reaching other
		// tests.
		System.setProperty("HMS.chunk.size", "5");
		try {
			assertTrue(compute(project("Initial and Constant", LAYERS)));
		} finally {
			System.clearProperty("HMS.chunk.size");
		}
		assertArrayEquals(BASEFLOW, stored(folder, "W1", "BASEFLOW"), 0.002);
		assertArrayEquals(FLOW, stored(folder, "W1", "FLOW"), 0.002);
	}

	@Test
	void baseflowNeedsLayersWithTheirParametersAndALossMethodThatFeedsIt() throws Exception {
		// With no layer records the compute returns false and reports error 41860.
		List<String> seen = messages(() -> assertEquals(false, compute(uncheckedProject("Deficit Constant", ""))));
		assertTrue(seen.contains("ERROR 41860: W1: the SMA groundwater baseflow has no groundwater layer."), seen.toString());
		// Layer 1 lacks its Storage Coefficient, so error 41863 names that layer and that
		// parameter.
		seen = messages(() -> assertEquals(false, compute(uncheckedProject("Deficit Constant",
				"     Sma Groundwater Transform: Linear Reservoir\n     Sma Groundwater Layer: 1\n     Initial Flow: 5\n"))));
		assertTrue(seen.contains("ERROR 41863: W1: groundwater layer 1: Storage Coefficient is not given or outside its range."), seen.toString());
		seen = messages(() -> assertTrue(compute(uncheckedProject("Deficit Constant", LAYERS))));
		assertTrue(seen.stream().noneMatch(s -> s.startsWith("WARNING 41862")), seen.toString());
	}

	/**
	 * Wraps the checked exceptions of project in IllegalStateException, so the lambdas given to
	 * messages need not throw them.
	 */
	Project uncheckedProject(String loss, String layers) {
		try {
			return project(loss, layers);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
