package com.ixnebex.client;

import hms.Hms;

/**
 * The browser layer of the program: what it supports and its main window.
 */
public class Browser
{
	private static final Browser browser = new Browser();

	public static Browser getBrowser()
	{
		return browser;
	}

	/**
	 * Computes share the models of the open project, so they run one at a time.
	 */
	public boolean supportsSimultaneousComputes()
	{
		// While this is false, ComputeSelectorDialog hides its thread count and computes one item
		// at a time.
		return false;
	}

	/**
	 * The main window, or null when the program runs without one.
	 */
	public static BrowserFrame getBrowserFrame()
	{
		return Hms.hmsFrame();
	}
}
