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
 * Reach R1 of the run compute's project routes source S1 (1, 2, 4, 8 m3/s) by Muskingum.
 */
class MuskingumRoutingTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	Project project(String parameters) throws Exception {
		RunComputeTest.project(folder, RunComputeTest.DAY, "12 13 15 19");
		Path basin = folder.resolve("net.basin");
		Files.writeString(basin, Files.readString(basin).replace("Reach: R1\n", "Reach: R1\n     Route: Muskingum\n" + parameters));
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	@Test
	void reachRoutesItsInflowAndWritesItsParametersBack() throws Exception {
		Project project = project("     Muskingum K: 1\n     Muskingum x: 0.2\n     Muskingum Steps: 1\n");
		assertTrue(compute(project));
		assertArrayEquals(new double[] {1, 1.231, 2.284, 4.527}, stored(folder, "R1", "FLOW"));
		StringWriter text = new StringWriter();
		assertEquals(3, project.getBasinProxy("Net").getModel().getElement("R1").writeParameters(new PrintWriter(text, true)));
		assertEquals("Muskingum K: 1.00\n     Muskingum x: 0.20\n     Muskingum Steps: 1", text.toString().trim().replace("\r", ""));
	}

	@Test
	void subreachesShareTheTravelTime() throws Exception {
		assertTrue(compute(project("     Muskingum K: 2\n     Muskingum x: 0.2\n     Muskingum Steps: 2\n")));
		assertArrayEquals(new double[] {1, 1.053, 1.433, 2.605}, stored(folder, "R1", "FLOW"));
	}

	@Test
	void missingOrOutOfRangeParametersStopTheCompute() throws Exception {
		Project project = project("     Muskingum K: 1\n     Muskingum x: 0.7\n");
		List<String> seen = messages(() -> assertFalse(compute(project)));
		assertTrue(seen.contains("ERROR 41041: R1: the routing parameter Muskingum - x is 0.70, outside its allowed range."), seen.toString());
		assertTrue(seen.contains("ERROR 41040: R1: the routing parameter Muskingum - Number of Subreaches is not given."), seen.toString());
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 10030")), seen.toString());
	}
}
