/*
 * Turns compute progress events into ComputeProgress XML strings and sends them through the
 * handler's messenger. Start reports 0, each progress event stores and reports its percent, and
 * the end reports Successful at 100 or Failed at the last stored percent. setCurrentProject
 * creates one per computation and calls releaseReferences when replacing or clearing it, after
 * which no event may arrive.
 */
package hms.command;

import hms.model.project.ComputeProgress;
import hms.model.project.ProgressListener;

import org.jdom.Document;

class ComputeProgressListener extends ProgressListener {
    CommandHandler handler;
    int percentDone;

    ComputeProgressListener(ComputeProgress progress, CommandHandler handler) {
        super(progress);
        this.handler = handler;
    }

    public void releaseReferences() {
        handler = null;
        super.releaseReferences();
    }

    public void onComputeStart() {
        percentDone = 0;
        String status = "Start Compute";
        Document progress = handler.computeProgressDocument(status, percentDone);
        handler.sendMessage(handler.documentToString(progress));
    }

    public void onComputeProgress(int percent) {
        percentDone = percent;
        String status = "Computing";
        Document progress = handler.computeProgressDocument(status, percentDone);
        handler.sendMessage(handler.documentToString(progress));
    }

    public void onComputeEnd(boolean successful) {
        int percent;
        String status;
        if (successful) {
            status = "Successful";
            percent = 100;
        } else {
            status = "Failed";
            // For example, progress events up to 40 followed by a failure report Failed with 40; a
            // failure right after start reports 0.
            percent = percentDone;
        }
        Document progress = handler.computeProgressDocument(status, percent);
        handler.sendMessage(handler.documentToString(progress));
    }
}
