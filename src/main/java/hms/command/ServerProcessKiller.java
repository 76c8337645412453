/*
 * Shuts the command server down by building a Request whose command is the EXIT command string,
 * with a fixed id and clientProgram RTS, and passing it to the server's receiveRequest.
 */
package hms.command;

import hec.client2.ClientCheckInServiceProcessKiller;

import org.jdom.Document;
import org.jdom.Element;

class ServerProcessKiller extends ClientCheckInServiceProcessKiller {
    final HmsCommandServerImpl server;

    ServerProcessKiller(HmsCommandServerImpl server) {
        this.server = server;
    }

    protected void shutdown() {
        Element rootE = new Element("Request");
        rootE.setAttribute("command", RtsCommand.EXIT.commandString());
        rootE.setAttribute("id", Integer.toString(99999));
        rootE.setAttribute("clientProgram", "RTS");
        server.receiveRequest(new Document(rootE));
    }
}
