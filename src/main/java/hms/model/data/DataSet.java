package hms.model.data;

/**
 * Where the data of a gage or grid is read: its data-store file and pathname, which a forecast's
 * grid set may override for one compute.
 */
public class DataSet
{
    private final String defaultFilename;
    private final String defaultPathname;
    /**
     * Null means not overridden. File and pathname fall back separately, so overriding only the
     * file keeps the default pathname.
     */
    protected String overrideFilename;
    protected String overridePathname;

    public DataSet(String dssFilename, String dssPathname)
    {
        defaultFilename = dssFilename;
        defaultPathname = dssPathname;
    }

    /**
     * The data is read from its own file and pathname again.
     */
    public void clearOverride()
    {
        overrideFilename = null;
        overridePathname = null;
    }

    /**
     * A grid set may point the data elsewhere.
     */
    public boolean isOverrideAllowed()
    {
        // Subclasses may return false to refuse grid-set overrides.
        return true;
    }

    /**
     * The file the data is read from now.
     */
    public String getDssFilename()
    {
        return overrideFilename != null ? overrideFilename : defaultFilename;
    }

    /**
     * The pathname the data is read from now.
     */
    public String getDssPathname()
    {
        return overridePathname != null ? overridePathname : defaultPathname;
    }

    /**
     * The data set as the project gives it, without override.
     */
    public DataSet getDefaults()
    {
        // A new set built from the defaults alone, so it carries no override.
        return new DataSet(defaultFilename, defaultPathname);
    }
}
