package hms.model.basin;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners to a basin model's sediment, routing and calibration changes.
 */
public class BasinRegistry
{
	/**
	 * Guarded by the instance lock. Adding a listener twice keeps both entries, and each remove
	 * drops one.
	 */
	private final List<BasinListener> listeners = new ArrayList<BasinListener>();

	public synchronized void addListener(BasinListener listener)
	{
		listeners.add(listener);
	}

	public synchronized void removeListener(BasinListener listener)
	{
		listeners.remove(listener);
	}
}
