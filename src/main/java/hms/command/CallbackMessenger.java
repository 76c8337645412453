package hms.command;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The client's receiver of the documents the server sends while it works (messages, progress).
 */
public interface CallbackMessenger extends Remote {
    /**
     * Each call carries one complete XML document as text.
     */
    void send(String message) throws RemoteException;
}
