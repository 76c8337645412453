/*
 * Loads a project from its project file and writes it back. Read splits the file into blocks,
 * takes the project's name from the first, and hands every block, the first included, to
 * readBlock, which sorts it by its key: basin and meteorologic models become proxies, controls are
 * read at once, runs go to the RunManager, gages and tables become data entries, and the other
 * computes are kept as raw records. The forecast, optimization, uncertainty and depth-area
 * managers are built from those records on first request. saveProject writes the blocks again in a
 * fixed order, with each component's file name as it was read.
 */
package hms.model;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.Version;
import hms.model.basin.BasinProxy;
import hms.model.data.DataCatalog;
import hms.model.data.DataSource;
import hms.model.data.PairedDataTable;
import hms.model.data.PairedDataType;
import hms.model.data.TimeSeriesGageType;
import hms.model.met.MetProxy;
import hms.model.montecarlo.MonteCarloManager;
import hms.model.project.optimizer.OptimizerTrialManager;
import hms.model.project.ComputeType;
import hms.model.project.ProjectAdapter;
import hms.model.project.ProjectNotifier;
import hms.model.project.RunManager;
import hms.model.project.TimeWindow;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An open project: a folder holding the project file "<name>.hms" and the files it lists. The
 * project file has a "Project:" block, then one block per basin model, meteorologic model,
 * control specification, run, forecast, uncertainty analysis, optimization trial and depth-area
 * analysis, and one per gage and paired-data table of the data store.
 */
public class Project implements ProjectNotifier, com.ixnebex.model.Project
{
    /** Block keys of the computes other than runs, as written. */
    private static final Map<String, ComputeType> COMPUTE_KEYS = new LinkedHashMap<String, ComputeType>();

    /**
     * Insertion order in this LinkedHashMap sets the order in which compute blocks are written and
     * their names are listed; a heading matches a key ignoring case and blanks, so
     * "DepthAreaAnalysis" matches "Depth Area Analysis".
     */
    static
    {
        COMPUTE_KEYS.put("Forecast", ComputeType.FORECAST);
        COMPUTE_KEYS.put("Optimization Trial", ComputeType.TRIAL);
        COMPUTE_KEYS.put("Uncertainty Analysis", ComputeType.MONTE_CARLO);
        COMPUTE_KEYS.put("Depth Area Analysis", ComputeType.DEPTH_AREA);
    }

    private final String name;
    private final String directory;
    private String description = "";
    private final List<BasinProxy> basins = new ArrayList<BasinProxy>();
    private final List<MetProxy> metModels = new ArrayList<MetProxy>();
    private final List<TimeWindow> controls = new ArrayList<TimeWindow>();
    private final RunManager runManager = new RunManager(this);
    /**
     * Null until getForecastManager is first called; saveProject writes forecasts through it only
     * when it exists.
     */
    private hms.model.forecast.ForecastManager forecastManager;
    private MonteCarloManager monteCarloManager;
    private OptimizerTrialManager optimizerManager;
    /**
     * A copy-on-write list, so an adapter may add or remove adapters while notifyChanged walks it.
     */
    private final List<ProjectAdapter> adapters = new CopyOnWriteArrayList<ProjectAdapter>();
    private final List<DataSource> gages = new ArrayList<DataSource>();
    private final List<PairedDataTable> tables = new ArrayList<PairedDataTable>();
    /** Blocks of the other computes by block key, then by name. */
    private final Map<String, Map<String, List<ParameterRecord>>> computes = new LinkedHashMap<String, Map<String, List<ParameterRecord>>>();
    /** File names of the components as the project file gives them. */
    private final Map<Object, String> fileNames = new HashMap<Object, String>();
    private hms.model.project.analysis.AnalysisManager analysisManager;

    /**
     * Every compute key gets an empty map here, so the managers' computes.get calls never return
     * null, even for a project with no such blocks.
     */
    public Project(String name, String directory, String description)
    {
        this.name = name;
        this.directory = directory;
        this.description = description;
        for (String key : COMPUTE_KEYS.keySet())
        {
            computes.put(key, new LinkedHashMap<String, List<ParameterRecord>>());
        }
    }

    /**
     * Reads a project file and the component files it lists; "$(name)" in a file name is replaced
     * by the value given for that parameter. Returns null when the project file cannot be read.
     */
    public static Project read(File file, Map<String, String> parameters)
    {
        // A missing or unreadable file, an empty one, or one whose first record is not "Project"
        // gives null.
        List<List<ParameterRecord>> blocks = StringUtil.readBlocks(file);
        if (blocks == null || blocks.isEmpty() || !blocks.get(0).get(0).name.equalsIgnoreCase("Project"))
        {
            return null;
        }
        // The absolute parent folder, against which relative file names in the blocks are
        // resolved.
        String directory = file.getAbsoluteFile().getParent();
        // The description starts empty and is filled when the loop below reads the first block's
        // Description record.
        Project project = new Project(blocks.get(0).get(0).value, directory, "");
        for (List<ParameterRecord> block : blocks)
        {
            project.readBlock(block.get(0), block.subList(1, block.size()), parameters);
        }
        return project;
    }

    private void readBlock(ParameterRecord heading, List<ParameterRecord> records, Map<String, String> parameters)
    {
        String key = heading.name;
        String componentDescription = "";
        String fileName = "";
        String pathname = "";
        String dataType = "";
        // A later record of the same name overwrites an earlier one, so the last Description or
        // Filename in a block wins.
        for (ParameterRecord record : records)
        {
            if (record.name.equalsIgnoreCase("Description")) componentDescription = record.value;
            else if (record.name.equalsIgnoreCase("Filename")) fileName = record.value;
            else if (record.name.equalsIgnoreCase("Pathname")) pathname = record.value;
            else if (record.name.equalsIgnoreCase("GageType") || record.name.equalsIgnoreCase("TableType")) dataType = record.value;
        }
        // Each "$(key)" is replaced by its value in map order; with Filename "$(area)/a.basin" and
        // area=north, the path becomes "north/a.basin", then is taken relative to the project
        // folder.
        String path = fileName;
        for (Map.Entry<String, String> parameter : parameters.entrySet())
        {
            path = path.replace("$(" + parameter.getKey() + ")", parameter.getValue());
        }
        File file = new File(path).isAbsolute() ? new File(path) : new File(directory, path);
        // Stays null for the project, run and compute blocks, which keep no file name.
        Object component = null;
        if (key.equalsIgnoreCase("Project"))
        {
            description = componentDescription;
        }
        else if (key.equalsIgnoreCase("Basin"))
        {
            component = new BasinProxy(heading.value, componentDescription, file);
            basins.add((BasinProxy) component);
        }
        else if (key.equalsIgnoreCase("Meteorology"))
        {
            component = new MetProxy(heading.value, componentDescription, file);
            metModels.add((MetProxy) component);
        }
        else if (key.equalsIgnoreCase("Control"))
        {
            TimeWindow control = new TimeWindow(heading.value, componentDescription, file);
            // A control that cannot be read is still added to the project after the error is
            // reported.
            if (!control.read())
            {
                ErrorProcessor.notifyError(16010, new Object[]{heading.value, file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            }
            component = control;
            controls.add(control);
        }
        else if (key.equalsIgnoreCase("Run"))
        {
            runManager.readRun(heading.value, records);
        }
        else if (key.equalsIgnoreCase("Gage"))
        {
            // The gage keeps the substituted full path, while the file name written on save is the
            // raw one kept below.
            component = new DataSource(heading.value, TimeSeriesGageType.fromString(dataType), file.getPath(), pathname);
            gages.add((DataSource) component);
        }
        else if (key.equalsIgnoreCase("Table"))
        {
            component = new PairedDataTable(heading.value, PairedDataType.fromString(dataType), file.getPath(), pathname);
            tables.add((PairedDataTable) component);
        }
        else
        {
            // A heading that matches no compute key is skipped without notice.
            for (String computeKey : computes.keySet())
            {
                if (key.equalsIgnoreCase(StringUtil.removeBlanks(computeKey)))
                {
                    // A copy of the records, so the stored block does not depend on the list read
                    // from the file; a second block of the same name replaces the first.
                    computes.get(computeKey).put(heading.value, new ArrayList<ParameterRecord>(records));
                }
            }
        }
        if (component != null)
        {
            // The file name is kept as written, before "$(...)" substitution, so saving reproduces
            // the original placeholders.
            fileNames.put(component, fileName);
        }
    }

    public String name()
    {
        return name;
    }

    public String projectDirectory()
    {
        return directory;
    }

    /**
     * The project file, "<name>.hms" in the project folder.
     */
    public File getProjectFile()
    {
        // For the name "Creek" in folder "/p" this is "/p/Creek.hms"; the log file beside it is
        // "Creek.log".
        return new File(directory, name + ".hms");
    }

    public String getProjectLogFileName()
    {
        return new File(directory, name + ".log").getPath();
    }

    public List<BasinProxy> getBasinProxyList()
    {
        // A copy, so callers cannot add or remove basins from the project through the returned
        // list.
        return new ArrayList<BasinProxy>(basins);
    }

    public List<String> getBasinNameList()
    {
        List<String> names = new ArrayList<String>();
        for (BasinProxy proxy : basins)
        {
            names.add(proxy.getName());
        }
        return names;
    }

    /**
     * The basin model of that name, or null.
     */
    public BasinProxy getBasinProxy(String basinName)
    {
        for (BasinProxy proxy : basins)
        {
            // Names are compared by the data catalog's comparator, and the first match in file
            // order is returned.
            if (DataCatalog.getNameComparator().equals(proxy.getName(), basinName))
            {
                return proxy;
            }
        }
        return null;
    }

    public boolean isBasinInList(String basinName)
    {
        return getBasinProxy(basinName) != null;
    }

    public boolean isMetInList(String metName)
    {
        return getMetProxy(metName) != null;
    }

    /**
     * The meteorologic model of that name, or null.
     */
    public MetProxy getMetProxy(String metName)
    {
        for (MetProxy proxy : metModels)
        {
            if (DataCatalog.getNameComparator().equals(proxy.getName(), metName))
            {
                return proxy;
            }
        }
        return null;
    }

    public void addAdapter(ProjectAdapter adapter)
    {
        adapters.add(adapter);
    }

    public void removeAdapter(ProjectAdapter adapter)
    {
        adapters.remove(adapter);
    }

    /**
     * Tells the adapters that the component of that name changes.
     */
    public void notifyChanged(String componentName)
    {
        for (ProjectAdapter adapter : adapters)
        {
            // Every adapter gets the name and decides itself whether it concerns it.
            adapter.handleMatch(componentName);
        }
    }

    public List<MetProxy> getMetProxyList()
    {
        return new ArrayList<MetProxy>(metModels);
    }

    public List<TimeWindow> getControlList()
    {
        return new ArrayList<TimeWindow>(controls);
    }

    /**
     * The gage of that name and kind, or null.
     */
    public DataSource getDataSource(String gageName, TimeSeriesGageType type)
    {
        for (DataSource gage : gages)
        {
            // Both kind and name must match, so two gages may share a name if their kinds differ.
            if (gage.getType() == type && DataCatalog.getNameComparator().equals(gage.getName(), gageName))
            {
                return gage;
            }
        }
        return null;
    }

    /**
     * The paired-data table of that name and kind, or null.
     */
    public PairedDataTable getPairedDataTable(String tableName, PairedDataType type)
    {
        for (PairedDataTable table : tables)
        {
            if (table.getType() == type && DataCatalog.getNameComparator().equals(table.getName(), tableName))
            {
                return table;
            }
        }
        return null;
    }

    /**
     * The runs of the given class: the things of the project a user computes one by one.
     */
    public List getManagerListForType(Class type)
    {
        // Collects every run that is an instance of the given class, in the RunManager's order; a
        // class no run has gives an empty list.
        List<Object> list = new ArrayList<Object>();
        for (hms.model.project.Run run : runManager.getRuns())
        {
            if (type.isInstance(run))
            {
                list.add(run);
            }
        }
        return list;
    }

    /**
     * The uncertainty analyses of the project's "Uncertainty Analysis:" blocks.
     */
    public synchronized MonteCarloManager getMonteCarloManager()
    {
        if (monteCarloManager == null)
        {
            // The manager gets the project's own map of blocks, not a copy. Synchronized so that
            // only one manager is ever made.
            monteCarloManager = new MonteCarloManager(this, computes.get("Uncertainty Analysis"));
        }
        return monteCarloManager;
    }

    /**
     * The optimization trials of the project's "Optimization Trial:" blocks.
     */
    public synchronized OptimizerTrialManager basinOptimizerManager()
    {
        if (optimizerManager == null)
        {
            optimizerManager = new OptimizerTrialManager(this, computes.get("Optimization Trial"));
        }
        return optimizerManager;
    }

    public RunManager getRunManager()
    {
        return runManager;
    }

    /**
     * Names of the project's forecasts, optimization trials, uncertainty or depth-area analyses;
     * for RUN, the names of its runs.
     */
    public List<String> getComputeNames(ComputeType type)
    {
        List<String> names = new ArrayList<String>();
        // Runs live in the RunManager, not in computes, so RUN is handled apart; no COMPUTE_KEYS
        // entry has RUN, so the loop below adds nothing for it.
        if (type == ComputeType.RUN)
        {
            for (hms.model.project.Run run : runManager.getRuns())
            {
                names.add(run.getName());
            }
        }
        for (Map.Entry<String, ComputeType> entry : COMPUTE_KEYS.entrySet())
        {
            if (entry.getValue() == type)
            {
                names.addAll(computes.get(entry.getKey()).keySet());
            }
        }
        return names;
    }

    /**
     * The project's depth-area analyses, made from their blocks on first use.
     */
    public synchronized hms.model.project.analysis.AnalysisManager getAnalysisManager()
    {
        if (analysisManager == null)
        {
            analysisManager = new hms.model.project.analysis.AnalysisManager();
            // Built only on the first call; one definition per "Depth Area Analysis" block, in
            // file order.
            for (Map.Entry<String, List<ParameterRecord>> block : computes.get("Depth Area Analysis").entrySet())
            {
                analysisManager.add(new hms.model.project.analysis.DepthAreaDefinition(this, block.getKey(), block.getValue()));
            }
        }
        return analysisManager;
    }

    /**
     * Writes the project file; false when it cannot be written.
     */
    public boolean saveProject()
    {
        File file = getProjectFile();
        // Opening fails with an IOException when the file cannot be created; try-with-resources
        // closes the writer on every path.
        try (PrintWriter out = new PrintWriter(file))
        {
            out.println("Project: " + name);
            out.println("     Description: " + description);
            out.println("     Version: " + Version.getVersion(3));
            out.println("End:");
            out.println();
            for (BasinProxy basin : basins)
            {
                writeComponent(out, "Basin", basin.getName(), basin.getDescription(), basin);
            }
            for (MetProxy met : metModels)
            {
                writeComponent(out, "Meteorology", met.getName(), met.getDescription(), met);
            }
            for (TimeWindow control : controls)
            {
                writeComponent(out, "Control", control.getName(), control.getDescription(), control);
            }
            // Runs are written by the RunManager between controls and gages, in the same place
            // order that read accepts.
            runManager.write(out);
            for (DataSource gage : gages)
            {
                // writeComponent leaves a gage or table block open so its type and pathname lines
                // follow before "End:".
                writeComponent(out, "Gage", gage.getName(), "", gage);
                out.println("     Gage Type: " + gage.getType());
                out.println("     Pathname: " + gage.getPathname());
                out.println("End:");
                out.println();
            }
            for (PairedDataTable table : tables)
            {
                writeComponent(out, "Table", table.getName(), "", table);
                out.println("     Table Type: " + table.getType());
                out.println("     Pathname: " + table.getPathname());
                out.println("End:");
                out.println();
            }
            for (Map.Entry<String, Map<String, List<ParameterRecord>>> kind : computes.entrySet())
            {
                for (Map.Entry<String, List<ParameterRecord>> compute : kind.getValue().entrySet())
                {
                    // Once a forecast manager exists, each forecast writes its own block from its
                    // current state instead of the records read from the file.
                    if (kind.getKey().equals("Forecast") && forecastManager != null)
                    {
                        forecastManager.getForecast(compute.getKey()).write(out);
                        continue;
                    }
                    out.println(kind.getKey() + ": " + compute.getKey());
                    for (ParameterRecord record : compute.getValue())
                    {
                        // Raw records go back as read, indented five blanks, keeping the layout of
                        // the block format.
                        out.println("     " + record.name + ": " + record.value);
                    }
                    out.println("End:");
                    out.println();
                }
            }
            // PrintWriter hides write errors; checkError flushes and reports them, and throwing
            // here sends them to the same catch as an open failure.
            if (out.checkError())
            {
                throw new IOException(file.getPath());
            }
            return true;
        }
        catch (IOException e)
        {
            // On any write failure the user sees error 16011 with the project's name and path, and
            // false is returned.
            ErrorProcessor.notifyError(16011, new Object[]{name, file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            return false;
        }
    }

    private void writeComponent(PrintWriter out, String key, String componentName, String componentDescription, Object component)
    {
        out.println(key + ": " + componentName);
        out.println("     Description: " + componentDescription);
        out.println("     Filename: " + fileNames.get(component));
        // Data sources and tables have lines of their own to add, so their blocks are closed by
        // the caller.
        if (!(component instanceof DataSource || component instanceof PairedDataTable))
        {
            out.println("End:");
            out.println();
        }
    }

    /**
     * Writes the project file and every changed model; 0 when all were written, -1 otherwise.
     */
    public int saveAll()
    {
        // The non-short-circuit &= lets every basin and meteorologic model be saved even after an
        // earlier save fails; any failure makes the result -1.
        boolean saved = saveProject();
        for (BasinProxy basin : basins)
        {
            saved &= basin.save();
        }
        for (MetProxy met : metModels)
        {
            saved &= met.save();
        }
        return saved ? 0 : -1;
    }

    public String toString()
    {
        return name;
    }

    /**
     * The project's forecasts, made from its "Forecast:" blocks on first use.
     */
    public synchronized hms.model.forecast.ForecastManager getForecastManager()
    {
        // Built on first request from the "Forecast" blocks; from then on saveProject writes
        // forecasts from this manager.
        if (forecastManager == null)
        {
            forecastManager = new hms.model.forecast.ForecastManager(this, computes.get("Forecast"));
        }
        return forecastManager;
    }

    /**
     * The gages of that kind, in the order of the project file.
     */
    public List<DataSource> getGages(TimeSeriesGageType type)
    {
        // A new list on each call; a kind with no gages gives an empty list.
        List<DataSource> list = new ArrayList<DataSource>();
        for (DataSource gage : gages)
        {
            if (gage.getType() == type)
            {
                list.add(gage);
            }
        }
        return list;
    }
}
