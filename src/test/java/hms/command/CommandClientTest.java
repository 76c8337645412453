/*
 * Starts a real server process through the client. Each test writes an executable shell script
 * into a temporary install folder, and the script runs the main class with this JVM and class
 * path. The tests open a project and exit, let the server stop itself when its check-in endpoint
 * stops answering, and check that an empty install folder yields the missing-version prompt and a
 * false start. After each test, any server still answering is sent Exit and the client is closed.
 */
package hms.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client library starting the command server as a process through ServerStarterThread and the cmd stand-in. */
class CommandClientTest {
	/**
	 * A copy-on-write list, so callbacks added from another thread can be read here without
	 * locking.
	 */
	final List<String> callbacks = new CopyOnWriteArrayList<>();
	HmsCommandClient client;
	@TempDir
	Path folder;

	/** An install folder whose start script runs the program from this test's class path. */
	HmsCommandClient client() throws Exception {
		Path exe = folder.resolve("hms");
		// The script single-quotes the Java path and the class path and forwards every argument
		// with "$@".
		Files.writeString(exe, "#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '" + System.getProperty("java.class.path") + "' hms.Hms \"$@\"\n");
		exe.toFile().setExecutable(true);
		client = new HmsCommandClient(folder.toString(), callbacks::add);
		return client;
	}

	String send(String command, String children) throws Exception {
		// Every request carries id 3, which the responses below echo.
		return client.sendRequest("<Request command=\"" + command + "\" id=\"3\" clientProgram=\"Test\">" + children + "</Request>");
	}

	/** Whether the server stops answering within 20 seconds. */
	boolean serverStops() throws Exception {
		// Polls every half second, up to 40 times (about 20 seconds), then asks once more for the
		// result.
		for (int i = 0; i < 40 && client.validateServerLookup(1, false); i++) Thread.sleep(500);
		return !client.validateServerLookup(1, false);
	}

	@AfterEach
	void stopServer() throws Exception {
		// Only a server that still answers is sent Exit, so tests that already stopped it are not
		// sent it again.
		if (client != null && client.validateServerLookup(1, false)) send("Exit", "");
		if (client != null) client.close();
	}

	@Test
	void clientStartsTheServerSendsRequestsGetsCallbacksAndExitStopsIt() throws Exception {
		assertTrue(client().startServer(folder.resolve("test.config").toString()));
		Files.writeString(folder.resolve("castro.hms"), "Project: castro\n     Version: 1.0.0\nEnd:\n");
		String response = send("OpenProject", "<ProjectName>castro</ProjectName><ProjectDirectory>" + folder + "</ProjectDirectory>");
		assertTrue(response.contains("<Response command=\"OpenProject\" id=\"3\" status=\"Success\" />"), response);
		// The first callback is the note announcing the opened project.
		assertTrue(callbacks.get(0).contains("program=\"HMS\">NOTE 16004: Opened project castro.</"), callbacks.toString());
		assertTrue(send("Exit", "").contains("<Response command=\"Exit\" id=\"3\" status=\"Success\" />"));
		assertTrue(serverStops());
	}

	@Test
	void serverStopsItselfOnceTheClientStopsCheckingIn() throws Exception {
		// Port 0 takes any free loopback port; every check-in gets status 200 with no body.
		HttpServer checkIn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		checkIn.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		checkIn.start();
		// The property is set only while the server starts and is cleared in finally, so it does
		// not carry into other tests.
		System.setProperty("ClientCheckInURL", "http://localhost:" + checkIn.getAddress().getPort() + "/");
		try {
			assertTrue(client().startServer(folder.resolve("test.config").toString()));
		} finally {
			System.clearProperty("ClientCheckInURL");
		}
		// Waits three seconds, then confirms the server still answers while check-ins succeed.
		Thread.sleep(3000);
		assertTrue(send("GetVersion", "").contains("status=\"Success\""));
		// Stopping the endpoint makes check-ins fail, and the server must then stop on its own.
		checkIn.stop(0);
		assertTrue(serverStops());
	}

	@Test
	void programNotFoundShowsTheInstallPrompt() throws Exception {
		// No start script is written here, so the program cannot be found in this folder.
		client = new HmsCommandClient(folder.toString(), callbacks::add);
		AtomicBoolean started = new AtomicBoolean(true);
		// startServer runs on another thread so this one can find and dismiss the prompt; join
		// then waits for its result.
		Thread starter = new Thread(() -> {
			try {
				started.set(client.startServer("test.config"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		starter.start();
		JDialog prompt = null;
		// Polls every 50 ms, with no limit, until a showing dialog titled "Missing Version"
		// appears.
		while (prompt == null) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().equals("Missing Version")) prompt = (JDialog) window;
			}
		}
		// The option pane is the first component of the dialog's content pane.
		JOptionPane pane = (JOptionPane) prompt.getContentPane().getComponent(0);
		assertEquals("Failed to find Hydrologic Modeling version 1.0.0. Please install this version or higher.", pane.getMessage());
		SwingUtilities.invokeAndWait(prompt::dispose);
		starter.join();
		// started begins true, so false here proves startServer itself returned false.
		assertFalse(started.get());
	}
}
