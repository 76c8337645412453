package hms.model.project.optimizer;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.compute.TrialFraResults;
import hms.model.ModelException;
import hms.model.Project;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.CalibrationModel;
import hms.model.basin.CalibrationVariable;
import hms.model.basin.FlowElement;
import hms.model.basin.MethodCalibrationVariable;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComputableComponent;
import hms.model.project.ComputeTaskBase;
import hms.model.project.ComputeType;
import hms.model.project.Run;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.BOBYQAOptimizer;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;

/**
 * An optimization trial: the calibration variables (method parameters of basin elements) are
 * searched within their bounds for the values whose compute of the simulation run fits the
 * observed flow of one element best. One variable is searched with Brent's method, several with
 * BOBYQA (commons-math3); each evaluation is a compute of the run (TrialSimulation). The series of
 * the best fit are stored under the trial's name and its results are kept like a run's. It is an
 * "Optimization Trial:" block of the project file:
 * <pre>
 *      Run: (simulation run)
 *      Element: (element with an Observed Flow Gage)
 *      Objective Function: Sum of Squared Residuals | Sum of Absolute Residuals
 *      Tolerance: (of the variables, default 0.001)
 *      Maximum Iterations: (evaluations, default 100)
 *      Calibration Variable: Method       one group per variable, as CalibrationVariable reads it
 *      ...
 *      End Calibration Variable:
 * </pre>
 */
public class OptimizerTrial implements ComputableComponent, CalibrationModel
{
    /** Objective function: sum over the steps of the squared differences of simulated and observed flow. */
    public static final String SQUARED_RESIDUALS = "Sum of Squared Residuals";
    /** Objective function: sum over the steps of the absolute differences of simulated and observed flow. */
    public static final String ABSOLUTE_RESIDUALS = "Sum of Absolute Residuals";

    private final Project project;
    private final String name;
    private OptimizerTrialManager manager;
    private String runName = "";
    private String elementName = "";
    private String objective = SQUARED_RESIDUALS;
    private double tolerance = 0.001;
    private int maximumIterations = 100;
    private final List<CalibrationVariable> variables = new ArrayList<CalibrationVariable>();
    private String lastComputeTime = "";
    private BasinModel lastBasinModel;
    private TrialFraResults results;
    private double[] best;
    private double bestObjective;

    /**
     * The trial of that name of the project.
     */
    public OptimizerTrial(Project project, String name)
    {
        this.name = name;
        this.project = project;
    }

    /**
     * Takes the records of its block in the manager of the project's trials; returns itself.
     */
    OptimizerTrial read(OptimizerTrialManager owner, List<ParameterRecord> records)
    {
        manager = owner;
        int next = 0;
        // Records are read by index because a calibration-variable group consumes several records
        // at once. Unknown names are skipped, and a later duplicate overrides an earlier one.
        while (next < records.size())
        {
            ParameterRecord record = records.get(next++);
            switch (record.name.toLowerCase())
            {
            case "run":
                runName = record.value;
                break;
            case "element":
                elementName = record.value;
                break;
            case "objectivefunction":
                objective = record.value;
                break;
            case "tolerance":
                // A value that is not a number throws NumberFormatException.
                tolerance = Double.parseDouble(record.value.trim());
                break;
            case "maximumiterations":
                maximumIterations = Integer.parseInt(record.value.trim());
                break;
            case "calibrationvariable":
                // The group runs from the record after "CalibrationVariable" through
                // "EndCalibrationVariable", or to the end of the block when there is no end
                // record. For records [Run, CalibrationVariable, Method, Min,
                // EndCalibrationVariable, Element], next is 2, end is 4, the group is indexes 2 to
                // 4, and reading resumes at Element.
                int end = next;
                while (end < records.size() && !records.get(end).name.equalsIgnoreCase("EndCalibrationVariable"))
                {
                    end++;
                }
                List<ParameterRecord> group = records.subList(next, Math.min(end + 1, records.size()));
                // subList is a view, so this clears the flags on the block's own records. The
                // variable then reads every record of its group.
                group.forEach(item -> item.processed = false);
                CalibrationVariable variable = new MethodCalibrationVariable(this);
                variable.readFrom(group);
                variables.add(variable);
                next = end + 1;
                break;
            default:
                break;
            }
        }
        return this;
    }

    public String getName()
    {
        return name;
    }

    public ComputeType getComputeType()
    {
        return ComputeType.TRIAL;
    }

    public List<CalibrationVariable> getVariables()
    {
        return new ArrayList<CalibrationVariable>(variables);
    }

    /**
     * The simulation run it calibrates, or null.
     */
    public Run getSimulationRun()
    {
        return project.getRunManager().getRun(runName);
    }

    public String getBasinModelName()
    {
        return getSimulationRun() == null ? "" : getSimulationRun().getBasinName();
    }

    public String getMetModelName()
    {
        return getSimulationRun() == null ? "" : getSimulationRun().getMetName();
    }

    /**
     * The F part of the series the trial stores.
     */
    public String getScenarioName()
    {
        return "RUN:" + name.toUpperCase();
    }

    public ApplicationSettings getSettings()
    {
        return ApplicationSettings.getInstance();
    }

    /**
     * The basin model of the best fit computed, else the simulation run's (null when the project
     * has no such basin model).
     */
    public BasinModel getBasinModel()
    {
        // Before the first successful compute, the run's basin model is looked up through a proxy
        // that is released before returning. After a compute, the fitted model is returned.
        BasinProxy proxy = lastBasinModel == null ? project.getBasinProxy(getBasinModelName()) : null;
        if (proxy != null)
        {
            try
            {
                return proxy.getModel();
            }
            finally
            {
                proxy.release();
            }
        }
        return lastBasinModel;
    }

    /**
     * A variable changed: the results of the trial no longer hold.
     */
    public void detach(CalibrationVariable variable)
    {
        // Any change to a variable makes adapters drop the trial's results.
        manager.notifyChanged(this);
    }

    /**
     * The basin model the trial computes with: that of its best fit once computed (its one
     * alternative, latest or not), else its run's.
     */
    public OptimizerAlternative getAlternative(boolean latest)
    {
        return new OptimizerAlternative(getBasinModel());
    }

    /**
     * The stored results, read from the results file on first use.
     */
    public synchronized TrialFraResults getTrialResults()
    {
        // Synchronized, so threads asking at the same time share one results object.
        if (results == null)
        {
            results = new TrialFraResults(this);
        }
        return results;
    }

    /**
     * Its simulation run is in the project with its basin and meteorologic models.
     */
    public boolean isAvailable()
    {
        return getSimulationRun() != null && getSimulationRun().isComputable();
    }

    /**
     * Results of a compute are stored: computed since the project opened or read from the
     * results file.
     */
    public boolean isComputed()
    {
        return !lastComputeTime.isEmpty() || getTrialResults().hasResults();
    }

    public boolean hasResults()
    {
        return isResultAvailable();
    }

    public boolean isResultAvailable()
    {
        return getTrialResults().hasResults();
    }

    /**
     * When the trial last computed, as written in its results.
     */
    public String getResultsTime()
    {
        return lastComputeTime;
    }

    public HecTime getStartTime()
    {
        return getSimulationRun().getTimeWindow().getStartTime();
    }

    public HecTime getEndTime()
    {
        return getSimulationRun().getTimeWindow().getEndTime();
    }

    /**
     * Searches the variables' values that fit the observed flow best, computes the run with them
     * and stores its series and results; false when the trial cannot compute.
     */
    public boolean compute()
    {
        // Adapters drop the old results before the new compute starts, even if that compute then
        // fails.
        manager.notifyChanged(this);
        HecTime start = new HecTime(10);
        start.setCurrent();
        ComputeTaskBase.computeStarted(this, start);
        try
        {
            return optimize(start);
        }
        catch (ModelException e)
        {
            // ModelException is unchecked, since evaluate throws it from inside the optimizer's
            // lambdas without declaring it. It ends the whole search as a failed compute.
            return false;
        }
        finally
        {
            ComputeTaskBase.computeEnded(this);
        }
    }

    private boolean optimize(HecTime computeTime)
    {
        Run run = getSimulationRun();
        int n = variables.size();
        if (run == null || n == 0)
        {
            ErrorProcessor.notifyError(13403, new Object[]{name, runName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            return false;
        }
        double[] lower = new double[n];
        double[] upper = new double[n];
        double[] start = new double[n];
        for (int i = 0; i < n; i++)
        {
            HecDouble min = variables.get(i).getMinValue().getHecDouble();
            HecDouble max = variables.get(i).getMaxValue().getHecDouble();
            // Each variable needs defined bounds with min strictly below max. The search starts at
            // the midpoint, for example 5 for bounds 0 to 10.
            if (!min.isDefined() || !max.isDefined() || min.value() >= max.value())
            {
                ErrorProcessor.notifyError(13407, new Object[]{name, variables.get(i).getLabel(),
                    variables.get(i).getParameter().getParameterType().internalName()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                return false;
            }
            lower[i] = min.value();
            upper[i] = max.value();
            start[i] = (lower[i] + upper[i]) / 2;
        }
        // Cleared so that only evaluations of this search can become the fit.
        best = null;
        try
        {
            if (n == 1)
            {
                // BOBYQA needs at least two variables, so a single variable uses Brent's method.
                // Its absolute threshold is the trial's tolerance.
                new BrentOptimizer(1e-10, tolerance).optimize(new MaxEval(maximumIterations), GoalType.MINIMIZE,
                    new UnivariateObjectiveFunction(x -> evaluate(run, new double[]{x})), new SearchInterval(lower[0], upper[0], start[0]));
            }
            else
            {
                double radius = Double.MAX_VALUE;
                for (int i = 0; i < n; i++)
                {
                    // BOBYQA rejects bounds narrower than twice the initial radius, and a quarter
                    // of the narrowest range stays inside that. For bounds 0 to 10 and 2 to 4, the
                    // radius is 0.5, the stop radius is min(0.001, 0.25) = 0.001, and 2n+1 = 5
                    // interpolation points are used.
                    radius = Math.min(radius, (upper[i] - lower[i]) / 4);
                }
                new BOBYQAOptimizer(2 * n + 1, radius, Math.min(tolerance, radius / 2)).optimize(new MaxEval(maximumIterations),
                    GoalType.MINIMIZE, new ObjectiveFunction(x -> evaluate(run, x)), new InitialGuess(start), new SimpleBounds(lower, upper));
            }
        }
        catch (TooManyEvaluationsException e)
        {
            // Running out of evaluations is only a warning. The best values found so far are still
            // used.
            ErrorProcessor.notifyError(13408, new Object[]{name, Integer.toString(maximumIterations)}, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
        }
        double[] fitted = best;
        // The fitted values are computed once more, so the stored series and element results
        // belong to the best fit rather than the last evaluation.
        TrialSimulation simulation = new TrialSimulation(project, run, this, variables, fitted);
        if (!simulation.compute())
        {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            // Variables take the fitted values only after the final compute succeeds. A failed
            // compute leaves them unchanged.
            variables.get(i).setValue(new HecDouble(fitted[i]));
            text.append(i == 0 ? "" : ", ").append(variables.get(i).getLabel()).append(' ')
                .append(variables.get(i).getParameter().getParameterType().internalName()).append(" = ").append(fitted[i]);
        }
        lastBasinModel = simulation.getBasinModel();
        // Set only on success, so a failed compute keeps the previous time.
        lastComputeTime = StringUtil.fromHecTime(computeTime);
        TrialFraResults stored = getTrialResults();
        stored.update(simulation.getElementList(), computeTime);
        stored.save();
        ErrorProcessor.notifyError(13406, new Object[]{name, text.toString(), Double.toString(bestObjective)}, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
        return true;
    }

    /**
     * The objective function at the values: the run computed with them, its outflow at the
     * element against the element's observed flow. The best values so far are kept.
     */
    private double evaluate(Run run, double[] values)
    {
        TrialSimulation simulation = new TrialSimulation(project, run, this, variables, values);
        if (!simulation.compute())
        {
            throw new ModelException();
        }
        // An element that is missing or is not a FlowElement counts as having no observed flow.
        FlowElement element = simulation.getBasinModel().getElement(elementName) instanceof FlowElement
            ? (FlowElement) simulation.getBasinModel().getElement(elementName) : null;
        double[] observed = element == null ? new double[0] : element.getObservedFlow().getValues();
        if (observed.length == 0)
        {
            ErrorProcessor.notifyError(13405, new Object[]{name, elementName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            throw new ModelException();
        }
        double[] simulated = element.getOutflowData().getValues();
        double sum = 0;
        // Only steps present in both series count, and steps with NaN observed flow are skipped.
        // Observed [1, NaN, 3] against simulated [2, 5, 1] gives 1 + 4 = 5 for squared residuals
        // and 1 + 2 = 3 for absolute. Any objective other than the absolute one is treated as
        // squared.
        for (int i = 0; i < Math.min(observed.length, simulated.length); i++)
        {
            if (!Double.isNaN(observed[i]))
            {
                double residual = simulated[i] - observed[i];
                sum += objective.equalsIgnoreCase(ABSOLUTE_RESIDUALS) ? Math.abs(residual) : residual * residual;
            }
        }
        if (best == null || sum < bestObjective)
        {
            // The values are cloned, since the optimizer may reuse its array. Ties keep the
            // earlier values.
            best = values.clone();
            bestObjective = sum;
        }
        return sum;
    }

    public String toString()
    {
        return name;
    }
}
