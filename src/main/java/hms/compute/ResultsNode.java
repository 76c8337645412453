package hms.compute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import hms.model.montecarlo.AnalysisPoint;

/**
A ResultsNode contains the compute results record of a particular component.
 It writes the time series and parameter records of the component to the FRA results.
 */
public class ResultsNode
{
	private String name;
	private List timeSeries;
	private List parameters;

	final ProjectContext owner;

	/**
	Constructs a new ResultsNode.
	 @param owner the ProjectContext that owns this record.
	 @param component the <code>AnalysisPoint</code> that owns this record
	 */
	protected ResultsNode(ProjectContext owner,
						  AnalysisPoint component)
	{
		this.owner = owner;

		// Only the name is kept, so this record does not follow later changes to the component.
		name = component.getName();
		timeSeries = new ArrayList();
		parameters = new ArrayList();
	}

	/**
	Returns the name of the component this record describes.
	 @return a project element name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	Returns a list of {@link TimeSeriesRecord}.
	 @return the time series list.
	 */
	public List getTimeSeries()
	{
		return timeSeries;
	}

	/**
	Adds a time series <code>TimeSeriesRecord</code>.
	 @param ts the <code>TimeSeriesRecord</code> to add.
	 */
	protected void addTimeSeries(TimeSeriesRecord ts)
	{
		// There is no duplicate check, so adding the same record twice writes it twice.
		getTimeSeries().add(ts);
	}

	/**
	Returns a list of parameter paths <code>ParameterRecord</code>.
	 @return the parameter paths list.
	 */
	public List getParameters()
	{
		return parameters;
	}

	/**
	Adds a parameter <code>ParameterRecord</code>.
	 @param p the <code>ParameterRecord</code> to add.
	 */
	protected void addParameter(ParameterRecord p)
	{
		getParameters().add(p);
	}

	/**
	Writes the information in this object to a document <code>Element</code>.
	 @param results the Element to write the information to.
	 */
	protected void writeTo(Element results)
	{
		// All time series are written before any parameter, so in the parent TimeSeries entries
		// always come before Parameter entries.
		Iterator it = getTimeSeries().iterator();
		while (it.hasNext())
		{
			TimeSeriesRecord ts = (TimeSeriesRecord)it.next();
			ts.writeTo(results);
		}

		it = getParameters().iterator();
		while (it.hasNext())
		{
			ParameterRecord p = ((ParameterRecord)it.next());
			p.writeTo(results);
		}
	}
}
