package com.ixnebex.client;

import java.util.prefs.Preferences;

/**
 * The user's stored settings of the browser, one node a dialog.
 */
public class BrowserPreferences
{
	public Preferences getNode(String name)
	{
		// Each name gets its own child under one per-user browser node.
		return Preferences.userRoot().node("com/ixnebex/browser").node(name);
	}
}
