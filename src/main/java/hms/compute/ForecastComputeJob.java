/*
 * Holds the compute results of one forecast run, identified by the forecast and an optional
 * suffix. Element results are created against the forecast's results file for that suffix. save()
 * writes a summary XML file, named from the forecast and suffix, into the project directory.
 * Saving first copies the forecast's interval and time window into the job, then writes the header
 * elements and whatever writeElements adds.
 */
package hms.compute;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.ModelException;
import hms.model.basin.BasinElementBase;
import hms.model.data.DataCatalog;
import hms.model.forecast.Forecast;
import hms.model.project.ComponentType;
import hms.model.project.ComputeType;
import hms.util.StringUtil;

import java.io.FileWriter;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ForecastComputeJob extends AbstractFraResults
{
	private Forecast forecast;
	private String suffix;

	public ForecastComputeJob(Forecast forecast, String suffix)
	{
		super();
		this.forecast = forecast;
		this.suffix = suffix;
		// A null suffix is stored as empty, so getFileName can test its length and getResultsPath
		// always passes a non-null value.
		if(this.suffix == null) this.suffix = "";
		initialize();
	}

	@Override
	protected ComputeResult createBasinResult(BasinElementBase basinElement)
	{
		// Element results point at the forecast's results file for this job's suffix, not at the
		// file that save() writes.
		return createResult(getForecastName(), basinElement, getResultsPath());
	}

	@Override
	protected ComputeResult createComponentResult(ComponentType type, String elementName)
	{
		return createResult(getForecastName(), type, elementName, getResultsPath());
	}

	private Forecast getForecast()
	{
		return forecast;
	}

	private String getForecastName()
	{
		return getForecast().getName();
	}

	private String getResultsPath()
	{
		return getForecast().getResultsFile(suffix);
	}

	private String getSuffix()
	{
		return suffix;
	}

	/**
	 * Returns a file name to be used for storing the compute results. The
	 * extension of the file is '.results'.
	 * File name is made up of the forecast name combined with the suffix
	 * of this job name.
	 *
	 * @return filename to be used
	 */
	@Override
	public String getFileName()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("FOR");
		builder.append("_");
		builder.append(getForecastName());

		// The suffix part is added only when it is non-empty. Forecast Spring with no suffix gives
		// FOR_Spring, and with suffix B gives FOR_Spring_B, before StringUtil.toFileName applies
		// the .results extension.
		if(getSuffix().length() > 0)
		{
			builder.append("_");
			builder.append(getSuffix());
		}

		return StringUtil.toFileName(builder.toString(), ".results");
	}

	@Override
	public void save()
		{
			Element forecastElement = new Element("ForecastResults");
			Document document = new Document(forecastElement);

			Element forecastElementName =
							new Element("ForecastName");

			forecastElementName.addContent(getForecastName());

			forecastElement.addContent(forecastElementName);

			Forecast forecast = getForecast();

			// take the interval and time window from the forecast
			setTimeInterval(forecast.getTimeInterval());

			setStartTime(forecast.getStartTime());
			setEndTime(forecast.getEndTime());

			Element executionTimeElement = new Element("ExecutionTime");
			executionTimeElement.addContent(StringUtil.toHecTime(getExecutionTime()).dateAndTime(4));

			forecastElement.addContent(executionTimeElement);

			Element startTimeElement = new Element("StartTime");
			startTimeElement.addContent(forecast.getStartTime().toString(4));

			forecastElement.addContent(startTimeElement);

			Element endTimeElement = new Element("EndTime");
			endTimeElement.addContent(forecast.getEndTime().toString(4));

			forecastElement.addContent(endTimeElement);

			// writeElements receives the root after its four header children are in place, so
			// anything it adds follows them.
			writeElements(forecastElement);

			String pathName = StringUtil.joinPath(
				DataCatalog.getProjectDirectory(), getFileName());

			FileWriter writer = null;

			// An IOException is reported and fails the compute. The job then stays modified, so a
			// later save can retry.
			try
			{
				writer = new FileWriter(pathName);

				XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

				outputter.output(document, writer);

				// The modified flag is cleared only after the whole document has been written.
				setModified(false);
			}
			catch(IOException e)
			{
				ErrorProcessor.notifyError(16011, new Object[] { getForecastName(), pathName },
					ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				throw new ModelException();
			}
			finally
			{
				// A failure while closing is ignored, so it never replaces the ModelException or
				// undoes a successful save.
				try { if(writer != null) writer.close(); } catch(IOException e) {}
			}
		}

	@Override
	protected String getComputeName()
	{
		return getForecastName();
	}

	@Override
	protected ComputeType getComputeType()
	{
		return ComputeType.FORECAST;
	}
}
