package hms.gui;

/**
 * A results window.
 */
public interface HmsFrameInterface {
}
