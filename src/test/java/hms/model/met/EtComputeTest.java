/*
 * Runs a one-subbasin project through RunComputeTest.compute with an evapotranspiration block
 * appended to its meteorologic model, then reads the stored potential ET or the messages of a
 * failed run. The annual method is checked against a seasonal pattern, the specified method
 * against gage E1 read whole and in chunks, and each parameter error against its own error number.
 */
package hms.model.met;

import static hms.model.project.RunComputeTest.compute;
import static hms.model.project.RunComputeTest.messages;
import static hms.model.project.RunComputeTest.stored;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.Hms;
import hms.model.Project;
import hms.model.met.et.AnnualEvap;
import hms.model.met.et.EtMethodDefinition;
import hms.model.project.RunComputeTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Evapotranspiration of a subbasin computed by a run from its meteorologic model's method and
 * stored with the run's results.
 */
public class EtComputeTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	/** A run of one subbasin whose meteorologic model holds the given ET block. */
	static Project project(Path folder, String etBlock, String etValues) throws Exception {
		// Each call rewrites the same files in folder, so a test that needs two projects side by
		// side gives the second one its own folder.
		Files.writeString(folder.resolve("net.hms"), "Project: net\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Wet\n     Filename: wet.met\nEnd:\nControl: Day\n     Filename: day.control\nEnd:\n"
				+ "Run: Run A\n     Basin: Net\n     Precip: Wet\n     Control: Day\nEnd:\n"
				+ gage("P1", "Precipitation", "PRECIP-INC") + gage("E1", "Evapotranspiration", "ET")
				+ "Table: Season\n     Table Type: Percent Pattern\n     Filename: data.dss\n     Pathname: /NET/SEASON/PERCENT///TABLE/\nEnd:\n");
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\nSubbasin: Sub1\n     Area: 10\n     Downstream: Out\nEnd:\nSink: Out\nEnd:\n");
		Files.writeString(folder.resolve("wet.met"), "Meteorology: Wet\nEnd:\nSubbasin: Sub1\n     Gage: P1\nEnd:\n" + etBlock);
		Files.writeString(folder.resolve("day.control"), "Control: Day\n" + RunComputeTest.DAY + "End:\n");
		// E1 starts at 01:00, so three amounts in etValues fill the three stored steps and fewer
		// leave steps missing. Season's pattern is 80 % on day 32 and 40 % on day 335.
		Files.writeString(folder.resolve("data.dss"), "/NET/P1/PRECIP-INC//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 00:00\nInterval: 60\nValues: 0 1 2 3\nEnd:\n"
				+ "/NET/E1/ET//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 01:00\nInterval: 60\nValues: " + etValues + "\nEnd:\n"
				+ "/NET/SEASON/PERCENT///TABLE/\nType: PAIRED\nX Units: DAY\nY Units: PERCENT\nX: 32 335\nY: 80 40\nEnd:\n");
		return Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
	}

	static String gage(String name, String type, String parameter) {
		return "Gage: " + name + "\n     Gage Type: " + type + "\n     Filename: data.dss\n     Pathname: /NET/" + name + "/" + parameter + "//1HOUR/OBS/\nEnd:\n";
	}

	/**
	 * Annual ET of 24 mm a day scaled by the table Season. Tests break this text with replace, so
	 * the replaced strings must stay exactly as written.
	 */
	static final String ANNUAL = "Evapotranspiration Method Parameters: Annual\n     Begin Et:\n     Constant Et: 24.00\n     Pattern Name: Season\n     End Et:\nEnd:\n";

	static final String SPECIFIED = "Evapotranspiration Method Parameters: Specified\n     Begin ET:\n     ET Gage: E1\n     End ET:\nEnd:\n";

	@Test
	void annualEtIsTheDailyConstantSpreadOverTheStepTimesThePatternWrappedOverTheYearEnd() throws Exception {
		// At 1 mm an hour, the stored 0.603 means a pattern of about 60.3 %, which grows as the
		// hours move toward day 32.
		assertTrue(compute(project(folder, ANNUAL, "0.2 0.3 0.5")));
		// 24 mm a day is 1 mm an hour; 1 January lies between day 335 of 2000 (40 %) and day 32 (80 %)
		assertArrayEquals(new double[] {0.603, 0.604, 0.604}, stored(folder, "SUB1", "POTENTIAL ET"));
	}

	@Test
	void specifiedEtIsTheGageAmountOfEachStepAlsoWhenReadInChunks() throws Exception {
		assertTrue(compute(project(folder, SPECIFIED, "0.2 0.3 0.5")));
		assertArrayEquals(new double[] {0.2, 0.3, 0.5}, stored(folder, "SUB1", "POTENTIAL ET"));
		// A chunk size of 2 splits the three-step gage into more than one read. The property is
		// cleared in finally so later runs read whole even if this compute fails.
		System.setProperty("HMS.chunk.size", "2");
		try {
			assertTrue(compute(project(Files.createDirectory(folder.resolve("b")), SPECIFIED, "0.4 0.1 0.7")));
		} finally {
			System.clearProperty("HMS.chunk.size");
		}
		// Different values in folder b show that each stored step comes from this run's gage,
		// across the chunk boundary too.
		assertArrayEquals(new double[] {0.4, 0.1, 0.7}, stored(folder.resolve("b"), "SUB1", "POTENTIAL ET"));
	}

	@Test
	void aGageThatDoesNotCoverTheWindowStopsTheRun() throws Exception {
		// Two amounts from 01:00 leave the third step without a value, and the run stops with an
		// error giving the count of missing values.
		Project project = project(folder, SPECIFIED, "0.2 0.3");
		List<String> seen = messages(() -> assertFalse(compute(project)));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 22550: Subbasin Sub1: the evapotranspiration gage has 1 missing")), seen.toString());
	}

	@Test
	void parametersInErrorAreReportedAndStopTheRun() throws Exception {
		// Each case breaks one parameter and names the error it must give: a blank constant, a
		// constant of 60, an undefined pattern, no ET gage and an undefined gage name.
		String[][] cases = {
				{ ANNUAL.replace("24.00", ""), "ERROR 23050" },
				{ ANNUAL.replace("24.00", "60.00"), "ERROR 23051" },
				{ ANNUAL.replace("Season", "Winter"), "ERROR 23052" },
				{ SPECIFIED.replace("     ET Gage: E1\n", ""), "ERROR 22552" },
				{ SPECIFIED.replace("E1\n     End", "E9\n     End"), "ERROR 22553" } };
		for (String[] c : cases) {
			Project project = project(folder, c[0], "0.2 0.3 0.5");
			List<String> seen = messages(() -> assertFalse(compute(project)));
			assertTrue(seen.stream().anyMatch(m -> m.startsWith(c[1])), c[1] + " " + seen);
		}
	}

	@Test
	void anAnnualMethodWhosePatternIsRemovedIsCopiedWithoutOne() throws Exception {
		// Clearing the pattern and then copying the method for Sub1 must give a copy whose pattern
		// name is also null.
		EtMethodDefinition definition = project(folder, ANNUAL, "0").getMetProxy("Wet").getModel().getEtMethod();
		((AnnualEvap) definition.getMethod()).setPatternName(null);
		assertEquals(null, ((AnnualEvap) definition.copyMethod(definition.getMethod(), new MetRun("Sub1", null))).getPatternName());
	}
}
