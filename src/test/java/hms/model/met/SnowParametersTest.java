/*
 * Builds a small project through EtComputeTest with the snow block added to its meteorologic file,
 * reads the temperature-index parameters from the met model named Wet, and checks them. The checks
 * cover saving after a change, converting the rain melt rate between the two unit formats, the
 * numeric parameters and ranges offered to analyses, and a copy that changes without touching its
 * source.
 */
package hms.model.met;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hms.FormattedValue;
import hms.ParameterRange;
import hms.model.NumericMethodParameter;
import hms.model.Project;
import hms.model.met.snow.TemperatureIndexParameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The temperature-index snow parameters of a meteorologic model: read with it, written back when
 * changed, the rain melt rate in both unit systems, and the parameters offered to analyses.
 */
public class SnowParametersTest {
	@TempDir
	Path folder;

	@BeforeAll
	static void engine() {
		// Reuses EtComputeTest's engine setup once, before any test reads a project.
		EtComputeTest.engine();
	}

	/**
	 * Ground melt is read here under the key Ground Melt; the save test expects it written back as
	 * Ground Melt Rate, with every number at four decimals.
	 */
	static final String SNOW = "Snowmelt Method Parameters: Temperature Index\n     Base Temperature: 0.5\n     PX Temperature: 1.5\n"
			+ "     Rain Melt Rate: 4.572\n     Meltrate ATI Decay Factor: 0.975\n     Ground Melt Method: Fixed Value\n"
			+ "     Ground Melt: 0.25\n     Melt Rate Pattern: Season\nEnd:\n";

	TemperatureIndexParameters read(Project project) {
		// Each call walks project, met proxy Wet, model and snow method, so the name has to match
		// the meteorology that EtComputeTest.project writes.
		return project.getMetProxy("Wet").getModel().getSnowMethod().getParameters();
	}

	@Test
	void aChangedModelIsWrittenBackWithItsBlocks() throws Exception {
		Project project = EtComputeTest.project(folder, EtComputeTest.ANNUAL + SNOW, "0.2 0.3 0.5");
		// Changes the base temperature so the saved text differs from what was read; saveAll is
		// expected to return 0.
		read(project).setBaseTemperature("1");
		assertEquals(0, project.saveAll());
		// Base Temperature comes back as 1.0000, and the ET block is rewritten in its own layout
		// in the same file.
		assertEquals("Meteorology: Wet\nEnd:\n\nSubbasin: Sub1\n     Gage: P1\nEnd:\n\n"
				+ "Evapotranspiration Method Parameters: Annual\n\n     Begin Et:\n     Constant Et: 24.00\n     Pattern Name: Season\n     End Et:\nEnd:\n\n"
				+ "Snowmelt Method Parameters: Temperature Index\n     Base Temperature: 1.0000\n     PX Temperature: 1.5000\n"
				+ "     Rain Melt Rate: 4.5720\n     Meltrate ATI Decay Factor: 0.9750\n     Ground Melt Method: Fixed Value\n"
				+ "     Ground Melt Rate: 0.2500\n\n     Melt Rate Pattern: Season\nEnd:\n", Files.readString(folder.resolve("wet.met")));
	}

	@Test
	void theRainMeltRateConvertsBetweenMillimetersPerDegreeCelsiusAndInchesPerDegreeFahrenheit() throws Exception {
		TemperatureIndexParameters parameters = read(EtComputeTest.project(folder, SNOW, "0"));
		// 4.572 mm per °C in format 1 is 4.572 / 25.4 / 1.8 = 0.1000 inches per °F.
		assertEquals("0.1000", parameters.getRainMeltRate().format(1));
		FormattedValue english = parameters.getRainMeltRate();
		english.setFormat(1);
		// After setFormat(1) the string is taken in format 1's units and read back in format 2 as
		// 0.2 × 25.4 × 1.8 = 9.1440.
		english.setFromString("0.2");
		assertEquals("9.1440", english.format(2));
	}

	@Test
	void analysesGetTheNumericParametersWithRangesByUnitSystem() throws Exception {
		TemperatureIndexParameters parameters = read(EtComputeTest.project(folder, SNOW, "0"));
		List numeric = parameters.getNumericParameters();
		// There are nine numeric parameters while the ground melt method is the one read from the
		// file, code 2 as the copy test shows; code 1 leaves eight.
		assertEquals(9, numeric.size());
		ParameterRange metric = parameters.getParameterRange((NumericMethodParameter) numeric.get(0));
		assertEquals(-6.0, metric.getMinimum().value());
		assertEquals(6.0, metric.getMaximum().value());
		// A parameter made with unit argument 1 gets a PX temperature range of 22 to 42, while the
		// first listed parameter's range is -6 to 6.
		ParameterRange english = parameters.getParameterRange((NumericMethodParameter) TemperatureIndexParameters.createParameter("PX Temperature", 1));
		assertEquals(22.0, english.getMinimum().value());
		assertEquals(42.0, english.getMaximum().value());
		parameters.setGroundMeltMethodCode(1);
		assertEquals(8, parameters.getNumericParameters().size());
		// Text that does not parse is refused with -3, and an unknown parameter name throws.
		assertEquals(-3, parameters.setRainMeltRate("fast"));
		assertThrows(IllegalArgumentException.class, () -> TemperatureIndexParameters.createParameter("Snow Depth", 2));
	}

	@Test
	void aCopyForAnotherOwnerChangesApartFromItsSource() throws Exception {
		TemperatureIndexParameters parameters = read(EtComputeTest.project(folder, SNOW, "0"));
		// The copy is built for a different owner object; changing its pattern and ground melt
		// code must leave the source at Season and code 2.
		TemperatureIndexParameters copy = new TemperatureIndexParameters(parameters, new Object());
		copy.setMeltRatePattern("Other");
		copy.setGroundMeltMethodCode(1);
		assertEquals("Season 2", parameters.getMeltRatePattern() + " " + parameters.getGroundMeltMethodCode());
	}
}
