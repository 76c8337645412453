package hms.command;

import hms.Messages;
import hms.Version;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

/**
 * The client library of the command server: starts the program's command server, sends it XML
 * requests and hands the documents it sends back to the client's CallbackMessenger. With the
 * HMS.command.log property set, requests, responses and callbacks are written to that file.
 */
public class HmsCommandClient {
    boolean serverLookupOk;
    int rmiPort;
    String[] serverArgs;
    Process serverProcess;
    HmsCommandServer server;
    Thread starterThread;
    private final String installDirectory;
    private final CallbackMessenger messenger;
    private final CommandLog log = new CommandLog();

    /**
     * @param installDirectory the folder that holds the program's start script "hms"
     * @param messenger receives the server's callbacks
     */
    public HmsCommandClient(String installDirectory, final CallbackMessenger messenger) {
        // the callbacks are received at this machine's loopback name
        System.setProperty("java.rmi.server.hostname", "localhost");
        this.installDirectory = installDirectory;
        // Every callback is logged before it reaches the client's messenger. This wrapper, not the
        // given messenger, is what gets exported and later unexported.
        this.messenger = message -> {
            log.log("callback: " + message);
            messenger.send(message);
        };
    }

    /**
     * The start script, or null when the install folder has none.
     */
    String getExeFile() {
        File exe = new File(installDirectory, "hms");
        // canExecute is also false when the file is absent, so a missing script and a
        // non-executable one both give null.
        return exe.canExecute() ? exe.getAbsolutePath() : null;
    }

    /**
     * The first port from first on that is free on this machine.
     */
    int findFreePort(int first) {
        // Binding and closing the socket only shows the port was free at that moment. Ports above
        // 65535 make the ServerSocket constructor throw IllegalArgumentException, which this loop
        // does not catch.
        for (int port = first; ; port++) {
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (IOException e) {
            }
        }
    }

    /**
     * Looks the server up at rmiPort up to tries times; with pause, two seconds apart.
     */
    boolean validateServerLookup(int tries, boolean pause) {
        // With tries of 0 no lookup is made. Without pause, failed tries follow each other at
        // once; with pause, the sleep follows the last failed try too.
        for (int i = 0; i < tries; i++) {
            try {
                server = (HmsCommandServer) LocateRegistry.getRegistry("localhost", rmiPort).lookup(HmsCommandServer.NAME);
                return true;
            } catch (RemoteException | NotBoundException e) {
            }
            try {
                if (pause) {
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the retries at once and reports failure.
                return false;
            }
        }
        return false;
    }

    /**
     * Starts the command server and waits until it is found; the server then sends its callbacks
     * to this client. When the program cannot be found, InstallDirectoryPrompt says so.
     *
     * @return whether the server was found
     */
    public boolean startServer(String configPath) throws InterruptedException, RemoteException {
        Thread starter = new ServerStarterThread(this, "Command Server Starter", configPath);
        starterThread = starter;
        starter.start();
        // Blocks until the starter thread ends; join also makes the serverLookupOk and server
        // values that thread left visible here.
        starter.join();
        // A missing start script takes precedence: the messenger is not registered even if the
        // lookup succeeded.
        if (getExeFile() == null) {
            new InstallDirectoryPrompt(this, Messages.getString("MainFrame_Title"), Version.getVersion(3), true).run();
        } else if (serverLookupOk) {
            // Port 0 lets RMI pick any free port for the callback object.
            server.setMessenger((CallbackMessenger) UnicastRemoteObject.exportObject(messenger, 0));
        }
        return serverLookupOk;
    }

    /**
     * Sends an XML request and returns the server's XML response.
     */
    public String sendRequest(String request) throws RemoteException {
        log.log("request: " + request);
        try {
            String response = server.receiveRequest(request);
            log.log("response: " + response);
            return response;
        } catch (RemoteException e) {
            log.logException(e);
            throw e;
        }
    }

    /**
     * Stops receiving callbacks and closes the log; the server is stopped by an Exit request.
     */
    public void close() {
        try {
            // With force true the object is unexported even while calls are in progress;
            // NoSuchObjectException, when it was never exported, is ignored.
            UnicastRemoteObject.unexportObject(messenger, true);
        } catch (NoSuchObjectException e) {
        }
        log.close();
    }
}
