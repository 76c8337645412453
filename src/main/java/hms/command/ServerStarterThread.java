/*
 * On its own thread, builds a Windows command line that starts the client's executable as a
 * command server on an RMI port, runs it, and then checks the server lookup. If the lookup works
 * and the ClientCheckInURL property is set, client check-in is started on the server. The outcome
 * is written into the client's fields: rmiPort, serverArgs, serverProcess and serverLookupOk. Only
 * the path that reaches validation clears starterThread.
 */
package hms.command;

import java.io.IOException;
import java.rmi.RemoteException;

class ServerStarterThread extends Thread {
    final HmsCommandClient client;
    private final String configPath;

    ServerStarterThread(HmsCommandClient client, String name, String configPath) {
        this.client = client;
        this.configPath = configPath;
        super.setName(name);
    }

    @SuppressWarnings({"CallToPrintStackTrace", "UseOfSystemOutOrSystemErr"})
    public void run() {
        final String exeFile = client.getExeFile();
        if (exeFile == null) {
            client.serverLookupOk = false;
            return;
        }

        boolean debugServers = Boolean.getBoolean("DEBUG_SERVERS");
        // With DEBUG_SERVERS set, port 3902 is used as it is; otherwise 3902 is passed to
        // findFreePort, and its result becomes the port.
        client.rmiPort = debugServers ? 3902 : client.findFreePort(3902);
        client.serverArgs = new String[8];
        int i = 0;
        client.serverArgs[i++] = "cmd";
        client.serverArgs[i++] = "/c";
        client.serverArgs[i++] = "start";
        // start takes the first quoted argument as the new console window's title, so the quoted
        // executable path that follows is the program it runs.
        client.serverArgs[i++] = "\"HEC-HMS\"";
        client.serverArgs[i++] = "\"" + exeFile + "\"";
        client.serverArgs[i++] = "-c" + configPath;
        client.serverArgs[i++] = "CommandServer";
        client.serverArgs[i++] = "port=" + Integer.toString(client.rmiPort);

        for (int k = 0; k < client.serverArgs.length; k++) {
            System.out.println("\t(" + k + ") " + client.serverArgs[k]);
        }

        System.out.println("HmsCommandClient.startServer(" + getName() + "): starting JavaServer on port ..." + client.rmiPort);
        try {
            client.serverProcess = Runtime.getRuntime().exec(client.serverArgs);
        } catch (IOException e) {
            System.out.println("HmsCommandClient.startServer(" + getName() + "): Failed to start Server. IOException " + e);
            client.serverLookupOk = false;
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.serverLookupOk = client.validateServerLookup(5, true);

        if (client.serverLookupOk) {
            final String serverCheckIn = System.getProperty("ClientCheckInURL");
            if (serverCheckIn != null) {
                try {
                    client.server.startClientCheckIn(serverCheckIn);
                } catch (RemoteException e) {
                }
            }
        }

        client.starterThread = null;
    }
}
