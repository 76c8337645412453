package hms.model.data;

/**
 * One entry of a grid set: the data-store file and pathname a gage or grid is read from instead
 * of its own, and whether the pathname's F part is taken from the forecast's key.
 */
public interface DataOverride
{
    /**
     * Used in place of the data set's own file and pathname.
     */
    String getDssFilename();

    String getDssPathname();

    boolean usesForecastFPart();
}
