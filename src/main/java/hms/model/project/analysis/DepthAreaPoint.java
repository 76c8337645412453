package hms.model.project.analysis;

import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * An analysis point of a depth-area analysis: an outlet element of the basin model, whose storm is
 * computed on its own and stored under its own F part.
 */
public class DepthAreaPoint extends AnalysisItem
{
    private final DepthAreaDefinition analysis;

    public DepthAreaPoint(DepthAreaDefinition analysis, String elementName)
    {
        super(elementName);
        this.analysis = analysis;
    }

    /**
     * The F part of the point's series in the data store.
     */
    public String getFPart()
    {
        // Analysis "Storm" and point "Outlet" give "DAA:STORM:OUTLET".
        return ("DAA:" + analysis.getName() + ":" + getName()).toUpperCase();
    }

    /**
     * The elements upstream of the point, upstream first, then the point's own element; empty
     * when the basin model lacks it.
     */
    public List getBasinElements()
    {
        List elements = new ArrayList();
        BasinProxy proxy = analysis.getBasinProxy();
        // No basin model for the run gives an empty list.
        if (proxy == null)
        {
            return elements;
        }
        BasinModel model = proxy.getModel();
        try
        {
            BasinElementBase element = model.getElement(getName());
            if (element != null)
            {
                elements = element.getUpstreamElements(false, true);
                // The list from getUpstreamElements must accept add, since the point's own element
                // is appended to it.
                elements.add(element);
            }
        }
        finally
        {
            // The proxy is released on every path, whether or not the element was found.
            proxy.release();
        }
        return elements;
    }
}
