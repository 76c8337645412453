package hms;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text of the program's labels, read from the messages bundle.
 */
public final class Messages
{
    /**
     * When the bundle is missing, the first use of the class fails; a single lookup does not.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("hms.messages");

    private Messages()
    {
    }

    /**
     * The text of key, or the key itself when the bundle has no such entry.
     */
    public static String getString(String key)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key shows as the key itself, so a label without an entry still shows some
            // text.
            return key;
        }
    }
}
