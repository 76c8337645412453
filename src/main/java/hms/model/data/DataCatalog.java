package hms.model.data;

import hec.heclib.util.HecTime;

import java.text.Collator;

/**
 * Names the data of a project: the default parameter (the data-store C part) of each kind of
 * paired data, and how names compare.
 */
public final class DataCatalog
{
    /**
     * One shared instance: changing its strength changes every name comparison in the project.
     */
    private static final Collator nameComparator = Collator.getInstance();

    static
    {
        // Secondary strength ignores case but still tells accented letters apart, so "Gage" equals
        // "gage" but not "Gagé".
        nameComparator.setStrength(Collator.SECONDARY);
    }

    /**
     * Volatile so a value set by the compute thread is seen at once by the others.
     */
    private static volatile String computeDssFile = "";
    private static volatile boolean computing;

    private DataCatalog()
    {
    }

    /**
     * Compares names of project items: case is ignored.
     */
    public static Collator getNameComparator()
    {
        return nameComparator;
    }

    /**
     * The folder of the open project; "" when none is open.
     */
    public static String getProjectDirectory()
    {
        hms.model.Project project = ApplicationSettings.getProject();
        // Without an open project this is "", never null.
        return project == null ? "" : project.projectDirectory();
    }

    /**
     * The data-store parameter of a junction's local flow.
     */
    public static String getLocalFlowId()
    {
        return TimeSeriesTypeEnum.LOCAL_FLOW.getParameter();
    }

    public static String getSimulatedLocalFlowId()
    {
        return TimeSeriesTypeEnum.SIMULATED_LOCAL_FLOW.getParameter();
    }

    /**
     * The data-store parameters (C parts) of a reservoir's bottom, suspended and auxiliary
     * sediment.
     */
    public static String getBottomPartName()
    {
        return TimeSeriesTypeEnum.BOTTOM_SEDIMENT.getParameter();
    }

    public static String getSuspendedPartName()
    {
        return TimeSeriesTypeEnum.SUSPENDED_SEDIMENT.getParameter();
    }

    public static String getAuxiliaryPartName()
    {
        return TimeSeriesTypeEnum.AUXILIARY_SEDIMENT.getParameter();
    }

    /**
     * The data-store parameter (C part) of evapotranspiration.
     */
    public static String getPathPart()
    {
        // These strings are the C parts written to and looked up in the data store, so changing
        // one makes existing records unfindable.
        return "ET";
    }

    public static String atiColdRateParameter()
    {
        return "ATI-COLDRATE";
    }

    public static String atiMeltRateParameter()
    {
        return "ATI-MELTRATE";
    }

    public static String diameterPercentParameter()
    {
        return "DIAMETER-PERCENT FINER";
    }

    public static String distanceElevationParameter()
    {
        return "DISTANCE-ELEVATION";
    }

    public static String elevationAreaParameter()
    {
        return "ELEVATION-AREA";
    }

    public static String elevationConveyanceParameter()
    {
        return "ELEVATION-CONVEYANCE";
    }

    public static String elevationEvaporationParameter()
    {
        return "ELEVATION-PERCENT EVAPORATION";
    }

    public static String elevationStorageParameter()
    {
        return "ELEVATION-STORAGE";
    }

    public static String evaporationPatternParameter()
    {
        return "EVAPORATION PATTERN";
    }

    public static String groundmeltPatternParameter()
    {
        return "GROUNDMELT PATTERN";
    }

    public static String inflowDiversionParameter()
    {
        return "INFLOW-DIVERSION";
    }

    public static String interceptionPatternParameter()
    {
        return "INTERCEPTION PATTERN";
    }

    public static String percentPatternParameter()
    {
        return "PERCENT PATTERN";
    }

    public static String durationPrecipParameter()
    {
        return "DURATION-PRECIPITATION";
    }

    public static String precipEvaporationParameter()
    {
        return "PRECIPITATION-PERCENT EVAPORATION";
    }

    public static String percentTableParameter()
    {
        return "PERCENT GRAPH";
    }

    public static String probabilityDistributionParameter()
    {
        return "PROBABILITY DISTRIBUTION";
    }

    public static String stageFlowParameter()
    {
        return "STAGE-FLOW";
    }

    public static String storageOutflowParameter()
    {
        return "STORAGE-OUTFLOW";
    }

    public static String temperatureEvaporationParameter()
    {
        return "TEMPERATURE-POTENTIAL EVAPORATION";
    }

    public static String unitHydrographParameter()
    {
        return "UNIT HYDROGRAPH";
    }

    /**
     * The time as "ddMMMyyyy, HH:mm", or with withTime false its date only; "" when undefined.
     */
    public static String formatTime(HecTime time, boolean withTime)
    {
        if (time == null || !time.isDefined())
        {
            return "";
        }
        // The date is the text before the first comma: "ddMMMyyyy, HH:mm" gives "ddMMMyyyy".
        String text = time.toString();
        // Text without a comma is returned whole even when withTime is false.
        return withTime || text.indexOf(',') < 0 ? text : text.substring(0, text.indexOf(','));
    }

    /**
     * The data-store file a compute writes its results to; computing while it is set.
     */
    public static void setComputeDssFile(String fileName)
    {
        // Naming the file also marks a compute as running; setComputing(false) ends it but keeps
        // the file name.
        computeDssFile = fileName;
        computing = true;
    }

    public static void setComputing(boolean isComputing)
    {
        computing = isComputing;
    }
}
