package hms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Version and build of the program, read from the version resource that the build fills in.
 */
public final class Version
{
    /**
     * Filled once when the class loads; every getter below reads these properties.
     */
    private static final Properties info = new Properties();

    static
    {
        // The name is relative to this class's package, so the resource is hms/version.properties.
        // A missing resource gives a null stream, and load then throws NullPointerException, which
        // is caught below.
        try (InputStream in = Version.class.getResourceAsStream("version.properties"))
        {
            info.load(in);
        }
        catch (IOException | NullPointerException e)
        {
            // Fallback so getVersion still has a value, e.g. getVersion(2) gives "0.0".
            info.setProperty("version", "0.0.0");
        }
    }

    private Version()
    {
    }

    /**
     * The first parts of the dotted version number, e.g. 2 parts of "1.0.0" give "1.0".
     */
    public static String getVersion(int parts)
    {
        String[] split = info.getProperty("version").split("\\.");
        StringBuilder text = new StringBuilder(split[0]);
        // Stops at whichever runs out first, so 3 parts of "1.2" give "1.2", and parts of 0 or 1
        // give only "1".
        for (int i = 1; i < parts && i < split.length; i++)
        {
            text.append('.').append(split[i]);
        }
        return text.toString();
    }

    public static String getType()
    {
        return info.getProperty("type", "");
    }

    public static String getBuild()
    {
        return info.getProperty("build", "");
    }

    public static String getBuildTime()
    {
        return info.getProperty("time", "");
    }
}
