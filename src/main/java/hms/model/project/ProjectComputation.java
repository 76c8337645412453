package hms.model.project;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.ModelException;
import hms.model.Project;
import hms.model.basin.BasinComputationMethod;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.FlowElement;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataChangeEvent;
import hms.model.data.DataReference;
import hms.model.data.DataSource;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesGageType;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.UnitConversion;
import hms.model.forecast.ReservoirReleaseForecastOption;
import hms.model.met.MetModel;
import hms.model.met.MetProxy;
import hms.model.met.MetRun;
import hms.model.met.et.EtMethodBase;
import hms.model.met.et.EtMethodDefinition;
import hms.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The compute driver. A compute begins, checks its time window, initializes the basin and
 * meteorologic models, counts its steps, computes the inputs (the precipitation of each subbasin)
 * and then the elements, upstream first, and stores and saves the results. A simulation run is
 * computed in one pass over its control specification's window; a forecast overrides the pass.
 */
public class ProjectComputation
{
    private final Project project;
    private ComputeRecord computeRecord;
    private Run run;
    private String basinName = "";
    private String metName = "";
    private ComputeProgress progress = new ComputeProgress();
    private BasinProxy basinProxy;
    private BasinModel basinModel;
    private MetProxy metProxy;
    private MetModel metModel;
    private List<FlowElement> elementList = new ArrayList<FlowElement>();
    private final HecTime computeTime = new HecTime(10);
    private HecTime inputStart = new HecTime(10);
    private HecTime computeStart = new HecTime(10);
    private HecTime computeEnd = new HecTime(10);
    /**
     * -1 until a compute succeeds; beginCompute resets it, so a compute that stops early leaves
     * -1.
     */
    private int status = -1;
    /** What a compute other than a run computes (a forecast), told of the compute's start and end. */
    private ComputableComponent component;

    public ProjectComputation(Project project, boolean dss6mode)
    {
        this.project = project;
        // Called from the constructor: an override runs before the subclass's own fields are
        // initialized.
        setDataFlag(dss6mode);
    }

    /**
     * The compute of a simulation run of the project.
     */
    public ProjectComputation(Project project, Run run)
    {
        this(project, false);
        this.run = run;
        basinName = run.getBasinName();
        metName = run.getMetName();
        TimeWindow control = null;
        // No break, so when several controls match, ignoring case, the last one wins. When none
        // matches the window stays null, and validateTimeWindow reports it.
        for (TimeWindow window : project.getControlList())
        {
            if (window.getName().equalsIgnoreCase(run.getControlName()))
            {
                control = window;
            }
        }
        computeRecord = new ComputeRecord(ComputeType.RUN, run.getName(), control);
    }

    /**
     * A compute of a run's models and control under the record's name (a point of a depth-area
     * analysis); the run's own results are left as they are.
     */
    protected ProjectComputation(Project project, Run run, ComputeRecord record)
    {
        this(project, run);
        // Clearing the run means beginCompute does not notify it and saveResults writes nothing
        // for it. Its basin and meteorologic names, read above, are still used.
        this.run = null;
        computeRecord = record;
    }

    /**
     * Sets how the data store is used; a run has nothing to set.
     */
    public void setDataFlag(boolean dss6Mode)
    {
    }

    /**
     * Saves the project being computed.
     */
    public void save()
    {
        project.saveAll();
    }

    public ComputeRecord getComputeRecord()
    {
        return computeRecord;
    }

    public String getRunName()
    {
        return computeRecord.getName();
    }

    public ComputeProgress getProgress()
    {
        return progress;
    }

    public void setProgress(ComputeProgress progress)
    {
        this.progress = progress;
    }

    /**
     * Computes; true when the compute succeeded.
     */
    public boolean compute()
    {
        // A plain run computes without seasonal adjustment.
        return runForecast(false);
    }

    /**
     * 0 after a successful compute, -1 otherwise.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Computes the elements again from the outflow of the sub-basin model; returns getStatus.
     */
    public int recomputeFromSubbasinOutflow()
    {
        computeElements(false);
        return status;
    }

    /**
     * The compute's log: the project's log file, appended to; null when it cannot be opened.
     */
    public PrintWriter openLogWriter()
    {
        try
        {
            // Opened for append, so each compute adds to the project log instead of replacing it.
            return new PrintWriter(new FileWriter(project.getProjectLogFileName(), true));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * One pass over the compute record's window, with the log open.
     */
    protected boolean runForecast(boolean seasonallyAdjust)
    {
        // Null when the log cannot be opened; it is passed on as is and closed only when present.
        PrintWriter logWriter = openLogWriter();
        ErrorProcessor.setLogFileStream(logWriter);
        HecTime startTime = new HecTime(0);
        try
        {
            startTime.setCurrent();
            ErrorProcessor.notifyError(10001, new Object[]{getRunName(), startTime.toString()}, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
            // Set before beginCompute, because computeStarted passes this time to the followers.
            setComputeTime(startTime);
            beginCompute();
            // The window is checked before any model is taken. The finally block still releases
            // whatever was taken.
            validateTimeWindow();
            initializeModels();
            TimeWindow tw = computeRecord.getTimeWindow();
            // For a run the input and compute windows share a start, so getComputationLagMinutes
            // is 0.
            setInputTimeWindow(tw.getStartTime(), tw.getEndTime());
            setComputeTimeWindow(tw.getStartTime(), tw.getEndTime());
            // Steps are counted after initializeModels has set the models, and before start resets
            // the counters.
            prepareSteps();
            progress.start();
            prepareCompute(seasonallyAdjust);
            computeInputs();
            computeElements(seasonallyAdjust);
            saveResults();
            progress.setComplete(true);
            HecTime endTime = new HecTime(0);
            endTime.setCurrent();
            ErrorProcessor.notifyError(10002, new Object[]{getRunName(), endTime.toString()}, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
            setComputeSuccess(true);
        }
        catch (ModelException me)
        {
            progress.setComplete(false);
            HecTime endTime = new HecTime(0);
            endTime.setCurrent();
            ErrorProcessor.notifyError(10003, new Object[]{getRunName(), endTime.toString()}, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
            setComputeSuccess(false);
            return false;
        }
        finally
        {
            // Runs on success and failure alike: proxies are released and followers hear that the
            // compute ended.
            endCompute();
            // The stream is detached before the writer closes, so no later report goes to a closed
            // writer.
            ErrorProcessor.setLogFileStream(null);
            if (logWriter != null)
            {
                logWriter.close();
            }
        }
        return true;
    }

    public void setComputeTime(HecTime time)
    {
        computeTime.set(time);
    }

    public HecTime getComputeTime()
    {
        return new HecTime(computeTime);
    }

    /**
     * The results of the run no longer hold; its followers hear that the compute begins.
     */
    protected void beginCompute()
    {
        status = -1;
        if (run != null)
        {
            project.notifyChanged(run.getName());
            ComputeTaskBase.computeStarted(run, computeTime);
        }
        if (component != null)
        {
            ComputeTaskBase.computeStarted(component, computeTime);
        }
    }

    /**
     * Releases the models the compute used.
     */
    protected void endCompute()
    {
        if (basinProxy != null)
        {
            basinProxy.release();
            // Nulled after release, so a repeated endCompute releases nothing twice.
            basinProxy = null;
        }
        if (metProxy != null)
        {
            metProxy.release();
            metProxy = null;
        }
        if (run != null)
        {
            ComputeTaskBase.computeEnded(run);
        }
        if (component != null)
        {
            ComputeTaskBase.computeEnded(component);
        }
    }

    public void setComputeSuccess(boolean success)
    {
        status = success ? 0 : -1;
    }

    /**
     * Reports what is wrong with a window; returns the number of problems.
     */
    protected int checkTimeWindow(HecTime start, HecTime end, int intervalMinutes)
    {
        int errors = 0;
        Object[] args = new Object[]{getRunName(), start.toString(), end.toString(), Integer.toString(intervalMinutes)};
        // Undefined times stop the checks at one problem, because the other checks need defined
        // times.
        if (!start.isDefined() || !end.isDefined())
        {
            ErrorProcessor.notifyError(10020, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            return 1;
        }
        // Equal start and end fail here but pass the next check (0 minutes), so such a window
        // counts 1 problem.
        if (!end.greaterThan(start))
        {
            ErrorProcessor.notifyError(10021, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errors++;
        }
        // The minutes of the window must be a whole number of intervals. 0:00 to 6:00 is 360
        // minutes: an interval of 60 or 90 passes, 100 fails, and zero or less always fails.
        if (intervalMinutes <= 0 || start.computeNumberIntervals(end, 1) % intervalMinutes != 0)
        {
            ErrorProcessor.notifyError(10022, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errors++;
        }
        return errors;
    }

    protected void validateTimeWindow()
    {
        TimeWindow tw = computeRecord.getTimeWindow();
        if (tw == null)
        {
            // No window: the same message as an undefined window, with empty times and interval.
            ErrorProcessor.notifyError(10020, new Object[]{getRunName(), "", "", ""}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            throw new ModelException();
        }
        if (checkTimeWindow(tw.getStartTime(), tw.getEndTime(), tw.getTimeInterval()) > 0)
        {
            throw new ModelException();
        }
    }

    /**
     * Takes the basin and meteorologic models and puts the basin's elements in compute order.
     */
    protected void initializeModels()
    {
        basinProxy = project.getBasinProxy(basinName);
        metProxy = project.getMetProxy(metName);
        // If only one proxy is found, it stays in its field and endCompute releases it.
        if (basinProxy == null || metProxy == null)
        {
            ErrorProcessor.notifyError(10031, new Object[]{getRunName(), basinName, metName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            throw new ModelException();
        }
        basinModel = takeBasinModel(basinProxy);
        metModel = metProxy.getModel();
        elementList = basinModel.computeOrder(basinModel.getElements(ComponentType.UNSPECIFIED));
        for (FlowElement element : elementList)
        {
            element.setProjectComputation(this);
            // Each element stores its results in this run's data-store file, under the upper-cased
            // basin name.
            element.setDssLocation(basinName.toUpperCase(), getResultsTarget());
        }
        // Data sets are applied after every element knows its computation.
        processDataSets(elementList, computeRecord);
    }

    /**
     * The basin model the compute uses: the model of the proxy, which the compute releases.
     */
    protected BasinModel takeBasinModel(BasinProxy proxy)
    {
        return proxy.getModel();
    }

    public BasinModel getBasinModel()
    {
        return basinModel;
    }

    /**
     * The meteorologic model with the data it reads for the elements computed.
     */
    public MeteorologicInputs getMeteorologicModel()
    {
        return new MeteorologicInputs();
    }

    /**
     * The basin's elements in compute order.
     */
    public List getElementList()
    {
        return elementList;
    }

    /**
     * The window of the inputs.
     */
    protected void setInputTimeWindow(HecTime start, HecTime end)
    {
        inputStart = new HecTime(start);
    }

    /**
     * The window the elements compute next.
     */
    protected void setComputeTimeWindow(HecTime start, HecTime end)
    {
        computeStart = new HecTime(start);
        computeEnd = new HecTime(end);
        // The count includes both ends of the window: 6 intervals give 7 values.
        int count = start.computeNumberIntervals(end, getComputationTimeInterval()) + 1;
        for (FlowElement element : elementList)
        {
            element.setTimeWindow(start, end, count);
        }
    }

    public HecTime getStartTime()
    {
        return new HecTime(computeStart);
    }

    public HecTime getEndTime()
    {
        return new HecTime(computeEnd);
    }

    /**
     * Minutes between the steps of the compute.
     */
    public int getComputationTimeInterval()
    {
        return computeRecord.getTimeWindow().getTimeInterval();
    }

    /**
     * Minutes from the start of the inputs to the start of the window computed now.
     */
    public int getComputationLagMinutes()
    {
        // Minutes, because the interval given is 1.
        return inputStart.computeNumberIntervals(computeStart, 1);
    }

    protected void prepareSteps()
    {
        progress.setComputation(this);
        // The total adds the meteorologic and basin steps. computeInputs takes one step per
        // subbasin.
        progress.setTotalSteps(metModel.countSteps(elementList) + basinModel.countSteps(elementList));
    }

    protected void prepareCompute(boolean seasonallyAdjust)
    {
        for (FlowElement element : elementList)
        {
            element.prepareCompute();
        }
    }

    /**
     * The precipitation of each subbasin from its gage in the meteorologic model, and its
     * evapotranspiration from the model's method.
     */
    protected void computeInputs()
    {
        for (FlowElement element : elementList)
        {
            if (!(element instanceof BasinComputationMethod))
            {
                continue;
            }
            // A missing gage name, an unknown data source and an unreadable series all give error
            // 10012 and stop the compute.
            String gageName = metModel.getPrecipGage(element.getName());
            DataSource gage = gageName == null ? null : ApplicationSettings.getDataSource(gageName, TimeSeriesGageType.PRECIP_GAGE);
            double[] values = gage == null ? null : gage.read(computeStart, computeEnd, getComputationTimeInterval());
            if (values == null)
            {
                ErrorProcessor.notifyError(10012, new Object[]{element.getName(), gageName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                throw new ModelException();
            }
            ((BasinComputationMethod) element).getPrecipitation().setRunContext(this);
            ((BasinComputationMethod) element).getPrecipitation().setValues(values);
            ((BasinComputationMethod) element).getPrecipitation().store();
            // Evapotranspiration follows the stored precipitation, and the step counts only after
            // both.
            computeEvapotranspiration(element);
            stepDone();
        }
    }

    /**
     * The evapotranspiration of a subbasin at the end of each interval of the window (mm), from a
     * copy of the meteorologic model's method for it, stored with the run's results. Errors of the
     * method's parameters stop the compute.
     */
    private void computeEvapotranspiration(FlowElement element)
    {
        EtMethodDefinition definition = metModel.getEtMethod();
        if (definition == null)
        {
            // No method: no evapotranspiration is stored, and it is not an error.
            return;
        }
        // Each subbasin gets its own copy, so method state is never shared between subbasins.
        EtMethodBase method = definition.copyMethod(definition.getMethod(), new MetRun(element.getName(), this));
        try
        {
            // A parameter error stops the compute before initialize; the finally block still
            // disposes the copy.
            if (method.countErrors() > 0)
            {
                throw new ModelException();
            }
            method.initialize();
            method.loadData();
            int interval = getComputationTimeInterval();
            // One value per interval with none at the start. Six hourly intervals give 6 values,
            // stamped 1:00 to 6:00, one fewer than the elements' count.
            double[] values = new double[computeStart.computeNumberIntervals(computeEnd, interval)];
            HecTime time = new HecTime(computeStart);
            for (int i = 0; i < values.length; i++)
            {
                // The time advances first, so each value belongs to the end of its interval.
                time.addMinutes(interval);
                method.computeStep(i, time, interval);
                values[i] = method.getCurrentValue();
            }
            HecTime firstEnd = new HecTime(computeStart);
            firstEnd.addMinutes(interval);
            ReservoirData series = new ReservoirData(DssDataType.PER_CUM, 2, new UnitConversion("MM", "IN", UnitConversion.getFactor(101, 201)));
            series.setType(TimeSeriesTypeEnum.POTENTIAL_ET);
            series.setTimeWindow(firstEnd, computeEnd, values.length);
            series.setDssPath(basinName.toUpperCase(), element.getDssKey(), TimeSeriesTypeEnum.POTENTIAL_ET.getParameter(), getResultsTarget());
            series.setRunContext(this);
            series.setValues(values);
            series.store();
        }
        finally
        {
            method.dispose();
        }
    }

    /**
     * Computes each element in order; an element that fails stops the compute.
     */
    protected void computeElements(boolean seasonallyAdjust)
    {
        for (FlowElement element : elementList)
        {
            // Only a negative result is a failure; zero or more goes on to the next element.
            if (element.compute() < 0)
            {
                ErrorProcessor.notifyError(10030, new Object[]{getRunName(), element.getName()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                throw new ModelException();
            }
        }
    }

    /**
     * The data-store file of the results: "<run>.dss" in the project folder.
     */
    public String getResultsTarget()
    {
        return new File(project.projectDirectory(), StringUtil.toFileName(getRunName(), ".dss")).getPath();
    }

    /**
     * The elements stored their series as they computed; the run records its compute time and
     * writes its results file with the time of each element.
     */
    protected void saveResults()
    {
        // Null for record-based computes and forecasts, so only a run records its time and writes
        // results.
        if (run != null)
        {
            run.setLastComputeTime(computeTime);
            run.getResults().update(elementList, computeTime);
            run.getResults().save();
        }
    }

    /**
     * The F part of the series the compute stores: "RUN:" and its name.
     */
    public String getFPart()
    {
        // Upper-cased: a run named "Storm 1" gives "RUN:STORM 1".
        return "RUN:" + getRunName().toUpperCase();
    }

    /**
     * One step of the compute is done.
     */
    public void stepDone()
    {
        progress.step();
    }

    /**
     * Whether the forecast part of a forecast is computed; a run has none.
     */
    public boolean isRunning()
    {
        return false;
    }

    /**
     * What a forecast does with missing reservoir releases; a run has no such option.
     */
    public ReservoirReleaseForecastOption getReleaseOption()
    {
        return null;
    }

    /**
     * Points the data the elements and the meteorologic model read at the compute's data sets; a
     * run reads the project's own data.
     */
    protected void processDataSets(List basinElementList, ComputeRecord computeRecord)
    {
    }

    /**
     * The data of the basin elements is left as the project gives it.
     */
    protected boolean isElementDataSkipped()
    {
        return false;
    }

    /**
     * The compute of something other than a run (a forecast): its record, names the window, the
     * basin and meteorologic models; the component hears of the compute's start and end.
     */
    public void setComputeRecord(ComputeRecord record, ComputableComponent computed, String basin, String met)
    {
        computeRecord = record;
        // Keeps run as it was; the component hears the compute's start and end from beginCompute
        // and endCompute.
        component = computed;
        basinName = basin;
        metName = met;
    }

    /**
     * The meteorologic model of the compute as its driver sees it: the steps of its inputs and
     * the data of the project it reads for the elements computed (the precipitation gage of each
     * subbasin and the data of its evapotranspiration method).
     */
    public class MeteorologicInputs
    {
        public int countSteps(List basins)
        {
            // Reads the driver's current models, so it works only after initializeModels has set
            // them.
            return metModel.countSteps(basins);
        }

        /**
         * The data the model reads for the elements.
         */
        public DataChangeEvent getDataReferences()
        {
            DataChangeEvent event = new DataChangeEvent();
            for (FlowElement element : elementList)
            {
                // Only subbasins have a precipitation gage; a null name adds no reference.
                String gage = element instanceof BasinComputationMethod ? metModel.getPrecipGage(element.getName()) : null;
                if (gage != null)
                {
                    event.addReference(new DataReference(event, gage, TimeSeriesGageType.PRECIP_GAGE));
                }
            }
            if (metModel.getEtMethod() != null)
            {
                metModel.getEtMethod().addDataReferences(event);
            }
            return event;
        }
    }
}
