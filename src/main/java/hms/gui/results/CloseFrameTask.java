package hms.gui.results;

import hms.Hms;

/**
 * Deferred close. closeLater passes the same frame as both arguments.
 */
class CloseFrameTask implements Runnable {
    private final UncertaintyGraphFrame frameRef;

    CloseFrameTask(UncertaintyGraphFrame uncertaintygraphframe, UncertaintyGraphFrame uncertaintygraphframe1) {
        super();
        this.frame = uncertaintygraphframe;
        this.frameRef = uncertaintygraphframe1;
    }

    final UncertaintyGraphFrame frame;

    public void run() {
        // The visibility check makes a repeated close a no-op.
        if (frame.isVisible()) {
            frame.setVisible(false);
            frame.graphPanel = null;
            frame.model = null;
            Hms.hmsDialogManager().remove(frameRef);
            frame.dispose();
        }
    }
}
