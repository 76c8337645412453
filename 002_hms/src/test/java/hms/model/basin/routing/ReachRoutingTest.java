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
import hms.model.project.RunComputeTest;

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
		RunComputeTest.project(folder, RunComputeTest.DAY, "12 13 15 19");
		Path basin = folder.resolve("net.basin");
		Files.writeString(basin, Files.readString(basin).replace("Reach: R1\n", "Reach: R1\n     Route: " + route));
		Files.writeString(folder.resolve("net.hms"), Files.readString(folder.resolve("net.hms"))
				+ "Table: Linear\n     Table Type: Storage-Outflow\n     Filename: data.dss\n     Pathname: /NET/R1/STORAGE-FLOW///TABLE/\nEnd:\n");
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
		assertArrayEquals(new double[] {1, 1.231, 2.284, 4.527}, stored(folder, "R1", "FLOW"));
		StringWriter text = new StringWriter();
		assertEquals(3, project.getBasinProxy("Net").getModel().getElement("R1").writeParameters(new PrintWriter(text, true)));
		assertEquals("Muskingum K: 1.00\n     Muskingum x: 0.20\n     Muskingum Steps: 1", text.toString().trim().replace("\r", ""));
	}

	@Test
	void lagShiftsTheInflowAndStraddleStaggerAveragesOverItsDuration() throws Exception {
		assertArrayEquals(new double[] {1, 1, 2, 4}, routed("Lag\n     Lag: 60\n"));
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
	void missingOrOutOfRangeParametersAndAMissingTableStopTheCompute() throws Exception {
		Project muskingum = project("Muskingum\n     Muskingum K: 1\n     Muskingum x: 0.7\n");
		List<String> seen = messages(() -> assertFalse(compute(muskingum)));
		assertTrue(seen.contains("ERROR 41041: R1: the routing parameter Muskingum - x is 0.70, outside its allowed range."), seen.toString());
		assertTrue(seen.contains("ERROR 41040: R1: the routing parameter Muskingum - Number of Subreaches is not given."), seen.toString());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 10030")), seen.toString());
		Project puls = project("Modified Puls\n     Storage Outflow Table: None\n     Initial Flow: -1\n");
		seen = messages(() -> assertFalse(compute(puls)));
		assertTrue(seen.contains("ERROR 41042: R1: the storage-outflow table None is not in the project."), seen.toString());
		assertTrue(seen.contains("ERROR 41040: R1: the routing parameter Modified Puls - Number of Subreaches is not given."), seen.toString());
		assertTrue(seen.contains("ERROR 41041: R1: the routing parameter Modified Puls - Initial Flow is -1.00, outside its allowed range."), seen.toString());
		Project lag = project("Lag\n");
		seen = messages(() -> assertFalse(compute(lag)));
		assertTrue(seen.contains("ERROR 41040: R1: the routing parameter Lag is not given."), seen.toString());
	}
}
