package com.ixnebex.client;

/**
 * A window that opens compute progress dialogs and hears when their computes end.
 */
public interface ComputeProgressParent
{
	/**
	 * Called on the event thread, after the dialog's own listeners.
	 */
	void computeComplete(boolean successful);
}
