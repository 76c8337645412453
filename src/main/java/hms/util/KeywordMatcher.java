package hms.util;

/**
 * Tells the records that end the block being read.
 */
public final class KeywordMatcher
{
    private KeywordMatcher()
    {
    }

    /**
     * Whether a record name (blanks removed) ends a block and starts the next: "End" and the
     * "End ...:" records that close a sub-block.
     */
    public static boolean isBlockStart(String name)
    {
        // A case-insensitive prefix test, so any name starting with "end" matches. Names under
        // three characters never match.
        return name.regionMatches(true, 0, "End", 0, 3);
    }
}
