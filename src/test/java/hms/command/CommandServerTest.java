/*
 * Runs the command server inside this JVM behind an RMI registry on a free port searched from
 * 3902, and sends it XML requests through the client, each with id 7. One registry, server and
 * client serve all tests and are torn down after the last one, while the open project is closed
 * after each test. The tests cover project creation, opening, saving and closing, input and output
 * listings, map paths, a compute with progress callbacks, schematic elements, error responses and
 * the command log.
 */
package hms.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command server and its client over RMI within this JVM. */
class CommandServerTest {
	/**
	 * Sub A drains to Reach 1, Reach 1 to Split, and Split diverts back to Reach 1; the points
	 * expected below come from these canvas coordinates.
	 */
	static final String BASIN = "Basin: Castro\nEnd:\n\nSubbasin: Sub A\n     Canvas X: 10\n     Canvas Y: 50\n     Downstream: Reach 1\nEnd:\n\n"
			+ "Reach: Reach 1\n     Canvas X: 40\n     Canvas Y: 20\n     From Canvas X: 10\n     From Canvas Y: 50\n     Downstream: Split\nEnd:\n\n"
			+ "Diversion: Split\n     Canvas X: 60\n     Canvas Y: 20\n     Divert To: Reach 1\nEnd:\n";
	/**
	 * Static so the single server set up before all tests serves every test.
	 */
	static Registry registry;
	static HmsCommandServerImpl server;
	static HmsCommandClient client;
	/**
	 * A class-wide folder holding the command log; folder below is fresh for each test.
	 */
	@TempDir
	static Path log;
	@TempDir
	Path folder;

	@BeforeAll
	static void start() throws Exception {
		// The property is cleared as soon as the client is built, yet the log is written later, so
		// the client takes the path at construction.
		System.setProperty("HMS.command.log", log.resolve("command.log").toString());
		client = new HmsCommandClient(log.toString(), message -> { });
		System.clearProperty("HMS.command.log");
		// The client's port is replaced by a free one found from 3902, so the registry and the
		// client's lookups use the same port.
		client.rmiPort = client.findFreePort(3902);
		registry = LocateRegistry.createRegistry(client.rmiPort);
		server = new HmsCommandServerImpl();
		// Bound under the interface's NAME, which the client's lookup must find.
		registry.rebind(HmsCommandServer.NAME, server);
		assertTrue(client.validateServerLookup(1, false));
	}

	@AfterAll
	static void stop() throws Exception {
		client.close();
		// Forced unexport releases the server and the registry even if calls are still in
		// progress.
		UnicastRemoteObject.unexportObject(server, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	@AfterEach
	void closeProject() throws Exception {
		// Closing after every test leaves the next one with no open project.
		send("CloseProject", "");
	}

	static String send(String command, String children) throws Exception {
		return client.sendRequest("<Request command=\"" + command + "\" id=\"7\" clientProgram=\"Test\">" + children + "</Request>");
	}

	/**
	 * Passes the whole response as the failure message.
	 */
	static void assertAnswer(String expected, String response) {
		assertTrue(response.contains(expected), response);
	}

	Path castro() throws Exception {
		// A minimal project at version 1.0.0 with one basin file, opened by name and folder.
		Files.writeString(folder.resolve("castro.hms"), "Project: castro\n     Version: 1.0.0\nEnd:\n\nBasin: Castro\n     Filename: castro.basin\nEnd:\n");
		Files.writeString(folder.resolve("castro.basin"), BASIN);
		assertAnswer("status=\"Success\"", send("OpenProject", "<ProjectName>castro</ProjectName><ProjectDirectory>" + folder + "</ProjectDirectory>"));
		return folder;
	}

	@Test
	void projectRequestsAnswerOnTheProjectCreatedOrOpened() throws Exception {
		// CreateProject writes made/made.hms in a new subfolder and makes it the open project.
		assertAnswer("status=\"Success\"", send("CreateProject", "<ProjectName>made</ProjectName><ProjectDirectory>" + folder.resolve("made") + "</ProjectDirectory>"));
		assertTrue(Files.readString(folder.resolve("made/made.hms")).startsWith("Project: made\n"));
		assertAnswer("<ProjectName>made</ProjectName>", send("GetProjectName", ""));
		castro();
		// An empty results file named after a run, expected in the output listing.
		Files.writeString(folder.resolve("RUN_Run 1.results"), "");
		assertAnswer("<ProjectName>castro</ProjectName>", send("GetProjectName", ""));
		assertAnswer("<Directory>" + folder + "</Directory>", send("GetProjectDirectory", ""));
		assertAnswer("<LogFileName>" + folder.resolve("castro.log") + "</LogFileName>", send("GetLogFileName", ""));
		// The input listing gives the project file first, then the basin file.
		assertAnswer("<File>" + folder.resolve("castro.hms") + "</File><File>" + folder.resolve("castro.basin") + "</File></Response>",
				send("GetDirectory", "<Direction>Input</Direction>"));
		assertAnswer("status=\"Success\"><File>" + folder.resolve("RUN_Run 1.results") + "</File></Response>",
				send("GetDirectory", "<Direction>Output</Direction>"));
		assertAnswer("<MajorRevision>0</MajorRevision><MinorRevision>0</MinorRevision>", send("GetVersion", ""));
		assertAnswer("status=\"Success\"", send("SaveCurrentProject", ""));
		assertAnswer("status=\"Success\"", send("CloseProject", ""));
		// Once closed, project requests fail with this message.
		assertAnswer("<ErrorMessage>No project is open.</ErrorMessage>", send("GetLogFileName", ""));
	}

	@Test
	void mapPathIsSetInEveryBasinThenMovedToAnotherFolder() throws Exception {
		castro();
		// SetMapPath writes a MapFile line into the basin, and UpdateMapPath keeps the file name
		// castro.map while swapping its folder.
		send("SetMapPath", "<MapPath>/maps/castro.map</MapPath>");
		assertTrue(Files.readString(folder.resolve("castro.basin")).contains("\n     MapFile: /maps/castro.map\n"));
		send("UpdateMapPath", "<MapPath>/new/maps</MapPath>");
		assertTrue(Files.readString(folder.resolve("castro.basin")).contains("\n     MapFile: /new/maps/castro.map\n"));
	}

	@Test
	void computeRequestComputesTheRunAndSendsItsProgressAndMessages() throws Exception {
		java.util.List<String> callbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Callbacks are collected only around the compute; the messenger is removed before the
		// assertions.
		server.setMessenger(callbacks::add);
		hms.model.project.RunComputeTest.project(folder, hms.model.project.RunComputeTest.DAY, "12 13 15 19");
		// Inserts a Version: 1.0.0 line directly after the project header.
		Files.writeString(folder.resolve("net.hms"), Files.readString(folder.resolve("net.hms")).replace("Project: net\n", "Project: net\n     Version: 1.0.0\n"));
		send("OpenProject", "<ProjectName>net</ProjectName><ProjectDirectory>" + folder + "</ProjectDirectory>");
		String options = "<ComputeOptions><SimulationName>Run A</SimulationName></ComputeOptions>";
		assertAnswer("status=\"Success\"", send("Compute", options));
		server.setMessenger(null);
		String all = String.join("\n", callbacks);
		// Progress runs from Start Compute at 0 through Computing at 50 to Successful at 100.
		assertAnswer("<ComputeProgress><Status>Start Compute</Status><PercentDone>0</PercentDone></ComputeProgress>", all);
		assertAnswer("<Status>Computing</Status><PercentDone>50</PercentDone>", all);
		assertAnswer("<ComputeProgress><Status>Successful</Status><PercentDone>100</PercentDone></ComputeProgress>", all);
		assertAnswer("<ComputeMessage type=\"Note\" program=\"HMS\">NOTE 10001: Began computing Run A", all);
		// The run's DSS file takes the run name with its space replaced by an underscore.
		assertTrue(Files.exists(folder.resolve("Run_A.dss")));
		assertAnswer("<ErrorMessage>The project has no run Run B.</ErrorMessage>", send("Compute", options.replace("Run A", "Run B")));
	}

	@Test
	void graphicElementsDescribeTheBasinSchematic() throws Exception {
		castro();
		String response = send("GetGraphicElements", "<BasinName>Castro</BasinName>");
		// Sub A's base point is its canvas position, and its downstream element is named.
		assertAnswer("<GraphicElement name=\"Sub A\" type=\"Subbasin\"><Description></Description><ComputationPoint>No</ComputationPoint>"
				+ "<DownstreamElement name=\"Reach 1\" /><BasePoint x=\"10.0\" y=\"50.0\" /></GraphicElement>", response);
		// Reach 1 reports its canvas point followed by its From point.
		assertAnswer("<BasePoint x=\"40.0\" y=\"20.0\" /><FromPoint x=\"10.0\" y=\"50.0\" />", response);
		// The diversion's divert-to point is Reach 1's From point, 10 by 50, not its canvas point,
		// 40 by 20.
		assertAnswer("type=\"Diversion\"><Description></Description><ComputationPoint>No</ComputationPoint><BasePoint x=\"60.0\" y=\"20.0\" />"
				+ "<DivertToPoint x=\"10.0\" y=\"50.0\" />", response);
		assertAnswer("<ErrorMessage>The project has no basin model Nowhere.</ErrorMessage>", send("GetGraphicElements", "<BasinName>Nowhere</BasinName>"));
	}

	@Test
	void folderWithTwoProjectsGivesItsError() throws Exception {
		// Two project files in one folder make OpenProject fail.
		Files.writeString(folder.resolve("a.hms"), "Project: a\nEnd:\n");
		Files.writeString(folder.resolve("b.hms"), "Project: b\nEnd:\n");
		assertAnswer("status=\"Error_CommandFailed\"><ErrorMessage>Could not open the project a.</ErrorMessage>",
				send("OpenProject", "<ProjectName>a</ProjectName><ProjectDirectory>" + folder + "</ProjectDirectory>"));
		// An empty invokeAndWait lets work already queued on the event thread finish before the
		// windows are scanned.
		SwingUtilities.invokeAndWait(() -> { });
		int shown = 0;
		for (Window window : Window.getWindows()) {
			// Exactly one showing "Several Projects" dialog is expected, and each one found is
			// disposed so none outlives the test.
			if (window instanceof JDialog && ((JDialog) window).getTitle().equals("Several Projects") && window.isShowing()) {
				shown++;
				window.dispose();
			}
		}
		assertEquals(1, shown);
	}

	@Test
	void requestsThatCannotBeAnsweredGiveErrorResponses() throws Exception {
		// An unknown command keeps its name and id in the error response.
		assertAnswer("command=\"Fly\" id=\"7\" status=\"Error_CommandFailed\"><ErrorMessage>Unknown command Fly.</ErrorMessage>", send("Fly", ""));
		// Text that is not XML answers with command UnrecognizedDocument, id -1 and an exception
		// message.
		assertAnswer("command=\"UnrecognizedDocument\" id=\"-1\" status=\"Error_CommandFailed\"><ExceptionMessage>", client.sendRequest("not xml"));
		castro();
		// Only Input and Output are accepted as directions.
		assertAnswer("<ErrorMessage>The listing direction must be Input or Output.</ErrorMessage>", send("GetDirectory", "<Direction>Up</Direction>"));
		// without a name the response stays as it is; a plain file, or a project that does not load, cannot be opened
		assertAnswer("id=\"7\" status=\"Success\" />", send("OpenProject", ""));
		// This file opens with a Basin block rather than a Project block.
		Files.writeString(Files.createDirectories(folder.resolve("bad")).resolve("bad.hms"), "Basin: bad\n     Version: 1.0.0\nEnd:\n");
		// Each path given as the project directory must yield the error naming bad.
		for (Path path : new Path[] {folder.resolve("castro.hms"), folder.resolve("bad")}) {
			assertAnswer("<ErrorMessage>Could not open the project bad.</ErrorMessage>", send("OpenProject", "<ProjectName>bad</ProjectName><ProjectDirectory>" + path + "</ProjectDirectory>"));
		}
	}

	@Test
	void commandLogHoldsRequestsAndResponses() throws Exception {
		// The log path was fixed when the client was built in start, so this request is written
		// there.
		send("GetVersion", "");
		String text = Files.readString(log.resolve("command.log"));
		// Each request line is followed by its response line, which begins with an XML
		// declaration.
		assertTrue(text.contains("request: <Request command=\"GetVersion\" id=\"7\" clientProgram=\"Test\"></Request>\nresponse: <?xml"), text);
	}
}
