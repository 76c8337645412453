package hms.model.basin.sediment;

import static hms.model.project.RunComputeTest.DAY;
import static hms.model.project.RunComputeTest.compute;
import static hms.model.project.RunComputeTest.messages;
import static hms.model.project.RunComputeTest.stored;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.Hms;
import hms.model.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reach R1 is routed exactly as in ReachRoutingTest's rectangle case, so its outflows are those 1,
 * 0.782, 1.451, 3.487 m3/s.
 */
class TransportPotentialTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	/** The test network with sediment on and reach R1 routed through a 5 m rectangle with the given potential. */
	Project project(String basinSettings, String potential) throws Exception {
		hms.model.project.RunComputeTest.project(folder, DAY, "12 13 15 19");
		Path basin = folder.resolve("net.basin");
		// The basin settings go right after the basin's name line; they must be empty or end in a
		// newline.
		Files.writeString(basin, Files.readString(basin).replace("Basin: Net\n", "Basin: Net\n     Enable Sediment Routing: Yes\n" + basinSettings)
				.replace("Reach: R1\n", "Reach: R1\n     Route: Muskingum-Cunge\n     Index Flow: 4\n     Length: 5000\n     Energy Slope: 0.001\n"
						+ "     Mannings n: 0.035\n     Channel: Rectangle\n     Width: 5\n     Side Slope: 2\n"
						+ "     Sediment Transport Potential: " + potential + "\n     Grain Size: 0.25, 16\n     Grain Size: 1.0, 84\n"
						+ "     Active Layer Depth: 0.1\n     Water Temperature: 20\n"));
		return Project.read(folder.resolve("net.hms").toFile(), new java.util.HashMap<>());
	}

	@Test
	void ackersWhitePotentialOfEachStepIsStoredWithTheReach() throws Exception {
		// Independent calculation: R1's outflows 1, 0.782, 1.451, 3.487 m3/s at the Manning normal
		// depth of the rectangle; d50 = 0.5 mm by log interpolation of 0.25 mm at 16 % and 1 mm at
		// 84 %; Ackers-White (1973) with nu = 1.017e-6 m2/s (20 deg C): Dgr = 12.51, A = 0.205,
		// load X rho Q of 7.860, 4.857, 15.11, 55.13 t/day, over one hour each.
		Project project = project("", "Ackers-White");
		assertTrue(compute(project));
		// Each stored load is the day rate over one hour: 7.860 / 24 = 0.3275 t, 55.13 / 24 =
		// 2.2971 t.
		assertArrayEquals(new double[] {0.3275, 0.2024, 0.6297, 2.2971}, stored(folder, "R1", "SEDIMENT LOAD"), 0.003);
		java.io.StringWriter text = new java.io.StringWriter();
		project.getBasinProxy("Net").getModel().getElement("R1").writeDefinition(new java.io.PrintWriter(text, true));
		// The potential's name must be written back with the reach definition.
		assertTrue(text.toString().contains("     Sediment Transport Potential: Ackers-White"), text.toString());
	}

	@Test
	void toffaletiAndYangNeedTheBasinsFallVelocityMethod() throws Exception {
		// Each potential is paired with the error it raises when the basin names no fall velocity
		// method.
		String[][] cases = {{"Toffaleti", "ERROR 43740"}, {"Yang", "ERROR 43760"}};
		for (String[] c : cases) {
			Project unset = project("", c[0]);
			List<String> seen = messages(() -> assertFalse(compute(unset)));
			assertTrue(seen.stream().anyMatch(s -> s.startsWith(c[1])), seen.toString());
			Project set = project("     Fall Velocity Method: Rubey\n", c[0]);
			// With Rubey set, that error must be gone and the compute must succeed.
			assertTrue(messages(() -> assertTrue(compute(set))).stream().noneMatch(s -> s.startsWith(c[1])));
		}
	}
}
