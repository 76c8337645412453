package hms.util;

/**
 * Text helpers of the program.
 */
public final class StringUtil
{
    private StringUtil()
    {
    }

    /**
     * The text without any white space.
     */
    public static String removeBlanks(String text)
    {
        return text.replaceAll("\\s", "");
    }
}
