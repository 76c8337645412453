/*
 * Keeps, for one named point of a depth-area analysis, a list of compute results for basin
 * elements, matched by element name through the catalog's name comparator. DepthAreaAnalysis
 * creates these points and reaches the private find, add and write operations through the static
 * package helpers at the end. When a results file is loaded, readResults rebuilds each result by
 * asking the owning DepthAreaAnalysis to create it with this point's fPart, then lets the result
 * read its own XML element.
 */
package hms.compute;

import hms.model.data.DataCatalog;
import hms.model.project.ComponentType;
import hms.model.project.analysis.DepthAreaPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Class to hold the results for an Analysis point and BasinElements
 */
class AnalysisPoint
{

// attributes ---------------------------------------------------------------

	final DepthAreaAnalysis owner;
	/**
	 * Holds the point name; the second constructor's name argument is stored here.
	 */
	String name;
	/**
	 * Passed to the owner each time a result of this point is created, both for new results and
	 * for results read from XML.
	 */
	String fPart;
	/**
	 * This list itself is returned by getResults, so DepthAreaAnalysis removes and retains results
	 * by changing it directly; it holds at most one entry per element name only while filled
	 * through addResult.
	 */
	List results;


// constructors -------------------------------------------------------------

	/*************************************************************************
	** constructor
	** Creates a new instance of AnalysisPoint
	**
	*************************************************************************/
	AnalysisPoint(DepthAreaAnalysis owner,
		DepthAreaPoint point)
	{
		this(owner,point.getName(),point.getFPart());
	}

	AnalysisPoint(DepthAreaAnalysis owner,
		String name,
		String fPart)
	{
		this.owner = owner;
		this.name = name;
		this.fPart = fPart;
		this.results = new ArrayList();
	}

// access -------------------------------------------------------------------

	String getName()
	{
		return name;
	}

	String getFPart()
	{
		return fPart;
	}

	final List getResults()
	{
		return results;
	}

	/**
	 * Returns the first result whose element name matches by the catalog comparator, or null when
	 * none does.
	 */
	private ComputeResult findResult(String waterElementName)
	{
		List lst = getResults();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			ComputeResult result = (ComputeResult) iter.next();
			if (DataCatalog.getNameComparator().equals(waterElementName,result.getElementName()))
			{
				return result;
			}
		} /* while */
		return null;
	}

	/**
	 * A result whose element name already matches an entry is dropped and the existing one is
	 * kept, so the caller's object is not stored in that case.
	 */
	private void addResult(ComputeResult result)
	{
		List lst = getResults();
		Iterator iter = lst.iterator();
		while (iter.hasNext())
		{
			ComputeResult elem = (ComputeResult) iter.next();
			if (DataCatalog.getNameComparator().equals(elem.getElementName(),result.getElementName()))
			{
				return;
			}
		} /* while */

		lst.add(result);
	}


// methods ------------------------------------------------------------------

	private void writeResults(Element element)
	{
		Iterator iter = getResults().iterator();
		while (iter.hasNext())
		{
			ComputeResult result = (ComputeResult) iter.next();
			result.write(element);
		}
	}

	final void readResults(Element pointElement)
	{
		readResultsInto(pointElement,getResults());
	}

	private void readResultsInto(Element pointElement,List lst)
	{
		// Each BasinElement child becomes one result appended to lst without any duplicate check,
		// so reading into a list that already has entries can repeat element names.
		Iterator iter = pointElement.getChildren("BasinElement").iterator();
		while (iter.hasNext())
		{
			Element e = (Element) iter.next();
			java.lang.String elementName = e.getAttributeValue("name");
			ComponentType type = ComponentType.fromString( e.getAttributeValue("type") );
			// The result is created by the owner with this point's fPart, and only then reads its
			// own values from the element.
			ComputeResult result = DepthAreaAnalysis.newComponentPointResult(owner,this,type,elementName);
			result.read(e);
			lst.add(result);
		}
	}

// package access -----------------------------------------------------------

	static ComputeResult findResultIn(AnalysisPoint pt, String waterElementName)
	{
		// These static bridges give DepthAreaAnalysis access to the private find, add and write
		// methods.
		return pt.findResult(waterElementName);
	}

	static void addResultTo(AnalysisPoint pt, ComputeResult result)
	{
		pt.addResult(result);
	}

	static void writeResultsOf(AnalysisPoint pt, Element element)
	{
		pt.writeResults(element);
	}

}
