package hms.model.data;

import hms.Hms;
import hms.compute.ResultsManager;
import hms.model.Project;
import hms.model.basin.BasinProxy;
import hms.model.project.ComputeRecord;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the user has chosen in the program: the basin model and elements selected, the last
 * compute, and the program's settings (unit system and decimal places of results).
 */
public class ApplicationSettings
{
    private boolean dss6Mode;
    private boolean adjustmentForced;
    /**
     * The one instance of the settings, made when the class loads.
     */
    private static final ApplicationSettings instance = new ApplicationSettings();
    private static ResultsManager resultsManager;
    /**
     * 2 is metric, so results are metric until this changes.
     */
    private int unitSystem = 2;
    private int precision = 2;
    private int flowPrecision = 1;
    private int storagePrecision = 2;
    private int elevationPrecision = 2;

    /**
     * Captures the name between "$(" and ")": "$(DATA)/x.dss" gives "DATA".
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$\\(([^)]+)\\)");
    private static BasinProxy basinProxy;
    private static Object[] selectedElements = new Object[0];
    private static ComputeRecord lastCompute;

    /**
     * The program's settings.
     */
    public static ApplicationSettings getInstance()
    {
        return instance;
    }

    /**
     * Debug output of the program, on with -DHMS.debug=true.
     */
    public static boolean isDebug()
    {
        // Boolean.getBoolean is true only when the property reads "true", ignoring case.
        return Boolean.getBoolean("HMS.debug");
    }

    /**
     * The compute managers of the open project.
     */
    public static ResultsManager getResultsManager()
    {
        return resultsManager;
    }

    public static void setResultsManager(ResultsManager manager)
    {
        resultsManager = manager;
    }

    /**
     * 1 English, 2 metric.
     */
    public int getUnitSystem()
    {
        return unitSystem;
    }

    /**
     * Decimal places of results in general, of flows, storages and elevations.
     */
    public int getPrecision()
    {
        return precision;
    }

    public int getFlowPrecision()
    {
        return flowPrecision;
    }

    public int getStoragePrecision()
    {
        return storagePrecision;
    }

    public int getElevationPrecision()
    {
        return elevationPrecision;
    }

    /**
     * The open project, or null.
     */
    public static Project getProject()
    {
        // Checked first because there is no engine before one starts.
        return Hms.hmsEngine() == null ? null : Hms.hmsEngine().project();
    }

    /**
     * The open project's gage of that name and kind, or null.
     */
    public static DataSource getDataSource(String name, TimeSeriesGageType type)
    {
        Project project = getProject();
        return project == null ? null : project.getDataSource(name, type);
    }

    /**
     * The open project's paired-data table of that name and kind, or null.
     */
    public static PairedDataTable getPairedDataTable(String name, PairedDataType type)
    {
        Project project = getProject();
        return project == null ? null : project.getPairedDataTable(name, type);
    }

    /**
     * The open project's annual pattern of that name and kind, or null.
     */
    public static AnnualPattern getAnnualPattern(String name, PairedDataType type)
    {
        PairedDataTable table = getPairedDataTable(name, type);
        return table == null ? null : new AnnualPattern(table);
    }

    /**
     * The most intervals a gage is read in at once (-DHMS.chunk.size, 10000 unless set).
     */
    public int getChunkSize()
    {
        // Integer.getInteger also falls back to 10000 when the property is not a number.
        return Integer.getInteger("HMS.chunk.size", 10000);
    }

    /**
     * The basin model selected in the project tree, or null.
     */
    public static BasinProxy getBasinProxy()
    {
        return basinProxy;
    }

    public static Object[] getSelectedElements()
    {
        return selectedElements;
    }

    public static void setSelection(BasinProxy proxy, Object[] elements)
    {
        basinProxy = proxy;
        // The array is kept as given, so later changes by the caller show through.
        selectedElements = elements;
    }

    public static ComputeRecord getLastCompute()
    {
        return lastCompute;
    }

    public static void setLastCompute(ComputeRecord record)
    {
        lastCompute = record;
        // Stored before firing, so listeners that call getLastCompute see the new record.
        ComputeEventListenerBase.fire(record, ApplicationSettings.class);
    }

    /**
     * The parameters "$(name)" that the file names of a project's file refer to; the user
     * supplies their values when the project opens.
     */
    public static HashSet getMissingParameters(String projectName, String directory)
    {
        HashSet<String> missing = new HashSet<String>();
        try
        {
            // Reads the whole "<projectName>.hms" file in that directory. A name used many times
            // is listed once.
            Matcher matcher = PARAMETER.matcher(Files.readString(new File(directory, projectName + ".hms").toPath()));
            while (matcher.find())
            {
                missing.add(matcher.group(1));
            }
        }
        catch (IOException e)
        {
            // an unreadable project names no parameters; the loader reports the file
        }
        return missing;
    }

    /**
     * The settings that say how the data of computes is read.
     */
    public static ApplicationSettings getDataManager()
    {
        return getInstance();
    }

    /**
     * Whether a forecast's data store is read in the older format; a setting only.
     */
    public void setDss6Mode(hms.model.forecast.Forecast forecast, boolean dss6Mode)
    {
        this.dss6Mode = dss6Mode;
    }

    /**
     * Forecasts compute with seasonal adjustment whatever their own setting; off by default.
     */
    public boolean isAdjustmentForced()
    {
        return adjustmentForced;
    }

    /**
     * The grid set of that name, or null: no project file of the program holds grid sets.
     */
    public static GridMapping getGridMapping(String name)
    {
        return null;
    }

    /**
     * The parameter grid of that name and kind, or null: no project file of the program holds
     * parameter grids.
     */
    public static ParameterGrid getParameterGrid(String name, ParameterGridType type)
    {
        return null;
    }

    /**
     * The open project's gages of that kind; none without a project.
     */
    public static java.util.List<DataSource> getGagesOfType(TimeSeriesGageType type)
    {
        Project project = getProject();
        // A new empty list on each call without a project.
        return project == null ? new java.util.ArrayList<DataSource>() : project.getGages(type);
    }
}
