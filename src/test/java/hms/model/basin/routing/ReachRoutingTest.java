/*
 * Routes the RunComputeTest network's source flows through reach R1 by each routing method, and
 * compares R1's stored flows with values worked out by hand or computed independently. project
 * places the route records under R1 and adds the storage-outflow table Linear to the project and
 * data files. routed computes the run and reads the result. Other tests check how the Muskingum
 * parameters are written back, the hydraulics of a trapezoidal channel, and the errors that stop
 * the compute.
 */
package hms.model.basin.routing;

import static hms.model.project.RunComputeTest.compute;
import static hms.model.project.RunComputeTest.messages;
import static hms.model.project.RunComputeTest.stored;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.Hms;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.project.RunComputeTest;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reach R1 of the run compute's project routes source S1 (1, 2, 4, 8 m3/s, hourly) by Muskingum,
 * lag, straddle-stagger and Modified Puls.
 */
class ReachRoutingTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	/** The project with R1 routed as given; a storage-outflow table Linear, S = 3600 s times O. */
	Project project(String route) throws Exception {
		// Rewrites all the network files, so each call starts from the base project.
		RunComputeTest.project(folder, RunComputeTest.DAY, "12 13 15 19");
		Path basin = folder.resolve("net.basin");
		// The route text must end with its own newline, because R1's remaining records follow it.
		Files.writeString(basin, Files.readString(basin).replace("Reach: R1\n", "Reach: R1\n     Route: " + route));
		Files.writeString(folder.resolve("net.hms"), Files.readString(folder.resolve("net.hms"))
				+ "Table: Linear\n     Table Type: Storage-Outflow\n     Filename: data.dss\n     Pathname: /NET/R1/STORAGE-FLOW///TABLE/\nEnd:\n");
		// The table pairs 3.6 thousand m3 with 1 m3/s and 36 with 10. That is 3600 m3 per m3/s, or
		// S = 3600 s times O.
		Files.writeString(folder.resolve("data.dss"), Files.readString(folder.resolve("data.dss"))
				+ "/NET/R1/STORAGE-FLOW///TABLE/\nType: PAIRED\nX Units: 1000 M3\nY Units: M3/S\nX: 0 3.6 36\nY: 0 1 10\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	/** The flows R1 gives routed as given. */
	double[] routed(String route) throws Exception {
		assertTrue(compute(project(route)));
		return stored(folder, "R1", "FLOW");
	}

	@Test
	void muskingumRoutesOverItsSubreachesAndWritesItsParametersBack() throws Exception {
		assertArrayEquals(new double[] {1, 1.053, 1.433, 2.605}, routed("Muskingum\n     Muskingum K: 2\n     Muskingum x: 0.2\n     Muskingum Steps: 2\n"));
		Project project = project("Muskingum\n     Muskingum K: 1\n     Muskingum x: 0.2\n     Muskingum Steps: 1\n");
		assertTrue(compute(project));
		// With K 1 h, x 0.2 and dt 1 h, the coefficients are 0.6/2.6, 1.4/2.6 and 0.6/2.6. So O2 =
		// 0.2308 x 2 + 0.5385 x 1 + 0.2308 x 1 = 1.231, and the next step gives 0.2308 x 4 +
		// 0.5385 x 2 + 0.2308 x 1.231 = 2.284.
		assertArrayEquals(new double[] {1, 1.231, 2.284, 4.527}, stored(folder, "R1", "FLOW"));
		StringWriter text = new StringWriter();
		// Three records are written: K and x with two decimals, and Steps as a whole number.
		assertEquals(3, project.getBasinProxy("Net").getModel().getElement("R1").writeParameters(new PrintWriter(text, true)));
		assertEquals("Muskingum K: 1.00\n     Muskingum x: 0.20\n     Muskingum Steps: 1", text.toString().trim().replace("\r", ""));
	}

	@Test
	void lagShiftsTheInflowAndStraddleStaggerAveragesOverItsDuration() throws Exception {
		// A lag of 60 minutes shifts the inflow by one hourly step, and the first outflow takes
		// the first inflow, 1.
		assertArrayEquals(new double[] {1, 1, 2, 4}, routed("Lag\n     Lag: 60\n"));
		// Each outflow is the mean of the inflows one and two steps earlier, with inflows before
		// the start taken as 1. For example, (2 + 4) / 2 = 3 at the last step.
		assertArrayEquals(new double[] {1, 1, 1.5, 3}, routed("Straddle Stagger\n     Lag: 60\n     Straddle Duration: 120\n"));
	}

	@Test
	void modifiedPulsSolvesStorageAndOutflowOfEachStep() throws Exception {
		// Linear storage S = 3600 O and dt = 3600 s: 3 O2 = I1 + I2 + O1.
		assertArrayEquals(new double[] {1, 1.333, 2.444, 4.815}, routed("Modified Puls\n     Storage Outflow Table: Linear\n     Number of Reaches: 1\n"));
		// Two subreaches of S = 1800 O each, from an initial flow of 2: 2 O2 = I1 + I2.
		assertArrayEquals(new double[] {2, 1.75, 2.25, 4.5}, routed("Modified Puls\n     Storage Outflow Table: Linear\n     Number of Reaches: 2\n     Initial Flow: 2\n"));
	}

	@Test
	void modifiedPulsConvertsAStorageTableInAcreFeet() throws Exception {
		// S = 1233.48 O (1 ACRE-FT = 1.23348 1000 m3) and dt = 3600 s: 1.68527 O2 = I1 + I2 - 0.31473 O1.
		Project project = project("Modified Puls\n     Storage Outflow Table: Linear\n     Number of Reaches: 1\n");
		// The table is replaced after the project is read but before the compute, and the results
		// follow the new table, so the table is read at compute time. The first step gives (1 + 2
		// - 0.31473) / 1.68527 = 1.593.
		Files.writeString(folder.resolve("data.dss"), Files.readString(folder.resolve("data.dss")).replace("X Units: 1000 M3\nY Units: M3/S\nX: 0 3.6 36", "X Units: ACRE-FT\nY Units: M3/S\nX: 0 1 10"));
		assertTrue(compute(project));
		assertArrayEquals(new double[] {1, 1.593, 3.263, 6.511}, stored(folder, "R1", "FLOW"));
	}

	@Test
	void muskingumCungeRoutesThroughEachChannelShape() throws Exception {
		// Expected from an independent calculation: normal depths by bisection of Manning's
		// equation, celerities dQ/dA by differences (the circle by its Q = k A^1.25 relation).
		String channel = "Muskingum-Cunge\n     Index Flow: 4\n     Length: 5000\n     Energy Slope: 0.001\n     Mannings n: 0.035\n     Channel: ";
		// Each shape's results are checked to within 0.002. The circle is routed with Manning's n
		// of 0.015, set by replacing 0.035 in the shared text.
		assertArrayEquals(new double[] {1, 1, 0.996, 2.555}, routed(channel + "Trapezoid\n     Bottom Width: 10\n     Side Slope: 2\n"), 0.002);
		assertArrayEquals(new double[] {1, 0.782, 1.451, 3.487}, routed(channel + "Rectangle\n     Width: 5\n     Side Slope: 2\n"), 0.002);
		assertArrayEquals(new double[] {1, 0.765, 1.314, 3.104}, routed(channel + "Triangle\n     Side Slope: 2\n     Width: 5\n"), 0.002);
		assertArrayEquals(new double[] {1, 1.127, 2.48, 5.318}, routed(channel.replace("0.035", "0.015") + "Circle\n     Width: 3\n"), 0.002);
	}

	@Test
	void kinematicWaveRoutesThroughItsSubreaches() throws Exception {
		// Independent calculation of O2 = (C I2 + O1) / (C + 1) on 2 subreaches, C = c dt / dx,
		// c = m Q / A from Q = a A^m: rectangle a = b^(-2/3) S^(1/2) / n, m = 5/3; triangle
		// a = 0.630 (z / (1 + z^2))^(1/3) S^(1/2) / n, m = 4/3.
		String channel = "Kinematic Wave\n     Channel: Kinematic Wave\n     Length: 5000\n     Energy Slope: 0.001\n     Mannings n: 0.035\n     Shape: ";
		assertArrayEquals(new double[] {1, 1.331, 2.449, 5.255}, routed(channel + "Rectangular\n     Width: 5\n"), 0.002);
		assertArrayEquals(new double[] {1, 1.27, 2.171, 4.414}, routed(channel + "Triangular\n     Side Slope: 2\n"), 0.002);
	}

	@Test
	void trapezoidHydraulicsAndTheDepthOfAFlow() throws Exception {
		// The Lag project is used only to supply a reach element for the Muskingum-Cunge routing
		// that the channel belongs to.
		BasinElementBase reach = project("Lag\n").getBasinProxy("Net").getModel().getElement("R1");
		TrapezoidalChannelMethod channel = new TrapezoidalChannelMethod(new MuskingumCungeRouting(reach), (ChannelRouteMethod) null);
		List<ParameterRecord> records = new ArrayList<>();
		// Parses the "Name: value" lines up to End: into the records that the channel then loads.
		StringUtil.readRecords(new BufferedReader(new StringReader("Length: 1000\nEnergy Slope: 0.001\nMannings n: 0.035\nBottom Width: 10\nSide Slope: 2\nEnd:\n")), records, true, false);
		channel.loadParameters(records);
		assertEquals(0, channel.validate());
		// At depth 1 m, area = 10 x 1 + 2 x 1^2 = 12, top width = 10 + 2 x 2 x 1 = 14, and wetted
		// perimeter = 10 + 2 x 1 x sqrt(1 + 2^2) = 14.472.
		assertEquals(12, channel.area(1), 1e-9);
		assertEquals(14, channel.topWidth(1), 1e-9);
		assertEquals(14.472, channel.wettedPerimeter(1), 1e-3);
		// Manning: Q = A R^(2/3) S^(1/2) / n = 12 (12 / 14.472)^(2/3) 0.0316 / 0.035 = 9.569 m3/s at 1 m.
		assertEquals(1, channel.depthFromFlow(9.569), 1e-3);
		// dQ/dA by differences around 1 m: (Q(1.001) - Q(0.999)) / (A(1.001) - A(0.999)) = 1.188 m/s.
		assertEquals(1.188, channel.flowDerivative(1), 1e-3);
	}

	@Test
	void missingOrOutOfRangeParametersAndAMissingTableStopTheCompute() throws Exception {
		// x of 0.7 is out of range and Muskingum Steps is missing. The compute reports both,
		// together with an error 10030.
		Project muskingum = project("Muskingum\n     Muskingum K: 1\n     Muskingum x: 0.7\n");
		List<String> seen = messages(() -> assertFalse(compute(muskingum)));
		assertTrue(seen.contains("ERROR 41041: R1: the routing parameter Muskingum - x is 0.70, outside its allowed range."), seen.toString());
		assertTrue(seen.contains("ERROR 41040: R1: the routing parameter Muskingum - Number of Subreaches is not given."), seen.toString());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 10030")), seen.toString());
		// A table name absent from the project, a missing number of subreaches and a negative
		// initial flow are all reported in one compute.
		Project puls = project("Modified Puls\n     Storage Outflow Table: None\n     Initial Flow: -1\n");
		seen = messages(() -> assertFalse(compute(puls)));
		assertTrue(seen.contains("ERROR 41042: R1: the storage-outflow table None is not in the project."), seen.toString());
		assertTrue(seen.contains("ERROR 41040: R1: the routing parameter Modified Puls - Number of Subreaches is not given."), seen.toString());
		assertTrue(seen.contains("ERROR 41041: R1: the routing parameter Modified Puls - Initial Flow is -1.00, outside its allowed range."), seen.toString());
		// A circle of zero diameter with a slope of 0.9 brings one warning and three errors, and
		// each message begins "R1: the channel".
		Project cunge = project("Muskingum-Cunge\n     Channel: Circle\n     Length: 100\n     Energy Slope: 0.9\n     Diameter: 0\n");
		seen = messages(() -> assertFalse(compute(cunge)));
		for (String m : new String[] {"WARNING 41074", "ERROR 41051", "ERROR 41056", "ERROR 41064"})
			assertTrue(seen.stream().anyMatch(s -> s.startsWith(m + ": R1: the channel")), m + " " + seen);
		Project shapeless = project("Muskingum-Cunge\n");
		// A Muskingum-Cunge reach with no Channel record stops with error 41043, which lists the
		// four shapes.
		assertTrue(messages(() -> assertFalse(compute(shapeless))).contains("ERROR 41043: R1: the reach has no channel shape: Trapezoid, Rectangle, Triangle or Circle."));
		Project wave = project("Kinematic Wave\n     Shape: Rectangle\n     Length: 5000\n     Energy Slope: 0.001\n     Mannings n: 0.035\n");
		// The kinematic-wave channel is given a Shape but no width or diameter, so it stops with
		// error 40747.
		assertTrue(messages(() -> assertFalse(compute(wave))).contains("ERROR 40747: R1: the kinematic-wave channel: width or diameter is not given."));
		Project lag = project("Lag\n");
		seen = messages(() -> assertFalse(compute(lag)));
		assertTrue(seen.contains("ERROR 41040: R1: the routing parameter Lag is not given."), seen.toString());
	}
}
