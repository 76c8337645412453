/*
 * Looks up text by key in one bundle shared by every instance and loaded when the class is first
 * used. Each instance holds only its key and reads the bundle on every call, so getText, format
 * and the created controls always show the current text.
 */
package com.ixnebex.client;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The text of one key of the browser's bundle (com/ixnebex/client/browser.properties) and the
 * controls made with it; "<key>.KeyStroke" holds a key's shortcut.
 */
public class BrowserI18n
{
	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.ixnebex.client.browser");
	private final String key;

	private BrowserI18n(String key)
	{
		this.key = key;
	}

	public static BrowserI18n getI18n(String key)
	{
		return new BrowserI18n(key);
	}

	private static String text(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key shows as the key itself, e.g. "X.Title".
			return key;
		}
	}

	public String getText()
	{
		return text(key);
	}

	public String format(Object... arguments)
	{
		return MessageFormat.format(getText(), arguments);
	}

	public JLabel createJLabel()
	{
		return new JLabel(getText());
	}

	public JButton createJButton()
	{
		return new JButton(getText());
	}

	public JMenuItem createMenuItem()
	{
		JMenuItem item = new JMenuItem(getText());
		item.setAccelerator(getKeyStroke());
		return item;
	}

	public KeyStroke getKeyStroke()
	{
		// With no shortcut entry, the fallback key text is parsed. getKeyStroke returns null for
		// text it cannot parse, and setAccelerator(null) sets no shortcut.
		return KeyStroke.getKeyStroke(text(key + ".KeyStroke"));
	}
}
