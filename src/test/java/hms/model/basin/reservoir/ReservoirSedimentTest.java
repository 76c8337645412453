/*
 * Turns reach R1 of the RunComputeTest network into a reservoir without routing, in a basin with
 * sediment routing on, and computes the run. It then checks what the reservoir's ReservoirSediment
 * reads: inflow and outflow in metric units, the pathname of its bottom-sediment series, losses
 * less the loss table's initial loss, and rainfall converted to millimeters. store writes loss and
 * rainfall series into the run's DSS file after the compute, and the getters read them there.
 */
package hms.model.basin.reservoir;

import static hms.model.project.RunComputeTest.DAY;
import static hms.model.project.RunComputeTest.compute;
import static hms.model.project.RunComputeTest.messages;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;
import hms.Hms;
import hms.model.Project;
import hms.model.basin.BasinElement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReservoirSedimentTest {
	@TempDir
	Path folder;

	/** The test network, sediment on, with R1 a reservoir (no routing) of the given records, computed. */
	ReservoirSediment computed(String records) throws Exception {
		// This class has no BeforeAll method, so each call creates the engine before reading the
		// project.
		new Hms(true, true);
		// Writes the base network files into the folder. Each call rewrites them, so a second call
		// in one test starts from scratch.
		hms.model.project.RunComputeTest.project(folder, DAY, "12 13 15 19");
		Path basin = folder.resolve("net.basin");
		// Turns sediment routing on in the basin record, and renames the R1 reach record to a
		// reservoir record followed by the given records.
		Files.writeString(basin, Files.readString(basin).replace("Basin: Net\n", "Basin: Net\n     Enable Sediment Routing: Yes\n")
				.replace("Reach: R1\n", "Reservoir: R1\n" + records));
		Project project = Project.read(folder.resolve("net.hms").toFile(), new java.util.HashMap<>());
		// The element is looked up before the compute, and its sediment object is taken from it
		// afterwards.
		BasinElement reservoir = (BasinElement) project.getBasinProxy("Net").getModel().getElement("R1");
		assertTrue(compute(project));
		return reservoir.getReservoirSediment();
	}

	/**
	 * Writes an hourly period-cumulative series for R1, starting at 01Jan2000 00:00, into
	 * Run_A.dss. It uses the run's F part, "RUN:RUN A", so the sediment getters find it as one of
	 * this run's results.
	 */
	void store(String parameter, String units, double... values) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/NET/R1/" + parameter + "/01JAN2000/60MIN/RUN:RUN A/";
		tsc.type = "PER-CUM";
		tsc.units = units;
		tsc.startTime = "01Jan2000, 00:00";
		tsc.interval = 60;
		tsc.values = values;
		tsc.numberValues = values.length;
		// numberValues must match the length of the values array.
		new HecDataManager(folder.resolve("Run_A.dss").toString()).write(tsc);
	}

	@Test
	void reservoirOfASedimentBasinGivesItsSedimentTheComputedFlowsInMetricUnits() throws Exception {
		// S1's gage is 35.3146667 70.6293334 141.258667 282.517334 cfs = 1, 2, 4, 8 m3/s; the
		// reservoir without routing passes them on.
		ReservoirSediment sediment = computed("");
		assertArrayEquals(new double[] {1, 2, 4, 8}, sediment.getInflowData(), 1e-6);
		assertArrayEquals(new double[] {1, 2, 4, 8}, sediment.getOutflowData(), 1e-6);
		assertEquals("/NET/R1/BOTTOM SEDIMENT/01JAN2000/60MIN/RUN:RUN A/",
				((hms.model.data.HmsTimeSeries) sediment.getBottomSeries().getSeriesList().get(0)).pathname());
		StringWriter text = new StringWriter();
		sediment.getBasin().writeParameters(new PrintWriter(text, true));
		// No sediment method record was given, so it is written back as UNSPECIFIED.
		assertTrue(text.toString().contains("     Sediment Method: UNSPECIFIED"), text.toString());
	}

	@Test
	void lossesLessTheInitialLossOfTheTableAndEnglishRainfallConverted() throws Exception {
		// 3, 6, 9, 12 mm less 5 mm, kept at zero or above: 0, 1, 4, 7; 1 and 2 in are 25.4 and 50.8 mm.
		ReservoirSediment sediment = computed("     Loss Table: 0, 0, 5\n");
		// These series are stored after the compute. The getters still see them, so they read the
		// file when called rather than during the compute.
		store("PRECIP LOSS", "MM", 3, 6, 9, 12);
		store("PRECIP-INC", "IN", 1, 2);
		assertArrayEquals(new double[] {0, 1, 4, 7}, sediment.getLossData(), 1e-9);
		assertArrayEquals(new double[] {25.4, 50.8}, sediment.getRainfallData(), 1e-9);
		// Without a Loss Table the losses come back unchanged, and reading them raises warning
		// 45300 for the reservoir.
		ReservoirSediment unset = computed("");
		store("PRECIP LOSS", "MM", 3, 6, 9, 12);
		List<String> seen = messages(() -> assertArrayEquals(new double[] {3, 6, 9, 12}, unset.getLossData(), 1e-9));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("WARNING 45300: Reservoir R1")), seen.toString());
	}
}
