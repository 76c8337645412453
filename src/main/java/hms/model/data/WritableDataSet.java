package hms.model.data;

/**
 * A data set whose file and pathname a compute may override.
 */
public class WritableDataSet extends DataSet
{
    public WritableDataSet(String dssFilename, String dssPathname)
    {
        super(dssFilename, dssPathname);
    }

    /**
     * Starts a new override from the data set's own file and pathname.
     */
    public void resetOverride()
    {
        // Copies the data set's own file and pathname, discarding values given to setDssFilename
        // and setDssPathname since the last reset.
        overrideFilename = getDefaults().getDssFilename();
        overridePathname = getDefaults().getDssPathname();
    }

    public void setDssFilename(String dssFilename)
    {
        overrideFilename = dssFilename;
    }

    public void setDssPathname(String dssPathname)
    {
        overridePathname = dssPathname;
    }
}
