package hms.compute;

import hec.heclib.util.HecTime;

import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.data.HmsTimeSeries;
import hms.model.montecarlo.MonteCarloRun;

import java.util.Iterator;

/**
 * Access to the stored results of an uncertainty analysis, element by element.
 */
public class MonteCarloRunHandle
{
    private final MonteCarloRun run;

    public MonteCarloRunHandle(MonteCarloRun run)
    {
        this.run = run;
    }

    /**
     * The series stored for the element, or null for an element without results or, when
     * checkCurrency is set, one changed since the analysis computed.
     */
    public SeriesSource getSeries(String elementName, boolean checkCurrency)
    {
        ProjectContext results = run.getFraResults();
        final ResultsNode node = results.getNode(elementName);
        if (node == null)
        {
            return null;
        }
        if (checkCurrency)
        {
            HecTime computeTime = results.getComputeTime(elementName);
            BasinModel basin = run.getBasinModel();
            BasinElementBase element = basin == null ? null : basin.getElement(elementName);
            // An undefined compute time counts as not current. So does an element no longer in the
            // basin model, or any modification later than the compute time.
            if (element == null || !computeTime.isDefined() || element.getModifiedTime(computeTime, true).greaterThan(computeTime))
            {
                return null;
            }
        }
        // The source scans the node's records on every call. The first record whose type equals
        // the requested one is used, and null means no match.
        return type ->
        {
            for (Iterator it = node.getTimeSeries().iterator(); it.hasNext(); )
            {
                TimeSeriesRecord record = (TimeSeriesRecord) it.next();
                if (record.getTimeSeriesType().equals(type))
                {
                    HmsTimeSeries series = new HmsTimeSeries(record.getDssFileName(), record.getDssPathname());
                    series.setDescriptor(type);
                    return series;
                }
            }
            return null;
        };
    }
}
