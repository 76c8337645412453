package hms.command;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The command server: takes XML requests over RMI and answers them through its handler, one at a
 * time.
 */
public class HmsCommandServerImpl extends UnicastRemoteObject implements HmsCommandServer {
    private final HmsCommandHandler handler;

    HmsCommandServerImpl() throws RemoteException {
        handler = new HmsCommandHandler(GraphicsEnvironment.isHeadless());
    }

    /**
     * Binds a new server in an RMI registry created on this machine at the port.
     */
    public static void bind(int port) throws RemoteException {
        // The property is set before the server is constructed and exported, so its stub directs
        // clients to localhost.
        System.setProperty("java.rmi.server.hostname", "localhost");
        LocateRegistry.createRegistry(port).rebind(NAME, new HmsCommandServerImpl());
    }

    /**
     * Text that is not XML gives an error response.
     */
    public String receiveRequest(String request) {
        Document response;
        try {
            response = receiveRequest(new SAXBuilder().build(new StringReader(request)));
        } catch (JDOMException | IOException e) {
            // A response to text that could not be parsed has the fixed command name
            // UnrecognizedDocument and the id -1.
            response = CommandHandler.failureResponse("UnrecognizedDocument", "-1", CommandStatus.Error_CommandFailed, null, e);
        }
        return handler.documentToString(response);
    }

    /**
     * This method is synchronized, so requests are handled one at a time. That includes the EXIT
     * request sent by ServerProcessKiller.
     */
    public synchronized Document receiveRequest(Document request) {
        return handler.handle(request);
    }

    public void setMessenger(CallbackMessenger messenger) {
        handler.setMessenger(messenger);
    }

    public void startClientCheckIn(String url) {
        new ServerProcessKiller(this).watch(url);
    }
}
