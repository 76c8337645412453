package hms.model.basin.transform;

import static hms.model.project.RunComputeTest.compute;
import static hms.model.project.RunComputeTest.messages;
import static hms.model.project.RunComputeTest.stored;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
 * Subbasin W1 (100 km2) gets 10 mm of precipitation in the hour to 01:00 from gage P1 and turns it
 * into runoff through an S-graph unit hydrograph of percent table Curve.
 */
class SGraphTransformTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	/** A project of one subbasin with the given transform records and percent table rows. */
	public static Project project(Path folder, String transform, String tableX, String tableY) throws Exception {
		Files.writeString(folder.resolve("net.hms"), "Project: net\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Wet\n     Filename: wet.met\nEnd:\nControl: Day\n     Filename: day.control\nEnd:\n"
				+ "Run: Run A\n     Basin: Net\n     Precip: Wet\n     Control: Day\nEnd:\n"
				+ "Gage: P1\n     Gage Type: Precipitation\n     Filename: data.dss\n     Pathname: /NET/P1/PRECIP-INC//1HOUR/OBS/\nEnd:\n"
				+ "Table: Curve\n     Table Type: Percent Graph\n     Filename: data.dss\n     Pathname: /NET/CURVE/PERCENT GRAPH///TABLE/\nEnd:\n");
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\nSubbasin: W1\n     Area: 100\n" + transform + "End:\n");
		Files.writeString(folder.resolve("wet.met"), "Meteorology: Wet\nEnd:\nSubbasin: W1\n     Gage: P1\nEnd:\n");
		Files.writeString(folder.resolve("day.control"), "Control: Day\n     Start Date: 01Jan2000\n     Start Time: 00:00\n"
				+ "     End Date: 01Jan2000\n     End Time: 12:00\n     Time Interval: 60\nEnd:\n");
		Files.writeString(folder.resolve("data.dss"), "/NET/P1/PRECIP-INC//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 00:00\n"
				+ "Interval: 60\nValues: 0 10 0 0 0 0 0 0 0 0 0 0 0\nEnd:\n"
				+ "/NET/CURVE/PERCENT GRAPH///TABLE/\nType: PAIRED\nX Units: %\nY Units: %\nX: " + tableX + "\nY: " + tableY + "\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	static final String X = "0 50 100 150 200 300";
	static final String Y = "0 10 50 80 95 100";

	Project sGraph(String records) throws Exception {
		return project(folder, "     Transform: S-Graph\n     S-graph: Curve\n" + records, X, Y);
	}

	@Test
	void subbasinRunoffIsTheExcessThroughTheSGraphAndItsParametersAreWrittenBack() throws Exception {
		Project project = sGraph("     Lag Method: Specified\n     S-Graph Lag: 2.5\n");
		assertTrue(compute(project));
		// natural cubic spline through the table at 40, 80, ... 280 % of a 150 minute lag (scipy),
		// differences times 100 km2 * 1000 / 3600 s, times 10 mm
		assertArrayEquals(new double[] {0, 15.412, 75.407, 87.882, 54.611, 30.577, 12.8, 1.934, 0, 0, 0, 0, 0},
				stored(folder, "W1", "FLOW"));
		StringWriter text = new StringWriter();
		assertEquals(3, project.getBasinProxy("Net").getModel().getElement("W1").writeParameters(new PrintWriter(text, true)));
		assertEquals("S-graph: Curve\n     Lag Method: Specified\n     S-Graph Lag: 2.50", text.toString().trim().replace("\r", ""));
	}

	@Test
	void theMaricopaLagComesFromTheBasinMeasuresInEnglishUnitsAndAGivenLagOverridesIt() throws Exception {
		// 10 mi, 5 mi, 52.8 ft/mi: (10 * 5 / 52.8^0.5)^0.3 * 0.5 = 0.8918 hours
		String maricopa = "     Lag Method: Maricopa\n     S-Graph Stream Length: 16.09344\n     S-Graph Centroid Length: 8.04672\n"
				+ "     S-Graph Stream Slope: 10\n     S-Graph Roughness: 0.5\n     S-Graph M Exponent: 0.3\n     S-Graph P Exponent: 0.5\n";
		Project project = sGraph(maricopa);
		List<String> seen = messages(() -> assertTrue(compute(project)));
		assertTrue(seen.contains("NOTE 41843: The Maricopa equation gives a lag of 0.9 HR."), seen.toString());
		assertArrayEquals(new double[] {0, 164.211, 109.14, 4.426, 0, 0, 0, 0, 0, 0, 0, 0, 0}, stored(folder, "W1", "FLOW"));
		Project given = sGraph(maricopa + "     S-Graph Lag: 2.5\n");
		seen = messages(() -> assertTrue(compute(given)));
		assertTrue(seen.contains("NOTE 41844: The lag given, 2.50 HR, is used in place of the Maricopa lag."), seen.toString());
		assertEquals(87.882, stored(folder, "W1", "FLOW")[3]);
	}

	@Test
	void ordinatesThatFallBelowZeroAreDroppedAddingToTheVolume() throws Exception {
		// the spline passes 100 % at 250 % of the lag (100.0467 %) and comes back at 300 %
		Project project = sGraph("     S-Graph Lag: 2\n");
		List<String> seen = messages(() -> assertTrue(compute(project)));
		double[] flow = stored(folder, "W1", "FLOW");
		assertArrayEquals(new double[] {0, 27.778, 111.111, 83.333, 41.667, 14.019, 0, 0, 0, 0, 0, 0, 0}, flow);
		assertEquals(10.0047, java.util.Arrays.stream(flow).sum() * 3600 / 100e6 * 1000, 1e-4);
		assertTrue(seen.contains("WARNING 41830: Subbasin W1: 1 ordinates of the S-graph unit hydrograph fell below zero and were set to zero."), seen.toString());
	}

	@Test
	void missingOrOutOfRangeParametersStopTheCompute() throws Exception {
		Project project = project(folder, "     Transform: S-Graph\n     Lag Method: Maricopa\n     S-Graph Roughness: 9\n", X, Y);
		List<String> seen = messages(() -> assertFalse(compute(project)));
		assertTrue(seen.contains("ERROR 41820: Subbasin W1: the S-graph transform names no percent table."), seen.toString());
		assertTrue(seen.contains("ERROR 41831: Subbasin W1: the stream length of the Maricopa lag is not given."), seen.toString());
		assertTrue(seen.contains("ERROR 41838: Subbasin W1: the roughness of the Maricopa lag is outside its allowed range."), seen.toString());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 10030")), seen.toString());
		Project specified = sGraph("     S-Graph Lag: 600\n");
		seen = messages(() -> assertFalse(compute(specified)));
		assertTrue(seen.contains("ERROR 41823: Subbasin W1: the S-graph lag is outside its allowed range."), seen.toString());
	}

	@Test
	void aTableNotStartingAtZeroPercentOrNotFoundStopsTheCompute() throws Exception {
		Project project = project(folder, "     Transform: S-Graph\n     S-graph: Curve\n     S-Graph Lag: 2\n", "10 50 100", "0 50 100");
		List<String> seen = messages(() -> assertFalse(compute(project)));
		assertTrue(seen.contains("ERROR 41829: Subbasin W1: percent table \"Curve\" must begin at 0 percent of the lag."), seen.toString());
		Project missing = sGraph("     S-graph: Other\n     S-Graph Lag: 2\n");
		seen = messages(() -> assertFalse(compute(missing)));
		assertTrue(seen.contains("ERROR 41821: Subbasin W1: the percent table of the S-graph transform was not found."), seen.toString());
	}
}
