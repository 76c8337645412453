/*
 * Keeps the records an uncertainty analysis stores at its analysis points, and writes them to, and
 * reads them from, an XML file in the project folder. The constructor runs initialize and then
 * reads back the series records of each AnalysisPoint in that file. The two storeRecord methods
 * add series records to a point's ResultsNode and statistic records to pairedData, and each marks
 * the results modified. save writes the compute window and the element results, then one
 * AnalysisPoint per node, and clears the modified flag only after the file is written.
 */
package hms.compute;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.data.DataCatalog;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.TimeSeriesTypeModifierEnum;
import hms.model.data.statistics.StatisticType;
import hms.model.montecarlo.AnalysisPoint;
import hms.model.montecarlo.MonteCarloRun;
import hms.model.project.ComponentType;
import hms.model.project.ComputeType;
import hms.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The results of an uncertainty analysis: when it computed, the compute time of each element, and
 * per analysis point the records stored (a ResultsNode of its series, and its statistics per
 * realization as paired data). Kept in "MCA_<analysis>.results" in the project folder.
 */
public class ProjectContext extends AbstractFraResults implements ComputeService
{
    private final MonteCarloRun run;
    /**
     * Keyed by point name in insertion order, which is the order save writes the points in;
     * lookups go through getNode(String), not the map key.
     */
    private final Map<String, ResultsNode> nodes = new LinkedHashMap<String, ResultsNode>();
    /** Per point, the paired-data records: statistic type to units, file and pathname. */
    private final Map<String, Map<StatisticType, String[]>> pairedData = new LinkedHashMap<String, Map<StatisticType, String[]>>();

    public ProjectContext(MonteCarloRun run)
    {
        this.run = run;
        initialize();
        readNodes();
    }

    /**
     * Takes the records of the analysis points back from the results file.
     */
    private void readNodes()
    {
        // A missing file, as for an analysis never saved, leaves the analysis with no nodes.
        File file = new File(DataCatalog.getProjectDirectory(), getFileName());
        if (!file.exists())
        {
            return;
        }
        try
        {
            Element root = new SAXBuilder().build(file).getRootElement();
            for (Object child : root.getChildren("AnalysisPoint"))
            {
                Element point = (Element) child;
                // With create set, a point named twice in the file gets a single node, and the
                // series of both entries are added to it.
                ResultsNode node = getNode(new AnalysisPoint(point.getAttributeValue("name"), run), true);
                for (Object item : point.getChildren("TimeSeries"))
                {
                    Element series = (Element) item;
                    Element type = series.getChild("TimeSeriesType");
                    // valueOf throws IllegalArgumentException for a type name the enum lacks; the
                    // catch below handles it.
                    TimeSeriesFactory factory = TimeSeriesFactory.create(TimeSeriesTypeEnum.valueOf(type.getAttributeValue("type")));
                    // The modifier attribute is optional; without it the factory keeps the
                    // modifier it was created with.
                    if (type.getAttributeValue("modifier") != null)
                    {
                        factory.setModifier(TimeSeriesTypeModifierEnum.valueOf(type.getAttributeValue("modifier")));
                    }
                    TimeSeriesRecord record = new TimeSeriesRecord(this);
                    record.setTimeSeriesType(factory);
                    record.setUnits(type.getAttributeValue("units"));
                    record.setDssFileName(series.getChildText("DssFileName"));
                    record.setDssPathname(series.getChildText("DssPathname"));
                    node.addTimeSeries(record);
                }
            }
        }
        catch (JDOMException | IOException | IllegalArgumentException e)
        {
            // Any parse or name failure drops every node, including those read before the failure,
            // so a file that is only partly readable gives no points at all.
            nodes.clear();
        }
    }

    private ResultsNode getNode(AnalysisPoint point, boolean create)
    {
        // Because the match uses the catalog comparator, names it treats as equal share one node,
        // and the map keeps the spelling that came first.
        ResultsNode node = getNode(point.getName());
        if (node == null && create)
        {
            node = new ResultsNode(this, point);
            nodes.put(point.getName(), node);
        }
        return node;
    }

    /**
     * The records of the analysis point of that name, or null.
     */
    public ResultsNode getNode(String pointName)
    {
        // Linear scan in insertion order; the first node the comparator matches wins.
        for (ResultsNode node : nodes.values())
        {
            if (DataCatalog.getNameComparator().equals(node.getName(), pointName))
            {
                return node;
            }
        }
        return null;
    }

    public void storeRecord(AnalysisPoint point, TimeSeriesFactory type, String units, String dssFileName, Vector pathnames)
    {
        // The node is created, and the results marked modified, even when pathnames is empty.
        ResultsNode node = getNode(point, true);
        for (Iterator it = pathnames.iterator(); it.hasNext(); )
        {
            TimeSeriesRecord record = new TimeSeriesRecord(this);
            // Each record gets its own TimeSeriesFactory built from type rather than the caller's
            // instance.
            record.setTimeSeriesType(new TimeSeriesFactory(type));
            record.setUnits(units);
            record.setDssFileName(dssFileName);
            record.setDssPathname((String) it.next());
            node.addTimeSeries(record);
        }
        setModified(true);
    }

    public void storeRecord(AnalysisPoint point, StatisticType type, String units, String dssFileName, String pathname)
    {
        // Creating the node ensures save writes an AnalysisPoint for this point even when it has
        // no series.
        getNode(point, true);
        // Keyed by the point's own name, not through the comparator; storing the same statistic
        // again replaces the earlier record.
        pairedData.computeIfAbsent(point.getName(), name -> new LinkedHashMap<StatisticType, String[]>())
            .put(type, new String[]{units, dssFileName, pathname});
        setModified(true);
    }

    public String getFileName()
    {
        return StringUtil.toFileName("MCA_" + run.getName(), ".results");
    }

    public void save()
    {
        Element root = new Element("MonteCarloResults");
        Element node = new Element("RunName");
        node.addContent(run.getName());
        root.addContent(node);
        // The execution time written is the run's last compute time, set just before it is
        // written.
        setExecutionTime(run.getLastComputeTime());
        node = new Element("ExecutionTime");
        node.addContent(StringUtil.toHecTime(getExecutionTime()).dateAndTime(4));
        root.addContent(node);
        node = new Element("StartTime");
        node.addContent(getStartTime().toString(4));
        root.addContent(node);
        node = new Element("EndTime");
        node.addContent(getEndTime().toString(4));
        root.addContent(node);
        // The element results go in before the analysis points.
        writeElements(root);
        for (ResultsNode results : nodes.values())
        {
            Element point = new Element("AnalysisPoint");
            point.setAttribute("name", results.getName());
            results.writeTo(point);
            Map<StatisticType, String[]> records = pairedData.get(results.getName());
            // A point with no paired data iterates an empty map and gets no PairedData children.
            for (Map.Entry<StatisticType, String[]> record : records == null ? new LinkedHashMap<StatisticType, String[]>().entrySet() : records.entrySet())
            {
                Element data = new Element("PairedData");
                data.setAttribute("type", record.getKey().toString());
                // The array holds units, file and pathname in that order, as storeRecord built it.
                data.setAttribute("units", record.getValue()[0]);
                data.addContent(new Element("DssFileName").addContent(record.getValue()[1]));
                data.addContent(new Element("DssPathname").addContent(record.getValue()[2]));
                point.addContent(data);
            }
            root.addContent(point);
        }
        String path = StringUtil.joinPath(DataCatalog.getProjectDirectory(), getFileName());
        // The writer is closed on every path; if output fails, the modified flag stays set and the
        // error is reported instead.
        try (Writer w = new FileWriter(path))
        {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), w);
            setModified(false);
        }
        catch (IOException e)
        {
            // Reported; the results stay in memory and the next compute writes them again.
            ErrorProcessor.notifyError(16011, new Object[]{getComputeName(), path}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
        }
    }

    protected String getComputeName()
    {
        return run.getName();
    }

    protected ComputeType getComputeType()
    {
        return ComputeType.MONTE_CARLO;
    }

    protected ComputeResult createBasinResult(BasinElementBase element)
    {
        // Element results carry the run's F part, which findTimeSeries uses to pick the element's
        // records in the compute's files.
        return createResult(run.getName(), element, run.getFPart());
    }

    protected ComputeResult createComponentResult(ComponentType type, String name)
    {
        return createResult(run.getName(), type, name, run.getFPart());
    }
}
