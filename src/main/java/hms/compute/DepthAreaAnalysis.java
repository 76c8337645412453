/*
 * Keeps the depth-area results of one analysis definition as a list of AnalysisPoint entries, each
 * holding results per basin element, and stores them in an XML file named from the analysis name
 * in the project directory. The constructor loads that file through initialize; updateResult and
 * updateAll add or refresh results as computes report, and save writes everything back together
 * with the definition's compute, start and end times. Methods that change the points take the
 * inherited lock, and several of them call other locking methods while holding it. Removals and
 * updateAll set the modified flag, which a load or a successful save clears.
 */
package hms.compute;

import hec.heclib.util.HecTime;

import hms.model.basin.BasinElementBase;
import hms.model.data.DataCatalog;
import hms.model.project.ComponentType;
import hms.model.project.ComputeType;
import hms.model.project.analysis.DepthAreaDefinition;
import hms.model.project.analysis.DepthAreaPoint;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * class to manage depth area analysis results
 */
public class DepthAreaAnalysis extends AbstractFraResults
{

// attributes ---------------------------------------------------------------

	/*************************************************************************
	** the depth area analysis in question - used to retrieve results
	** result.
	** @supplierCardinality 0..1
	** @associates hms.model.project.analysis.DepthAreaDefinition
	**
	*************************************************************************/
	private DepthAreaDefinition analysis;

	/**
	 * Holds AnalysisPoint entries, at most one per point name when added through addPoint;
	 * initialize rebuilds it from the file.
	 */
	private List points;

// constructors -------------------------------------------------------------

	
	/*************************************************************************
	** constructor
	** Creates a new instance of DepthAreaAnalysis
	**
	*************************************************************************/
	public DepthAreaAnalysis(DepthAreaDefinition analysis)
	{
		this.analysis = analysis;
		// Must exist before initialize runs, because initialize clears and refills this list.
		this.points = new ArrayList();

		// init the points, and results
		initialize();

	}

// methods ------------------------------------------------------------------

	@Override
	protected ComputeResult createBasinResult(BasinElementBase bEle)
	{
		throw new UnsupportedOperationException();
	}

	private ComputeResult createPointResult(AnalysisPoint pt, BasinElementBase basin)
	{
		// Each point keeps its own result for a basin element, built with the analysis name and
		// that point's fPart.
		return createResult(getAnalysisName(),basin,pt.getFPart());
	}

	@Override
	protected ComputeResult createComponentResult(ComponentType type, String elementName)
	{
		throw new UnsupportedOperationException();
	}

	private ComputeResult createComponentPointResult(AnalysisPoint pt, ComponentType type, String elementName)
	{
		return createResult(getAnalysisName(),type,elementName,pt.getFPart());
	}

	@Override
	public ComputeResult getResult(String elementName)
	{
		// this method just does not make sense for DepthArea Analysis
		throw new UnsupportedOperationException();
	}


	/**
	 * Gives null when either the point or the element under it is missing; names are matched by
	 * the catalog comparator.
	 */
	protected ComputeResult findResult(String pointName, String elementName)
	{
		ComputeResult result = null;

		lock.lock();
		try
			{
				AnalysisPoint pt = findPoint(pointName);
				if (pt != null)
				{
					result = AnalysisPoint.findResultIn(pt,elementName);
				}
			}
		finally
			{
				lock.unlock();
			}

		return result;
	}

	public ComputeResult removeResults(String elementName)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the removed result, or null when the point or element is missing, in which case the
	 * modified flag is left unchanged.
	 */
	public ComputeResult removeResult(String pointName, String elementName)
	{
		lock.lock();
		try
			{

		AnalysisPoint pt = findPoint(pointName);
		if (pt != null)
		{
			List lst = pt.getResults();
			Iterator iter = lst.iterator();
			while (iter.hasNext())
			{
				ComputeResult result = (ComputeResult) iter.next();
				if (DataCatalog.getNameComparator().equals(elementName,result.getElementName()))
				{
					// Returning right after the removal means the iterator is never advanced over
					// the changed list.
					lst.remove(result);
					setModified(true);
					return result;
				}
			} /* while */
		} /* if */
		return null;
			}
		finally
			{
				lock.unlock();
			}

	}

	public void restoreResults(List lst)
	{
		throw new UnsupportedOperationException();
	}


	/**
	 * Drops every result of the point whose element name is not listed in retain; an unknown point
	 * changes nothing.
	 */
	public void retainResults(String pointName, List retain)
	{
		lock.lock();
		try
			{

		AnalysisPoint pt = findPoint(pointName);
		if (pt != null)
		{
			// get copy of the points results
			List lst = pt.getResults();
			// Names are collected first so that no result is removed from the list while it is
			// being iterated.
			List ntkept = new ArrayList();
			Iterator iter = lst.iterator();
			// for each result copy the basin element name
			while (iter.hasNext())
			{
				ComputeResult result = (ComputeResult) iter.next();
				ntkept.add(result.getElementName());
			}
			// now remove the ones we need to keep
			iter = retain.iterator();
			while (iter.hasNext())
			{
				String elementName = (String) iter.next();
				// Example: results for A, B and C with retain holding B leave ntkept as A and C;
				// this step matches by String.equals and removes one entry per retained name.
				ntkept.remove(elementName);
			}
			// now actually remove the results not needed
			iter = ntkept.iterator();
			while (iter.hasNext())
			{
				String elementName = (String) iter.next();
				// removeResult takes the lock again while this method already holds it, and sets
				// the modified flag for each result it removes.
				removeResult(pointName,elementName);
			}
		}
			}
		finally
			{
				lock.unlock();
			}
	}

	/**
	 * Removes the first point matching by the catalog comparator, together with its results; an
	 * unknown name changes nothing and leaves the flag as it was.
	 */
	public void removePoint(String name)
	{
		lock.lock();
		try
			{

		List lst = getPoints();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			hms.compute.AnalysisPoint pt = (hms.compute.AnalysisPoint) iter.next();
			if (DataCatalog.getNameComparator().equals(name,pt.getName()))
			{
				lst.remove(pt);
				setModified(true);
				return;
			}
		} /* while */
			}
		finally
			{
				lock.unlock();
			}
	}

	/**
	 * A missing result gives new HecTime(10) instead of null, so callers such as isComplete in
	 * AnalysisController can compare the value directly.
	 */
	public HecTime getResultTime(String pointName, String elementName)
	{
		ComputeResult result = findResult(pointName,elementName);
		HecTime lastTime;
		if (result != null)
		{
			lastTime = new HecTime(result.getLastTime());
		}
		else
		{
			lastTime = new HecTime(10);
		}
		return lastTime;
	}

	/**
	 * Updates one result for each basin element the definition point lists, then sets the modified
	 * flag once; an empty element list still marks the results modified.
	 */
	public void updateAll(DepthAreaPoint aPoint,
		HecTime time)
	{
		lock.lock();
		try
			{
				// retrieve all the basin elements
				Iterator iter = aPoint.getBasinElements().iterator();
				// iterate over all the basinelements and update them
				while (iter.hasNext())
				{
					BasinElementBase element = (BasinElementBase) iter.next();
					// updateResult takes the lock again inside the lock held here.
					updateResult(aPoint,element,time);
				}
				setModified(true);
			}
		finally
			{
				lock.unlock();
			}
	}

	public void updateResult(DepthAreaPoint aPoint,
		BasinElementBase basin,
		HecTime time)
	{
		lock.lock();
		try
			{
				// find the result
				AnalysisPoint thePoint = null;
				thePoint = findPoint(aPoint.getName());

				// A point not yet known is created from the definition and added, so updates can
				// arrive for points that were never saved.
				if (thePoint == null)
				{
					thePoint = new AnalysisPoint(this,aPoint);
					addPoint(thePoint);
				}


				// get the basin element
				ComputeResult result = AnalysisPoint.findResultIn(thePoint,basin.getName());
				// A result is created only when none exists, so addResultTo's duplicate check
				// never drops it here; an existing result is reused and updated.
				if (result == null)
				{
					// create a computer results
					result = createPointResult(thePoint,basin);
					AnalysisPoint.addResultTo(thePoint,result);
				}
				// This method does not set the modified flag itself; updateAll does so after its
				// loop.
				result.update(basin,time);
			}
		finally
			{
				lock.unlock();
			}
	}

/**
  * save
  * write the contents of the depth area results to file
  */
	@Override
	public void save()
	{
		Writer writer = null;

		lock.lock();
		try
			{

		Element rootElement = new Element("DepthAreaAnalysisResults");
		Document document = new Document(rootElement);

		Element nameElement = new Element("AnalysisName");
		nameElement.addContent(getAnalysisName());
		rootElement.addContent(nameElement);

		// copy the execution, start and end times from the analysis
		DepthAreaDefinition theAnalysis = getAnalysis();
		// The definition's times overwrite the stored ones before anything is written, so the file
		// follows the definition rather than what was last loaded.
		setExecutionTime(hms.util.StringUtil.fromHecTime(theAnalysis.getComputeTime()));
		setStartTime(theAnalysis.getStartTime());
		setEndTime(theAnalysis.getEndTime());

		Element executionElement = new Element("ExecutionTime");
		executionElement.addContent(hms.util.StringUtil.toHecTime(getExecutionTime()).dateAndTime(
				4));

		rootElement.addContent(executionElement);

		Element startElement = new Element("StartTime");
		startElement.addContent(getStartTime().toString(4));
		rootElement.addContent(startElement);

		Element endElement = new Element("EndTime");
		endElement.addContent(getEndTime().toString(4));
		rootElement.addContent(endElement);

		// write the analysis points
		writePoints(rootElement);

		// write the file
		java.lang.String fname = getFileName();

		// see if we have a target folder
		java.lang.String filepath = hms.util.StringUtil.joinPath(DataCatalog.getProjectDirectory(),fname);

		// A failed write is reported and leaves the modified flag set, so the results still count
		// as unsaved.
		try
		{
			writer = new FileWriter(filepath);
			XMLOutputter xmlOut = new XMLOutputter(Format.getPrettyFormat());
			xmlOut.output (document,writer);
			setModified(false);
		}
		catch(IOException e)
		{
			hms.ErrorProcessor.notifyError(16011, new Object[]{getAnalysisName(), filepath}, hms.ErrorLevel.ERROR, hms.ErrorDestination.DISPLAYLIST);
		}
		finally
			{
				if (writer != null)
				{
					try
					{
						writer.close();
					}
					catch(IOException e)
					{
						// ignored
					}
				}
			}
			}
		finally
			{
				lock.unlock();
			}
	}

// private ------------------------------------------------------------------

	private void writePoints(Element rootElement)
	{
		// Called from save while the lock is held, so it locks again; each point becomes an
		// AnalysisPoint element with name and fPart attributes and its results as children.
		lock.lock();
		try
			{

		List lst = getPoints();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			AnalysisPoint p = (AnalysisPoint) iter.next();
			Element element = new Element("AnalysisPoint");
			element.setAttribute("name",p.getName());
			element.setAttribute("fPart",p.getFPart());

			AnalysisPoint.writeResultsOf(p,element);

			rootElement.addContent(element);
		}
			}
		finally
			{
				lock.unlock();
			}
	}

/**
  * load
  * read the results file and rebuild the analysis points
  */
	@Override
	protected void initialize()
	{
		lock.lock();
		try
			{
		// Runs from the constructor, so the analysis field must already be set for getFileName to
		// work.
		java.lang.String filename = getFileName();
		// see if we have a target folder
		java.lang.String filepath = hms.util.StringUtil.joinPath(DataCatalog.getProjectDirectory(),filename);
		// read the file
		FileReader reader = null;
		Document document = null;
		SAXBuilder builder = new SAXBuilder();
		// never resolve external entities
		builder.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		try
		{
			reader = new FileReader(filepath);
			document = builder.build(reader);
		}
		catch(FileNotFoundException e)
		{
			// the file may not exist yet
		}
		catch(JDOMException e)
		{
			// ignored
		}
		catch(IOException e)
		{
			// ignored
		}
		finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch(IOException e)
					{
						// ignored
					}
				}
			}

		// now initialize the points, since this is load, lets just
		// clear the list if there is one
		List lst = getPoints();
		// The list is cleared before the document is checked, so a missing or unreadable file
		// leaves no points, while the execution, start and end times are not touched.
		lst.clear();

		if (document != null)
		{
			Element rootElement = document.getRootElement();

			// Each time is set only when its element is present; an absent element keeps the value
			// held before.
			java.lang.String lastTime = rootElement.getChildText("ExecutionTime");
			if (lastTime != null)
			{
				setExecutionTime(hms.util.StringUtil.fromHecTime(new HecTime(lastTime)));
			}

			java.lang.String startTimeString = rootElement.getChildText("StartTime");
			if (startTimeString != null)
			{
				setStartTime(new HecTime(startTimeString));
			}
			java.lang.String endTimeString = rootElement.getChildText("EndTime");
			if (endTimeString != null)
			{
				setEndTime(new HecTime(endTimeString));
			}

			// read the analysis points
			Iterator iter = rootElement.getChildren("AnalysisPoint").iterator();
			while (iter.hasNext())
			{
				Element element = (Element) iter.next();
				java.lang.String pointName = element.getAttributeValue("name");
				java.lang.String fPart = element.getAttributeValue("fPart");
				// Points from the file are appended without the name check that addPoint performs.
				AnalysisPoint pt = new AnalysisPoint(this,pointName,fPart);
				pt.readResults(element);
				// now add to the list
				lst.add(pt);
			}
		}
		// Loaded state counts as saved, whether or not a file was actually read.
		setModified(false);
			}
		finally
			{
				lock.unlock();
			}
	}

	/**
	 * There are results of points and the compute that made them is recorded.
	 */
	@Override
	public boolean hasResults()
	{
		return !getPoints().isEmpty() && getExecutionTime().length() > 0;
	}

	@Override
	public java.lang.String getFileName()
	{
		// Example: an analysis named Storm passes DAA_Storm and .results to toFileName; save and
		// initialize join the outcome with the project directory.
		return hms.util.StringUtil.toFileName("DAA_" + getAnalysisName(),".results");
	}

// access -------------------------------------------------------------------

	private DepthAreaDefinition getAnalysis()
	{
		return analysis;
	}

	private java.lang.String getAnalysisName()
	{
		return getAnalysis().getName();
	}

	private List getPoints()
	{
		return points;
	}

	/**
	 * Returns the first point matching by the catalog comparator, or null; every caller shown here
	 * holds the lock.
	 */
	private AnalysisPoint findPoint(java.lang.String name)
	{
		List lst = getPoints();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			AnalysisPoint pt = (AnalysisPoint) iter.next();
			if (DataCatalog.getNameComparator().equals(name,pt.getName()))
			{
				return pt;
			}
		} /* while */
		return null;
	}


	/**
	 * A point whose name already matches an entry is dropped, and the existing point is kept.
	 */
	private void addPoint(AnalysisPoint pt)
	{
		List lst = getPoints();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			AnalysisPoint elem = (AnalysisPoint) iter.next();
			if (DataCatalog.getNameComparator().equals(pt.getName(),elem.getName()))
			{
				return;
			}
		} /* while */

		lst.add(pt);
	}

	@Override
	protected java.lang.String getComputeName()
	{
		return getAnalysisName();
	}

	@Override
	protected ComputeType getComputeType()
	{
		return ComputeType.DEPTH_AREA;
	}

// package access -----------------------------------------------------------

	static ComputeResult newComponentPointResult(DepthAreaAnalysis results,
		AnalysisPoint pt,
		ComponentType type,
		String elementName)
	{
		// Bridge that lets AnalysisPoint create results while reading, through the private
		// createComponentPointResult.
		return results.createComponentPointResult(pt,type,elementName);
	}

}
