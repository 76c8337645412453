package hms.compute;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.data.DataCatalog;
import hms.model.project.ComponentType;
import hms.model.project.ComputeType;
import hms.model.project.optimizer.OptimizerTrial;
import hms.util.StringUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
The results resulted from an execution of a <code>OptimizerTrial</code>.
 */
public class TrialFraResults extends AbstractFraResults
{
    /** The trial who's results we are holding */
    private OptimizerTrial optimizer;

    /**
     Constructs a new, empty results table for the specified trial.
     @param optimizer The trial who's results we are holding.
     */
    public TrialFraResults(OptimizerTrial optimizer)
    {
        super();

        // The trial is stored before initialize runs; the overrides in this class read it through
        // getOptimizer.
        this.optimizer = optimizer;

        initialize();
    }

	/**
     * Creates the result of a basin element of this trial.
	 */
	@Override
	protected ComputeResult createBasinResult(BasinElementBase component)
	{
		return createResult(getTrialName(), component, getScenarioName());
	}

	/**
	Writes the results record file that contains the description of the data available for this trial.
	Before this is written, all of the result data should be computed and released.
	 */
	@Override
	public void save() 
	{
		Element trial = new Element("TrialResults");
		Document doc = new Document(trial);
		
		Element e = new Element("TrialName");
		e.addContent(getTrialName());
		trial.addContent(e);

                // The execution, start and end times are copied from the trial at save time, so
                // the file reflects the trial as it is now rather than any earlier values.
                OptimizerTrial run = getOptimizer();
                setExecutionTime(run.getResultsTime());
                setStartTime(run.getStartTime());
                setEndTime(run.getEndTime());

                e = new Element("ExecutionTime");
		// The execution time is converted through StringUtil.toHecTime; the start and end times
		// are formatted directly.
		e.addContent(StringUtil.toHecTime(getExecutionTime()).dateAndTime(4));
		trial.addContent(e);

		e = new Element("StartTime");
		e.addContent(getStartTime().toString(4));
		trial.addContent(e);

		e = new Element("EndTime");
		e.addContent(getEndTime().toString(4));
		trial.addContent(e);

		// Element results are appended after the name and time header elements.
		writeElements(trial);
		
		String fn = getFileName();
		// The file always goes to the catalog's results directory, whatever directory the project
		// uses.
		fn = StringUtil.joinPath(DataCatalog.getProjectDirectory(), fn);

		Writer writer = null;
        try
		{
            // FileWriter replaces any existing file at this path.
            writer = new FileWriter(fn);
            
            XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat());
            xo.output(doc, writer);

            // The modified flag is cleared only after the whole document is written. After an
            // IOException it stays set and the failure is reported.
            setModified(false);
		}
		catch (IOException e1)
		{
			ErrorProcessor.notifyError(16011, new Object[]{getTrialName(), fn}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
		}
        finally
        {
            if (writer != null)
            {
                try
                {
                    // A failure to close is ignored; the document has already been output or the
                    // write has already failed.
                    writer.close();
                }
                catch(IOException ioe)
                {
                    // we tried
                }
            }
        }
	}

	/**
     * Returns the file name of the results file that contains the description of the data available for this trial.
     * @return the file name.
	 */
	@Override
	public String getFileName()
	{
		// The file name is the trial name with an OPT_ prefix and the .results extension.
		return StringUtil.toFileName("OPT_" + getTrialName(), ".results");
	}

	/**
     * Creates the result of an element of this trial from its type and name.
	 */
	@Override
	protected ComputeResult createComponentResult(ComponentType elementType, String elementName)
	{
		// Results made by type and name are also tied to the trial's scenario.
		return createResult(getTrialName(), elementType, elementName, getScenarioName());
	}

    /**
     @return the optimizer
     */
    private OptimizerTrial getOptimizer()
    {
        return optimizer;
    }

    private String getTrialName()
    {
        return getOptimizer().getName();
    }

	/**
	 * @return name of scenario to calibrate
	 */
	private String getScenarioName()
	{
		return getOptimizer().getScenarioName();
	}

	/**
     * @see AbstractFraResults#getComputeName()
     */
	@Override
	protected String getComputeName()
	{
		return getTrialName();
	}

	/**
     * @see AbstractFraResults#getComputeType()
	 */
	@Override
	protected ComputeType getComputeType()
	{
		// Identifies these results as coming from an optimizer trial.
		return ComputeType.TRIAL;
	}
}
