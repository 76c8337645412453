/*
 * Drives one HmsCommandClient through a fixed script. It may first start a local check-in HTTP
 * endpoint, then starts the command server and sends numbered XML requests through send, which
 * prints each request and its response. The mode in the second argument picks the script. Each
 * branch waits in waitForServerEnd until requests fail, and main closes the client last. The
 * static client and id fields are shared by every helper, so main must set the client before any
 * of them runs.
 */
package example;

import com.sun.net.httpserver.HttpServer;

import hms.command.HmsCommandClient;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;

/**
 * Uses the command client library: starts the command server, sends it requests, prints the
 * responses and callbacks, and stops the server. Arguments: the folder of the program's start
 * script, then optionally "checkin" (the server stops itself once this client stops checking in),
 * "missing" (the program is looked for in an empty folder), or "compute", a project folder and a
 * run name (the run is computed on request).
 */
public class CommandClientExample {
    /**
     * Set once in main before any request; send and waitForServerEnd both read it.
     */
    static HmsCommandClient client;
    /**
     * Request counter shared by every send call.
     */
    static int id;

    public static void main(String[] args) throws Exception {
        // Without a second argument the mode is empty, so the project script of the last branch
        // runs.
        String mode = args.length > 1 ? args[1] : "";
        Path work = Files.createTempDirectory("hms-example");
        // In "missing" mode the fresh, empty temp folder takes the place of the install folder.
        String install = mode.equals("missing") ? work.toString() : args[0];
        HttpServer checkIn = null;
        if (mode.equals("checkin")) {
            checkIn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            checkIn.createContext("/", exchange -> {
                // Length -1 sends status 200 with no body, for any path under "/".
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            checkIn.start();
            // The property is set before the client is constructed and the server started.
            System.setProperty("ClientCheckInURL", "http://localhost:" + checkIn.getAddress().getPort() + "/");
        }
        client = new HmsCommandClient(install, message -> System.out.println("callback: " + message));
        // When the start fails, the client is still closed before returning.
        if (!client.startServer(work.resolve("example.config").toString())) {
            System.out.println("The command server was not started.");
            client.close();
            return;
        }
        send("GetVersion", "");
        if (checkIn != null) {
            checkIn.stop(0);
            // Elapsed milliseconds are divided by 1000 and truncated, and the wait polls once a
            // second, so 61,800 ms prints "61 s".
            long stopped = System.currentTimeMillis();
            System.out.println("The client stopped checking in.");
            waitForServerEnd();
            System.out.println("The server stopped by itself after " + (System.currentTimeMillis() - stopped) / 1000 + " s.");
        } else if (mode.equals("compute")) {
            File folder = new File(args[2]);
            // The folder's last name becomes the project name: "/data/tenk" gives name "tenk" and
            // that path as the directory.
            send("OpenProject", "<ProjectName>" + folder.getName() + "</ProjectName><ProjectDirectory>" + folder + "</ProjectDirectory>");
            send("Compute", "<ComputeOptions><SimulationName>" + args[3] + "</SimulationName></ComputeOptions>");
            send("Exit", "");
            waitForServerEnd();
        } else {
            projectRequests(work);
            send("Exit", "");
            waitForServerEnd();
            System.out.println("The server has stopped.");
        }
        client.close();
    }

    static void projectRequests(Path work) throws IOException {
        send("GetProjectName", "");
        send("CreateProject", "<ProjectName>Created</ProjectName><ProjectDirectory>" + work.resolve("created")
                + "</ProjectDirectory><ProjectDescription>Made by the example</ProjectDescription>");
        send("CloseProject", "");
        Path castro = Files.createDirectories(work.resolve("castro"));
        // Writes a small project whose .hms file names castro.basin, and a basin that links Sub A
        // to Reach 1, then Split, then the Outlet sink.
        Files.writeString(castro.resolve("castro.hms"), "Project: castro\n     Version: 1.0.0\nEnd:\n\n"
                + "Basin: Castro\n     Filename: castro.basin\nEnd:\n");
        Files.writeString(castro.resolve("castro.basin"), "Basin: Castro\nEnd:\n\n"
                + "Subbasin: Sub A\n     Canvas X: 10\n     Canvas Y: 50\n     Downstream: Reach 1\nEnd:\n\n"
                + "Reach: Reach 1\n     Canvas X: 40\n     Canvas Y: 20\n     From Canvas X: 10\n     From Canvas Y: 50\n"
                + "     Downstream: Split\nEnd:\n\n"
                + "Diversion: Split\n     Canvas X: 60\n     Canvas Y: 20\n     Downstream: Outlet\n     Divert To: Reach 1\nEnd:\n\n"
                + "Sink: Outlet\n     Canvas X: 80\n     Canvas Y: 10\n     Computation Point: Yes\nEnd:\n");
        String open = "<ProjectName>castro</ProjectName><ProjectDirectory>" + castro + "</ProjectDirectory>";
        send("OpenProject", open);
        send("GetProjectName", "");
        send("GetProjectDirectory", "");
        send("GetLogFileName", "");
        send("GetDirectory", "<Direction>Input</Direction>");
        send("GetDirectory", "<Direction>Output</Direction>");
        // A direction other than Input or Output; its response is printed like the rest.
        send("GetDirectory", "<Direction>Sideways</Direction>");
        send("SetMapPath", "<MapPath>" + work.resolve("maps/castro.map") + "</MapPath>");
        // The MapFile lines of castro.basin are printed after SetMapPath and again after
        // UpdateMapPath, so the two can be compared.
        printMapRecord(castro);
        send("UpdateMapPath", "<MapPath>" + work.resolve("newmaps") + "</MapPath>");
        printMapRecord(castro);
        send("GetGraphicElements", "<BasinName>Castro</BasinName>");
        send("SaveCurrentProject", "");
        send("SaveProject", "");
        send("CloseProject", "");
        Path two = Files.createDirectories(work.resolve("two"));
        // Two project files in one folder; only "a" is named in the OpenProject request below.
        Files.writeString(two.resolve("a.hms"), "Project: a\nEnd:\n");
        Files.writeString(two.resolve("b.hms"), "Project: b\nEnd:\n");
        send("OpenProject", "<ProjectName>a</ProjectName><ProjectDirectory>" + two + "</ProjectDirectory>");
    }

    static void send(String command, String children) {
        // The id is pre-incremented, so the first request carries id="1" and the third id="3".
        String request = "<Request command=\"" + command + "\" id=\"" + ++id + "\" clientProgram=\"Example\">" + children + "</Request>";
        System.out.println("request:  " + request);
        try {
            // trim drops whitespace around the response; a RemoteException is printed and the
            // script goes on with the next request.
            System.out.println("response: " + client.sendRequest(request).trim());
        } catch (RemoteException e) {
            System.out.println("no response: " + e.getMessage());
        }
    }

    static void printMapRecord(Path project) throws IOException {
        for (String line : Files.readAllLines(project.resolve("castro.basin"))) {
            // Any line containing MapFile is printed whole, after the file name prefix.
            if (line.contains("MapFile")) {
                System.out.println("castro.basin:" + line);
            }
        }
    }

    /**
     * Asks for the version every second until the server no longer answers.
     */
    static void waitForServerEnd() throws InterruptedException {
        while (true) {
            Thread.sleep(1000);
            try {
                // The fixed id 0 leaves the send counter alone. The response is ignored and only
                // the exception ends the loop, so this blocks as long as the server answers.
                client.sendRequest("<Request command=\"GetVersion\" id=\"0\" clientProgram=\"Example\"/>");
            } catch (RemoteException e) {
                return;
            }
        }
    }
}
