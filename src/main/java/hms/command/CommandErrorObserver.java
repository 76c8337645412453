/*
 * Sends engine notes, warnings and errors to the client as XML strings through the CommandHandler
 * that created it. Each observe method builds a plain Message document only when the handler has
 * no current computation and is not headless, and a ComputeMessage document otherwise, then
 * serializes it and passes it to sendMessage. After releaseReferences clears the handler, no
 * observe method may run.
 */
package hms.command;

import hms.ErrorObserver;

import org.jdom.Document;

class CommandErrorObserver extends ErrorObserver {
    CommandHandler handler;

    CommandErrorObserver(CommandHandler handler) {
        this.handler = handler;
    }

    public void releaseReferences() {
        handler = null;
        super.releaseReferences();
    }

    public void observeNote(String note) {
        Document request;
        // During a computation, or in headless mode, even a note goes out as a ComputeMessage, for
        // example a warning arrives as ComputeMessage with type Warning.
        if (handler.getCurrentProject() == null && !handler.isHeadless()) {
            request = handler.messageDocument("Note", note);
        } else {
            request = handler.computeMessageDocument("Note", note);
        }
        handler.sendMessage(handler.documentToString(request));
    }

    public void observeWarning(String warning) {
        Document request;
        if (handler.getCurrentProject() == null && !handler.isHeadless()) {
            request = handler.messageDocument("Warning", warning);
        } else {
            request = handler.computeMessageDocument("Warning", warning);
        }
        handler.sendMessage(handler.documentToString(request));
    }

    public void observeError(String error) {
        Document request;
        if (handler.getCurrentProject() == null && !handler.isHeadless()) {
            request = handler.messageDocument("Error", error);
        } else {
            request = handler.computeMessageDocument("Error", error);
        }
        handler.sendMessage(handler.documentToString(request));
    }
}
