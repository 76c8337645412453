/*
 * Turns the user's close request into a call to the frame's own close method; the frame is set to
 * do nothing on close, so this listener is what closes it.
 */
package hms.gui.results;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameCloseListener extends InternalFrameAdapter {
    final UncertaintyGraphFrame frame;

    FrameCloseListener(UncertaintyGraphFrame uncertaintygraphframe) {
        super();
        frame = uncertaintygraphframe;
    }

    public void internalFrameClosing(InternalFrameEvent internalframeevent) {
        frame.close();
    }
}
