/*
 * Builds a project of one subbasin whose 10 mm of rain becomes runoff through either an S-graph,
 * read from percent table Curve, or a Snyder unit hydrograph. It computes the run and compares
 * W1's stored flows and messages with expected values. project writes every file from scratch;
 * sGraph and snyder supply the transform records and the table rows; computed checks the success
 * flag and the messages; written checks how the parameters are written back. Other tests cover the
 * Maricopa lag, S-graph ordinates clipped at zero, the Snyder Tp and Cp estimates, copying a
 * Snyder transform, and the errors that stop the compute.
 */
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
import hms.model.basin.BasinComputationMethod;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Subbasin W1 (100 km2) gets 10 mm of precipitation in the hour to 01:00 from gage P1 and turns it
 * into runoff through its transform: an S-graph of percent table Curve, or a Snyder unit
 * hydrograph. Expected flows are computed apart in python: scipy's natural cubic spline for the
 * S-graph, the polygon of Chow, Maidment and Mays (Applied Hydrology, section 7.7) for Snyder.
 */
class UnitHydrographTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	/** A project of one subbasin with the given transform records and percent table rows. */
	Project project(String transform, String tableX, String tableY) throws Exception {
		Files.writeString(folder.resolve("net.hms"), "Project: net\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Wet\n     Filename: wet.met\nEnd:\nControl: Day\n     Filename: day.control\nEnd:\n"
				+ "Run: Run A\n     Basin: Net\n     Precip: Wet\n     Control: Day\nEnd:\n"
				+ "Gage: P1\n     Gage Type: Precipitation\n     Filename: data.dss\n     Pathname: /NET/P1/PRECIP-INC//1HOUR/OBS/\nEnd:\n"
				+ "Table: Curve\n     Table Type: Percent Graph\n     Filename: data.dss\n     Pathname: /NET/CURVE/PERCENT GRAPH///TABLE/\nEnd:\n");
		// The transform records are spliced into W1's record between Area and End.
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\nSubbasin: W1\n     Area: 100\n" + transform + "End:\n");
		Files.writeString(folder.resolve("wet.met"), "Meteorology: Wet\nEnd:\nSubbasin: W1\n     Gage: P1\nEnd:\n");
		Files.writeString(folder.resolve("day.control"), "Control: Day\n     Start Date: 01Jan2000\n     Start Time: 00:00\n"
				+ "     End Date: 01Jan2000\n     End Time: 12:00\n     Time Interval: 60\nEnd:\n");
		Files.writeString(folder.resolve("data.dss"), "/NET/P1/PRECIP-INC//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 00:00\n"
				+ "Interval: 60\nValues: 0 10 0 0 0 0 0 0 0 0 0 0 0\nEnd:\n"
				+ "/NET/CURVE/PERCENT GRAPH///TABLE/\nType: PAIRED\nX Units: %\nY Units: %\nX: " + tableX + "\nY: " + tableY + "\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	Project sGraph(String records) throws Exception {
		// X gives the time as a percent of the lag, and Y gives the percent of the runoff that has
		// passed by then.
		return project("     Transform: S-Graph\n     S-graph: Curve\n" + records, "0 50 100 150 200 300", "0 10 50 80 95 100");
	}

	Project snyder(String records) throws Exception {
		// A two-point Curve table keeps the project file's table record valid when the Snyder
		// transform is used.
		return project("     Transform: Snyder\n" + records, "0 100", "0 100");
	}

	/** Computes the project; returns the messages, which must hold the expected ones. */
	static List<String> computed(Project project, boolean succeeds, String... expected) {
		List<String> seen = messages(() -> assertEquals(succeeds, compute(project)));
		assertTrue(seen.containsAll(Arrays.asList(expected)), seen.toString());
		return seen;
	}

	String written(Project project, int lines) {
		StringWriter text = new StringWriter();
		// Checks how many records writeParameters reports, and returns the text trimmed, with
		// carriage returns removed so it compares the same on any platform.
		assertEquals(lines, project.getBasinProxy("Net").getModel().getElement("W1").writeParameters(new PrintWriter(text, true)));
		return text.toString().trim().replace("\r", "");
	}

	/** 10 mi, 5 mi and 52.8 ft/mi in metric units. */
	static final String LENGTHS = "     Snyder Stream Length: 16.09344\n     Snyder Centroid Length: 8.04672\n     Snyder Weighted Slope: 10\n";

	@Test
	void subbasinRunoffIsTheExcessThroughTheSGraphAndItsParametersAreWrittenBack() throws Exception {
		Project project = sGraph("     Lag Method: Specified\n     S-Graph Lag: 2.5\n");
		computed(project, true);
		// the spline at 40, 80, ... 280 % of a 150 minute lag, differences times 100 km2 * 1000 / 3600 s, times 10 mm
		assertArrayEquals(new double[] {0, 15.412, 75.407, 87.882, 54.611, 30.577, 12.8, 1.934, 0, 0, 0, 0, 0}, stored(folder, "W1", "FLOW"));
		assertEquals("S-graph: Curve\n     Lag Method: Specified\n     S-Graph Lag: 2.50", written(project, 3));
	}

	@Test
	void theMaricopaLagComesFromTheBasinMeasuresInEnglishUnitsAndAGivenLagOverridesIt() throws Exception {
		// (10 * 5 / 52.8^0.5)^0.3 * 0.5 = 0.8918 hours
		String maricopa = "     Lag Method: Maricopa\n     S-Graph Stream Length: 16.09344\n     S-Graph Centroid Length: 8.04672\n"
				+ "     S-Graph Stream Slope: 10\n     S-Graph Roughness: 0.5\n     S-Graph M Exponent: 0.3\n     S-Graph P Exponent: 0.5\n";
		// The note shows the lag rounded to one decimal, so 0.8918 hours appears as 0.9.
		computed(sGraph(maricopa), true, "NOTE 41843: The Maricopa equation gives a lag of 0.9 HR.");
		assertArrayEquals(new double[] {0, 164.211, 109.14, 4.426, 0, 0, 0, 0, 0, 0, 0, 0, 0}, stored(folder, "W1", "FLOW"));
		computed(sGraph(maricopa + "     S-Graph Lag: 2.5\n"), true, "NOTE 41844: The lag given, 2.50 HR, is used in place of the Maricopa lag.");
		// Step 3 matches the 87.882 of the specified 2.5 h lag, which confirms the given lag was
		// used.
		assertEquals(87.882, stored(folder, "W1", "FLOW")[3]);
	}

	@Test
	void sGraphOrdinatesThatFallBelowZeroAreDroppedAddingToTheVolume() throws Exception {
		// the spline passes 100 % at 250 % of the lag (100.0467 %) and comes back at 300 %
		computed(sGraph("     S-Graph Lag: 2\n"), true,
				"WARNING 41830: Subbasin W1: 1 ordinates of the S-graph unit hydrograph fell below zero and were set to zero.");
		double[] flow = stored(folder, "W1", "FLOW");
		// Each hour is 50 % of the 2 h lag. 27.778 = 10 % of 277.78, 111.111 = 40 %, 83.333 = 30
		// %, 41.667 = 15 %, and 14.019 = the 5.0467 % left up to 100.0467 %. The last step would
		// fall by 0.0467 %, so it is set to zero.
		assertArrayEquals(new double[] {0, 27.778, 111.111, 83.333, 41.667, 14.019, 0, 0, 0, 0, 0, 0, 0}, flow);
		// Flows times 3600 s, divided by 100e6 m2 and multiplied by 1000, give the depth in mm. It
		// comes to 10.0047 rather than 10 because the clipped fall is not subtracted.
		assertEquals(10.0047, Arrays.stream(flow).sum() * 3600 / 100e6 * 1000, 1e-4);
	}

	@Test
	void missingOrOutOfRangeSGraphParametersOrTablesStopTheCompute() throws Exception {
		// the data store keeps the table first read from data.dss
		computed(project("     Transform: S-Graph\n     S-graph: Curve\n     S-Graph Lag: 2\n", "10 50 100", "0 50 100"), false,
				"ERROR 41829: Subbasin W1: percent table \"Curve\" must begin at 0 percent of the lag.");
		// Names no table, leaves out the Maricopa stream length and gives a roughness of 9. All
		// three errors come from one compute, together with an error 10030.
		List<String> seen = computed(project("     Transform: S-Graph\n     Lag Method: Maricopa\n     S-Graph Roughness: 9\n", "10 50 100", "0 50 100"), false,
				"ERROR 41820: Subbasin W1: the S-graph transform names no percent table.",
				"ERROR 41831: Subbasin W1: the stream length of the Maricopa lag is not given.",
				"ERROR 41838: Subbasin W1: the roughness of the Maricopa lag is outside its allowed range.");
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 10030")), seen.toString());
		// A lag of 600 hours is out of range.
		computed(sGraph("     S-Graph Lag: 600\n"), false, "ERROR 41823: Subbasin W1: the S-graph lag is outside its allowed range.");
		// This S-graph record follows the one for Curve, and the error names the missing table, so
		// the later record replaces the earlier one.
		computed(sGraph("     S-graph: Other\n     S-Graph Lag: 2\n"), false, "ERROR 41821: Subbasin W1: the percent table of the S-graph transform was not found.");
	}

	@Test
	void subbasinRunoffIsTheExcessThroughTheSnyderUnitHydrographAndItsParametersAreWrittenBack() throws Exception {
		Project project = snyder("     Snyder Method: Standard\n     Snyder Tp: 3\n     Snyder Cp: 0.6\n");
		// The note reports a unit excess of 1.0000 and the 0.9939 depth that the Snyder unit
		// hydrograph holds.
		computed(project, true, "NOTE 41959: Subbasin W1: unit excess 1.0000, depth held by the Snyder unit hydrograph 0.9939.");
		assertArrayEquals(new double[] {0, 12.058, 24.116, 42.924, 49.823, 41.619, 31.35, 23.933, 19.306, 14.678, 10.051, 5.423, 0.796},
				stored(folder, "W1", "FLOW"));
		assertEquals("Snyder Method: Standard\n     Snyder Tp: 3.00\n     Snyder Cp: 0.60", written(project, 3));
	}

	@Test
	void fortWorthEstimatesTpKeepingCpAndTulsaEstimatesBoth() throws Exception {
		// Cp comes before the basin measures, whose reading must not clear it
		computed(snyder("     Snyder Method: Fort Worth\n     Snyder Cp: 0.6\n" + LENGTHS + "     Snyder Percent Sand: 50\n     Snyder Percent Urban: 20\n"),
				true, "NOTE 41958: Subbasin W1: the Snyder unit hydrograph uses Tp 2.39 hours and Cp 0.60.");
		// Step 3 of the Fort Worth run, with Tp estimated at 2.39 hours and the given Cp of 0.60.
		assertEquals(64.336, stored(folder, "W1", "FLOW")[3]);
		computed(snyder("     Snyder Method: Tulsa\n" + LENGTHS + "     Snyder Percent Channel: 30\n"),
				true, "NOTE 41958: Subbasin W1: the Snyder unit hydrograph uses Tp 2.29 hours and Cp 0.63.");
		assertEquals(70.565, stored(folder, "W1", "FLOW")[3]);
	}

	@Test
	void aCopyOfATulsaSnyderTransformKeepsItsTpAndCp() throws Exception {
		BasinComputationMethod w1 = (BasinComputationMethod) snyder("     Snyder Method: Tulsa\n" + LENGTHS
				+ "     Snyder Percent Channel: 30\n     Snyder Tp: 2.29\n     Snyder Cp: 0.63\n").getBasinProxy("Net").getModel().getElement("W1");
		// copyFrom must carry over the stored Tp and Cp values of 2.29 and 0.63, not just the
		// basin measures.
		SnyderTransform copy = new SnyderTransform(w1);
		copy.copyFrom(w1.getTransform());
		assertEquals("2.29 0.63", copy.getTpValue() + " " + copy.getCpValue());
	}

	@Test
	void missingOrOutOfRangeSnyderParametersOfTheMethodStopTheCompute() throws Exception {
		// With no Snyder Method, a missing Tp and a Cp of 1.5 are both reported, and the compute
		// stops.
		computed(snyder("     Snyder Cp: 1.5\n" + LENGTHS), false,
				"ERROR 41940: Subbasin W1: the Snyder Tp is not given.", "ERROR 41943: Subbasin W1: the Snyder Cp is outside its allowed range.");
		// The Tulsa estimate lacks its weighted slope and its percent channel, and each is
		// reported with its own error.
		computed(snyder("     Snyder Method: Tulsa\n     Snyder Stream Length: 16\n     Snyder Centroid Length: 8\n"), false,
				"ERROR 41950: Subbasin W1: the weighted slope of the Snyder estimate is not given.",
				"ERROR 41956: Subbasin W1: the percent channel of the Tulsa estimate is not given.");
	}
}
