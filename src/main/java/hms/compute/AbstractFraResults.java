package hms.compute;

import hec.heclib.util.HecTime;

import hms.model.basin.BasinElementBase;
import hms.model.data.DataCatalog;
import hms.model.project.ComponentType;
import hms.model.project.ComputeType;
import hms.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The stored results of one compute: when it ran, its window, and a ComputeResult per element,
 * kept in an XML results file in the project folder. A subclass reads the file by calling
 * initialize once its own fields are set, and writes it with save.
 */
public abstract class AbstractFraResults
{
    /**
     * The map is keyed by element name. Insertion order is kept, so the file is written in the
     * order elements were read or first computed.
     */
    private final Map<String, ComputeResult> results = new LinkedHashMap<String, ComputeResult>();
    private String executionTime = "";
    private HecTime startTime = new HecTime(10);
    private HecTime endTime = new HecTime(10);
    private boolean modified;
    private int timeInterval;
    /** Guards the results of subclasses that keep their own; it may be taken again while held. */
    protected final ReentrantLock lock = new ReentrantLock();

    /**
     * Reads the results file, if there is one.
     */
    protected void initialize()
    {
        // The file is looked up in the catalog's project folder, so that folder must be set before
        // initialize runs.
        File file = new File(DataCatalog.getProjectDirectory(), getFileName());
        if (!file.exists())
        {
            return;
        }
        try
        {
            Element root = new SAXBuilder().build(file).getRootElement();
            executionTime = root.getChildText("ExecutionTime");
            startTime = new HecTime(root.getChildText("StartTime"));
            endTime = new HecTime(root.getChildText("EndTime"));
            for (Object child : root.getChildren("BasinElement"))
            {
                Element element = (Element) child;
                ComputeResult result = createComponentResult(ComponentType.fromString(element.getAttributeValue("type")), element.getAttributeValue("name"));
                result.read(element);
                // A later element with the same name replaces the earlier one.
                results.put(result.getElementName(), result);
            }
        }
        catch (JDOMException | IOException e)
        {
            // A file that cannot be parsed leaves no results. Any times already read from it are
            // kept.
            results.clear();
        }
    }

    /**
     * The results file's name.
     */
    public abstract String getFileName();

    /**
     * Writes the results file.
     */
    public abstract void save();

    /**
     * The name of the compute, the parent of its results.
     */
    protected abstract String getComputeName();

    protected abstract ComputeType getComputeType();

    /**
     * A result for an element computed now.
     */
    protected abstract ComputeResult createBasinResult(BasinElementBase element);

    /**
     * A result read back from the results file.
     */
    protected abstract ComputeResult createComponentResult(ComponentType type, String name);

    /**
     * The result of the element's kind: a reach, reservoir or diversion result, or a plain one.
     */
    protected ComputeResult createResult(String parentName, BasinElementBase element, String fPart)
    {
        ComputeResult result;
        switch (element.getComponentType())
        {
            case REACH:
                result = new ReachElement(this, element, fPart);
                break;
            case RESERVOIR:
                result = new ReservoirElement(this, element, fPart);
                break;
            case DIVERSION:
                result = new DiversionComputeResult(this, element, fPart);
                break;
            default:
                result = new ComputeResult(this, element, fPart);
        }
        // parentName is set after construction, so the result constructors cannot depend on it.
        result.parentName = parentName;
        return result;
    }

    /**
     * Works like the method above, but for a result known only by type and name, such as one read
     * back from the file.
     */
    protected ComputeResult createResult(String parentName, ComponentType type, String name, String fPart)
    {
        ComputeResult result;
        switch (type)
        {
            case REACH:
                result = new ReachElement(this, name, fPart);
                break;
            case RESERVOIR:
                result = new ReservoirElement(this, name, fPart);
                break;
            case DIVERSION:
                result = new DiversionComputeResult(this, name, fPart);
                break;
            default:
                result = new ComputeResult(this, name, type, fPart);
        }
        result.parentName = parentName;
        return result;
    }

    /**
     * Takes the results of the elements computed at the time given.
     */
    public void update(List elements, HecTime computeTime)
    {
        for (Object item : elements)
        {
            BasinElementBase element = (BasinElementBase) item;
            // This lookup uses the exact name, while getResult uses the catalog's name comparator.
            ComputeResult result = results.get(element.getName());
            if (result == null)
            {
                result = createBasinResult(element);
                results.put(element.getName(), result);
            }
            result.update(element, computeTime);
        }
        // The results are marked modified even when the list is empty.
        setModified(true);
    }

    /**
     * Adds a "BasinElement" child per result.
     */
    protected void writeElements(Element root)
    {
        for (ComputeResult result : results.values())
        {
            result.write(root);
        }
    }

    /**
     * The result of that element, or null.
     */
    public ComputeResult getResult(String elementName)
    {
        // This is a linear scan with the catalog comparator. Names that compare equal but differ
        // as map keys still match, and the first in insertion order wins.
        for (ComputeResult result : results.values())
        {
            if (DataCatalog.getNameComparator().equals(result.getElementName(), elementName))
            {
                return result;
            }
        }
        return null;
    }

    public List<ComputeResult> getResults()
    {
        // The list is a new one, so callers can change it without touching the map.
        return new ArrayList<ComputeResult>(results.values());
    }

    /**
     * There are results and the compute that made them is recorded.
     */
    public boolean hasResults()
    {
        // Both stored results and a non-empty execution time are needed.
        return !results.isEmpty() && executionTime.length() > 0;
    }

    /**
     * When the element was last computed, or an undefined time.
     */
    public HecTime getComputeTime(String elementName)
    {
        ComputeResult result = getResult(elementName);
        return result == null ? new HecTime(10) : new HecTime(result.getLastTime());
    }

    /**
     * The data-store files that hold the compute's series.
     */
    public List getOutputFileList()
    {
        List files = new ArrayList();
        // There is one file: the compute name turned into a file name with the .dss extension, in
        // the project folder.
        files.add(new File(DataCatalog.getProjectDirectory(), StringUtil.toFileName(getComputeName(), ".dss")).getPath());
        return files;
    }


    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public String getExecutionTime()
    {
        return executionTime;
    }

    public void setExecutionTime(String executionTime)
    {
        this.executionTime = executionTime;
    }

    public HecTime getStartTime()
    {
        // A new HecTime is returned on each call, and the setters store a new one as well.
        return new HecTime(startTime);
    }

    public void setStartTime(HecTime time)
    {
        startTime = new HecTime(time);
    }

    public HecTime getEndTime()
    {
        return new HecTime(endTime);
    }

    public void setEndTime(HecTime time)
    {
        endTime = new HecTime(time);
    }

    /**
     * Minutes between the steps of the compute.
     */
    public void setTimeInterval(int timeInterval)
    {
        this.timeInterval = timeInterval;
    }
}
