/*
 * Extends RunComputeTest's project with a Muskingum reach R1 starting at K 1, an observed-flow
 * gage on R1, and an optimization trial T1 whose variable text is passed in, then fits and checks
 * it. The observed values 1, 1, 1.4 and 2.44 are S1 routed with K 2.5, so a good fit lands on 2.5.
 * Other tests check the errors reported when a trial cannot fit, an unwritable results file, and
 * how a calibration variable reads, limits and writes its bounds. project sets the new project on
 * the engine before returning, so trials can compute straight away.
 */
package hms.model.project.optimizer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.dss.HecDataManager;
import hec.io.TimeSeriesContainer;
import hec.heclib.util.HecDouble;
import hms.DimensionType;
import hms.FormattedValue;
import hms.Hms;
import hms.model.NumericMethodParameter;
import hms.model.basin.routing.MuskingumParameterType;
import hms.compute.TrialManager;
import hms.model.Project;
import hms.model.basin.CalibrationVariable;
import hms.model.project.RunComputeTest;
import java.io.PrintWriter;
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
 * An optimization trial on the run compute's project: source S1 (1, 2, 4, 8 m3/s, hourly) routed
 * through reach R1 by Muskingum (x 0.2, one step), whose observed flow was made with K = 2.5 h.
 */
public class OptimizationTrialTest {
	@TempDir
	Path folder;

	/**
	 * Targets R1's Muskingum K; callers append the bounds and the closing line, or swap the
	 * target.
	 */
	static final String K = "     Calibration Variable: Method\n     Target Name: R1\n     Method Category: Channel Route\n"
			+ "     Method: Muskingum\n     Parameter Name: Muskingum K\n     Instance: 0\n";

	@BeforeAll
	static void engine() {
		new Hms(true, true);
	}

	static Project project(Path folder, String trial) throws Exception {
		// Muskingum routing of 1 2 4 8 with K 2.5 h, x 0.2, dt 1 h, by hand: 1, 1, 1.4, 2.44.
		RunComputeTest.project(folder, RunComputeTest.DAY, "1 1 1.4 2.44");
		// The observed values went to J1's pathname, which gage QOBS reads; the rewrite below
		// attaches QOBS to R1.
		Path basin = folder.resolve("net.basin");
		// With K 2.5, C0 = (1 − 1) / 5 = 0, C1 = (1 + 1) / 5 = 0.4 and C2 = (4 − 1) / 5 = 0.6.
		// That gives 0.4 × 2 + 0.6 × 1 = 1.4 and 0.4 × 4 + 0.6 × 1.4 = 2.44. K 1 is the starting
		// value.
		Files.writeString(basin, Files.readString(basin).replace("Reach: R1\n", "Reach: R1\n     Route: Muskingum\n"
				+ "     Muskingum K: 1\n     Muskingum X: 0.2\n     Muskingum Steps: 1\n     Observed Flow Gage: QOBS\n"));
		// A version line goes in under the project name, and trial T1 on Run A and R1 is appended
		// with tolerance 0.0001.
		Files.writeString(folder.resolve("net.hms"), Files.readString(folder.resolve("net.hms")).replace("Project: net\n", "Project: net\n     Version: 1.0.0\n")
				+ "Optimization Trial: T1\n     Run: Run A\n     Element: R1\n     Tolerance: 0.0001\n" + trial + "End:\n");
		Project project = Project.read(folder.resolve("net.hms").toFile(), new HashMap<>());
		Hms.hmsEngine().setProject(project);
		return project;
	}

	@Test
	void trialFitsMuskingumKToTheObservedFlowAndKeepsItsResultsCurrent() throws Exception {
		Project project = project(folder, K + "     Minimum Allowed Value: 0.5\n     Maximum Allowed Value: 5\n     End Calibration Variable:\n");
		OptimizerTrial trial = project.basinOptimizerManager().getTrial("T1");
		List<String> seen = RunComputeTest.messages(() -> assertTrue(trial.compute()));
		// The fitted K lies within 0.001 of 2.5, and the last message is NOTE 13406.
		assertEquals(2.5, trial.getVariables().get(0).getValue().getHecDouble().value(), 0.001);
		assertTrue(seen.get(seen.size() - 1).startsWith("NOTE 13406"), seen.toString());
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/NET/R1/FLOW/01JAN2000/60MIN/RUN:T1/";
		// The trial stores its best R1 flow in T1.dss under F part RUN:T1, matching the observed
		// flow within 0.01.
		new HecDataManager(folder.resolve("T1.dss").toString()).read(tsc);
		assertArrayEquals(new double[] {1, 1, 1.4, 2.44}, tsc.values, 0.01);
		assertTrue(Files.exists(folder.resolve("OPT_T1.results")));
		TrialManager manager = new TrialManager(project);
		// Element names come back in the order they are written in net.basin.
		assertEquals(List.of("S1", "R1", "S2", "J1", "D1", "Outlet", "Canal"), List.of(manager.getElementNames("T1", true)));
		assertTrue(manager.isCurrent("T1", "R1"));
		assertTrue(manager.findElement("T1", "R1", true) != null);
		manager.dispose();
		// After the manager is disposed, the basin proxy drops its model.
		assertTrue(RunComputeTest.letGo(project.getBasinProxy("Net")));
	}

	@Test
	void aResultsFileThatCannotBeWrittenIsReported() throws Exception {
		OptimizerTrial trial = project(folder, K + "     Minimum Allowed Value: 0.5\n     Maximum Allowed Value: 5\n     End Calibration Variable:\n").basinOptimizerManager().getTrial("T1");
		// A directory at OPT_T1.results makes the results unwritable; the trial still returns true
		// and reports ERROR 16011.
		Files.createDirectory(folder.resolve("OPT_T1.results"));
		List<String> seen = RunComputeTest.messages(() -> assertTrue(trial.compute()));
		assertTrue(seen.stream().anyMatch(m -> m.startsWith("ERROR 16011: Could not write T1")), seen.toString());
	}

	@Test
	void trialStopsWithAMessageWhenItCannotFit() throws Exception {
		String bounds = "     Minimum Allowed Value: 0.5\n     Maximum Allowed Value: 5\n     End Calibration Variable:\n";
		// Each case fails on its own: a run the project lacks, a minimum above the maximum, a
		// target (S1) with no Muskingum K, and a trial element changed to S1 after the variable.
		assertEquals(List.of("ERROR 13403"), failing("     Run: Run B\n" + K + bounds));
		assertEquals(List.of("ERROR 13407"), failing(K + "     Minimum Allowed Value: 5\n     Maximum Allowed Value: 1\n     End Calibration Variable:\n"));
		assertEquals(List.of("ERROR 13404"), failing(K.replace("Target Name: R1", "Target Name: S1") + bounds));
		assertEquals(List.of("ERROR 13405"), failing(K + bounds + "     Element: S1\n"));
	}

	/** The level and number of the messages of the trial's failed compute, but the run's own. */
	private List<String> failing(String trial) throws Exception {
		// Keeps each message's text before its first colon, such as ERROR 13403.
		OptimizerTrial optimizer = project(folder, trial).basinOptimizerManager().getTrial("T1");
		List<String> seen = new ArrayList<>();
		for (String message : RunComputeTest.messages(() -> assertFalse(optimizer.compute()))) {
			seen.add(message.substring(0, message.indexOf(':')));
		}
		// Drops the run compute's own NOTE 1000x and WARNING 10003 messages so only the trial's
		// remain.
		seen.removeIf(message -> message.startsWith("NOTE 1000") || message.startsWith("WARNING 10003"));
		return seen;
	}

	@Test
	void calibrationVariableReadsItsBoundsAndWritesThemBack() throws Exception {
		Project project = project(folder, K + "     Minimum Allowed Value: 0.5\n     Maximum Allowed Value: 5\n     End Calibration Variable:\n");
		OptimizerTrial trial = project.basinOptimizerManager().getTrial("T1");
		CalibrationVariable variable = trial.getVariables().get(0);
		List<String> changed = new ArrayList<>();
		// An adapter on the manager records every trial name it is told about.
		new OptimizerAdapter(project.basinOptimizerManager()) {
			public void handleMatch(String name) { changed.add(name); }
		};
		// Unparseable text is refused with -3 and reports nothing. The accepted 5.00 reports T1
		// once, though it equals the bound already read.
		assertEquals(-3, variable.setMaxValue("many"));
		assertEquals(0, variable.setMaxValue("5.00"));
		assertEquals(List.of("T1"), changed);
		// A parameter whose range refuses the old minimum: the bounds keep what validates.
		NumericMethodParameter ranged = new NumericMethodParameter(MuskingumParameterType.MUSK_K,
				new FormattedValue(0.1, 150, 2, DimensionType.NON_DIMENSIONAL, "HR", "HR"));
		ranged.setFromDouble(new HecDouble(3));
		// A minimum of 0.01 is set, then the parameter holding 3 is attached: the maximum 5 stays,
		// and the minimum becomes 3, the parameter's value.
		variable.setMinValue(new HecDouble(0.01));
		variable.setParameter(ranged);
		assertEquals(5, variable.getMaxValue().getHecDouble().value());
		assertEquals(3, variable.getMinValue().getHecDouble().value());
		// Puts the minimum back to 0.5 before writing.
		variable.setMinValue(new HecDouble(0.5));
		StringWriter text = new StringWriter();
		variable.writeTo(new PrintWriter(text, true));
		// The written block starts with the variable kind and has no Target Name and no closing
		// line; it gives the bounds with two decimals.
		assertEquals("Calibration Variable: Method\n     Method Category: Channel Route\n     Method: Muskingum\n"
				+ "     Parameter Name: Muskingum K\n     Instance: 0\n     Minimum Allowed Value: 0.50\n     Maximum Allowed Value: 5.00",
				text.toString().trim().replace("\r", ""));
	}
}
