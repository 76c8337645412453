package hms.model.project.optimizer;

import hec.heclib.util.HecDouble;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.ModelException;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.CalibrationVariable;
import hms.model.basin.FlowElement;
import hms.model.project.ProjectComputation;
import hms.model.project.Run;

import java.util.List;

/**
 * One evaluation of a trial: a compute of its simulation run on a copy of the basin model read
 * from its file, with the calibration variables' values set on the elements' methods. Its series
 * are stored under the trial's name; the run's own results and followers are left as they are.
 */
public class TrialSimulation extends ProjectComputation
{
    private final OptimizerTrial trial;
    private final List<CalibrationVariable> variables;
    private final double[] values;

    /**
     * The compute of the run with values[i] set for the i-th variable.
     */
    public TrialSimulation(Project project, Run run, OptimizerTrial trial, List<CalibrationVariable> variables, double[] values)
    {
        super(project, run);
        this.trial = trial;
        this.variables = variables;
        // Cloned, so later changes to the caller's array do not change this evaluation.
        this.values = values.clone();
    }

    /**
     * A copy of the basin model (the proxy's model is taken too, for the release at the end)
     * with each variable's value set on its element's method.
     */
    protected BasinModel takeBasinModel(BasinProxy proxy)
    {
        // The returned model is not used here; only the copy receives the values.
        proxy.getModel();
        BasinModel copy = proxy.readCopy();
        // A null copy skips the loop and is returned as null. Every value needs a variable at the
        // same index, or get throws.
        for (int i = 0; copy != null && i < values.length; i++)
        {
            CalibrationVariable variable = variables.get(i);
            BasinElementBase element = copy.getElement(variable.getLabel());
            // An element that is missing, is not a FlowElement, or reports a setParameter result
            // below 1 fails the evaluation. It reports error 13404 with trial, label and parameter
            // type, then stops the compute with ModelException.
            if (!(element instanceof FlowElement)
                || ((FlowElement) element).setParameter(variable.getParameter(), new HecDouble(values[i])) < 1)
            {
                ErrorProcessor.notifyError(13404, new Object[]{trial.getName(), variable.getLabel(),
                    variable.getParameter().getParameterType().internalName()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                throw new ModelException();
            }
        }
        return copy;
    }

    public String getRunName()
    {
        // Returning the trial's name here makes the series go under the trial rather than the run.
        return trial.getName();
    }

    protected void beginCompute()
    {
    }

    /**
     * The trial keeps the results of its best evaluation.
     */
    protected void saveResults()
    {
    }
}
