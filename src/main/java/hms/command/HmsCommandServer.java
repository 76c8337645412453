package hms.command;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The command server as its clients see it through RMI: requests and responses are XML text.
 */
public interface HmsCommandServer extends Remote {
    /** The name the server is bound under in its registry. */
    String NAME = "HmsCommandServer";

    /**
     * Takes a request as XML text and returns the response as XML text.
     */
    String receiveRequest(String request) throws RemoteException;

    void setMessenger(CallbackMessenger messenger) throws RemoteException;

    /**
     * Starts watching the client at the url.
     */
    void startClientCheckIn(String url) throws RemoteException;
}
