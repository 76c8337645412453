/*
 * Closes an uncertainty graph frame on the event dispatch thread: it hides the frame, drops its
 * panel and model, unregisters it from the dialog manager and disposes it.
 */
package hms.gui.results;

import hms.Hms;

class CloseFrameTask implements Runnable {
    private final UncertaintyGraphFrame frameRef;

    CloseFrameTask(UncertaintyGraphFrame frame, UncertaintyGraphFrame frameRef) {
        super();
        this.frame = frame;
        this.frameRef = frameRef;
    }

    final UncertaintyGraphFrame frame;

    public void run() {
        // A frame that is already hidden is skipped, so a second queued run does nothing.
        if (frame.isVisible()) {
            frame.setVisible(false);
            frame.graphPanel = null;
            frame.model = null;
            Hms.hmsDialogManager().remove(frameRef);
            frame.dispose();
        }
    }
}
