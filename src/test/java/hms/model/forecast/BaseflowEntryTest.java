package hms.model.forecast;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;
import hms.Hms;
import hms.model.Project;
import hms.model.basin.BasinComputationMethod;
import hms.model.basin.baseflow.SmaGroundwaterBaseflow;
import hms.model.basin.baseflow.SmaGroundwaterReservoir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The initial baseflow of a forecast's subbasin W1, whose SMA groundwater layers start at 5 and
 * 2 m3/s (7 in all) and recede with no rain; the flow gage Q1 reads 20 m3/s at the start.
 */
public class BaseflowEntryTest {
	/** Forecast "Fc" (start 00:00, forecast 02:00, end 06:00) with zone Upper of W1 and the sink Out. */
	public static Project project(Path folder, String entry) throws Exception {
		// The entry text goes inside the Forecast block before its End:, so any baseflow
		// adjustment belongs to Fc.
		Files.writeString(folder.resolve("net.hms"), "Project: net\n     Version: 1.0.0\nEnd:\nBasin: Net\n     Filename: net.basin\nEnd:\n"
				+ "Meteorology: Wet\n     Filename: wet.met\nEnd:\n"
				+ "Gage: P1\n     Gage Type: Precipitation\n     Filename: data.dss\n     Pathname: /NET/P1/PRECIP-INC//1HOUR/OBS/\nEnd:\n"
				+ "Gage: Q1\n     Gage Type: Flow\n     Filename: data.dss\n     Pathname: /NET/Q1/FLOW//1HOUR/OBS/\nEnd:\n"
				+ "Table: Curve\n     Table Type: Percent Graph\n     Filename: data.dss\n     Pathname: /NET/CURVE/PERCENT GRAPH///TABLE/\nEnd:\n"
				+ "Forecast: Fc\n     Basin: Net\n     Precip: Wet\n     Start Date: 01Jan2000\n     Start Time: 00:00\n     Forecast Date: 01Jan2000\n"
				+ "     Forecast Time: 02:00\n     End Date: 01Jan2000\n     End Time: 06:00\n     Time Interval: 60\n"
				+ "     Zone: Upper\n     Zone Element: W1\n     Zone Element: Out\n     End Zone:\n" + entry + "End:\n");
		Files.writeString(folder.resolve("net.basin"), "Basin: Net\nEnd:\nSubbasin: W1\n     Area: 100\n     Loss Rate: Deficit Constant\n"
				+ "     Transform: S-Graph\n     Baseflow: SMA Groundwater\n     S-graph: Curve\n     Lag Method: Specified\n     S-Graph Lag: 2.5\n"
				+ "     Sma Groundwater Transform: Linear Reservoir\n"
				+ "     Sma Groundwater Layer: 1\n     Initial Flow: 5\n     Storage Coefficient: 10\n"
				+ "     Sma Groundwater Layer: 2\n     Initial Flow: 2\n     Storage Coefficient: 5\n     Number Reservoirs: 2\n"
				+ "     Downstream: Out\nEnd:\nSink: Out\nEnd:\n");
		Files.writeString(folder.resolve("wet.met"), "Meteorology: Wet\nEnd:\nSubbasin: W1\n     Gage: P1\nEnd:\n");
		// No rain falls, so the layers only recede; Q1 reads 20 m3/s at 00:00.
		Files.writeString(folder.resolve("data.dss"), "/NET/P1/PRECIP-INC//1HOUR/OBS/\nType: PER-CUM\nUnits: MM\nStart: 01Jan2000, 00:00\n"
				+ "Interval: 60\nValues: 0 0 0 0 0 0 0\nEnd:\n"
				+ "/NET/Q1/FLOW//1HOUR/OBS/\nType: INST-VAL\nUnits: M3/S\nStart: 01Jan2000, 00:00\nInterval: 60\nValues: 20 19 18 17 16 15 14\nEnd:\n"
				+ "/NET/CURVE/PERCENT GRAPH///TABLE/\nType: PAIRED\nX Units: %\nY Units: %\nX: 0 50 100 150 200 300\nY: 0 10 50 80 95 100\nEnd:\n");
		Project project = Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
		// The read project becomes the engine's project before any forecast is used.
		Hms.hmsEngine().setProject(project);
		return project;
	}

	/** The baseflow of W1 the forecast stored, from the forecast time. */
	public static double[] baseflow(Path folder) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// The forecast stores under its run name in Fc.dss, at hourly steps from the given start
		// date.
		tsc.fullName = "/NET/W1/BASEFLOW/01JAN2000/60MIN/RUN:FC/";
		new HecDataManager(folder.resolve("Fc.dss").toString()).read(tsc);
		return tsc.values;
	}

	static double[] layerFlows(Forecast forecast) {
		SmaGroundwaterBaseflow baseflow = (SmaGroundwaterBaseflow) ((BasinComputationMethod) forecast.getBasinModel().getElement("W1")).getBaseflow();
		// Layers are numbered from 1.
		return new double[] {((SmaGroundwaterReservoir) baseflow.getLayer(1)).getFlowValue().doubleValue(),
				((SmaGroundwaterReservoir) baseflow.getLayer(2)).getFlowValue().doubleValue()};
	}

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	@TempDir
	Path folder;

	@Test
	void estimateIsTheObservedFlowTimesTheRatioWithinTheBoundsElseTheDefault() throws Exception {
		Forecast forecast = project(folder, "").getForecastManager().getForecast("Fc");
		BaseflowEntry entry = forecast.getBaseflowAlternative("W1");
		// no gage: the subbasin's own initial baseflow, 5 + 2
		assertEquals(7.0, entry.getEstimatedValue().value(), 1e-9);
		entry.setGageName("Q1");
		// With only a gage, the estimate is its reading at the start, 20.
		assertEquals(20.0, entry.getEstimatedValue().value(), 1e-9);
		entry.setRatioText("0.4");
		// 20 times 0.4 is 8.
		assertEquals(8.0, entry.getEstimatedValue().value(), 1e-9);
		// 8 is above the maximum 6: the default; with no default, no estimate
		entry.setMaxValue("6");
		assertFalse(entry.getEstimatedValue().isDefined());
		entry.setDefaultValue("3");
		assertEquals(3.0, entry.getEstimatedValue().value(), 1e-9);
		// below the minimum 9 likewise; within [1, 9] the reading stands
		entry.setMaxValue("");
		entry.setMinValue("9");
		assertEquals(3.0, entry.getEstimatedValue().value(), 1e-9);
		entry.setMinValue("1");
		assertEquals(8.0, entry.getEstimatedValue().value(), 1e-9);
		// a gage with no value at the start gives the default
		entry.setGageName("Missing");
		// A missing reading comes back as -Float.MAX_VALUE.
		assertEquals(-Float.MAX_VALUE, entry.getObservedValue(forecast.getStartTime()), 0.0);
		assertEquals(3.0, entry.getEstimatedValue().value(), 1e-9);
		// the zone's rows are its subbasins only
		assertEquals(java.util.List.of("W1"), forecast.getZone("Upper").getSubbasinNames());
	}

	@Test
	void finalValueStartsTheLayersForTheForecastOnlyAndIsSaved() throws Exception {
		Project project = project(folder, "     Baseflow Adjustment: W1\n     Flow Gage Name: Q1\n     Ratio: 0.4\n     Final Value: 14\n"
				+ "     End Baseflow Adjustment:\n");
		Forecast forecast = project.getForecastManager().getForecast("Fc");
		assertTrue(forecast.compute());
		// computed apart in python: the layers start at 10 and 4 (their shares 5/7 and 2/7 of 14)
		// and recede, one reservoir of K 10 h and two of K 5 h; stored from 02:00
		assertArrayEquals(new double[] {11.948, 10.929, 9.948, 9.018, 8.148}, baseflow(folder), 0.002);
		// After the forecast the layers hold their own 5 and 2 again, so the final value of 14 was
		// not kept in the basin.
		assertArrayEquals(new double[] {5, 2}, layerFlows(forecast), 1e-9);
		project.saveProject();
		// Read back from the saved files to check that the entry's records were written.
		Project saved = Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
		BaseflowEntry entry = saved.getForecastManager().getForecast("Fc").getBaseflowAlternative("W1");
		assertEquals("Q1", entry.getGageName());
		assertEquals(14.0, entry.getFinalValue().doubleValue(), 1e-9);
		// The estimate is still the gage reading times the ratio, 20 * 0.4; the final value does
		// not replace it.
		assertEquals(8.0, entry.getEstimatedValue().value(), 1e-9);
	}
}
