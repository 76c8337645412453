package hms.model.basin;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.NumericMethodParameter;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataSource;
import hms.model.data.TimeSeriesGageType;
import hms.model.basin.routing.MuskingumRouting;
import hms.model.basin.routing.RoutingContext;
import hms.model.project.ComponentType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

/**
 * A reach, reservoir, source or sink of a basin model. A source gives the flow of its flow gage;
 * a reach with a routing method routes its inflow; the others pass their inflow on.
 */
public class BasinElement extends FlowElement
{
    private final ComponentType componentType;
    private String flowGage = "";
    private double[] gageFlow = new double[0];
    private RoutingContext routing;
    private int routingErrors;

    public BasinElement(BasinModel parent, ComponentType componentType, String name, int elementId)
    {
        super(name, elementId, parent, 0, 0, 0, 0);
        this.componentType = componentType;
    }

    public ComponentType getComponentType()
    {
        return componentType;
    }

    protected boolean readRecord(ParameterRecord record)
    {
        if (componentType == ComponentType.SOURCE && record.name.equalsIgnoreCase("FlowGage"))
        {
            flowGage = record.value;
            return true;
        }
        return super.readRecord(record);
    }

    public int readParameters(List items)
    {
        routing = getMethod("Route") == RouteMethod.MUSKINGUM ? new MuskingumRouting() : null;
        return routing == null ? 0 : routing.readParameters(items);
    }

    public int writeParameters(PrintWriter out)
    {
        return routing == null ? 0 : routing.writeParameters(out);
    }

    public void writeDefinition(PrintWriter out)
    {
        super.writeDefinition(out);
        if (flowGage.length() > 0)
        {
            out.println("     Flow Gage: " + flowGage);
        }
    }

    /**
     * Sets a parameter of the routing method, as a record of the reach's block would; returns
     * the number set.
     */
    public int setParameter(NumericMethodParameter parameter, HecDouble value)
    {
        if (routing == null)
        {
            return 0;
        }
        ParameterRecord record = new ParameterRecord();
        record.name = parameter.getParameterType().noBlanksName();
        record.value = Double.toString(value.value());
        return routing.readParameters(java.util.Collections.singletonList(record));
    }

    public void prepareCompute()
    {
        super.prepareCompute();
        routingErrors = routing == null ? 0 : routing.validateParameters(getName());
        if (routing != null && routingErrors == 0)
        {
            routing.initialize(getOutflowData().getIntervalMinutes() / 60.0);
        }
        if (componentType != ComponentType.SOURCE)
        {
            return;
        }
        DataSource gage = ApplicationSettings.getDataSource(flowGage, TimeSeriesGageType.FLOW_GAGE);
        double[] values = gage == null ? null
            : gage.read(getOutflowData().getStartTime(), getOutflowData().getEndTime(), getOutflowData().getIntervalMinutes());
        if (values == null)
        {
            ErrorProcessor.notifyError(10010, new Object[]{getName(), flowGage}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            values = new double[0];
        }
        gageFlow = values;
    }

    /**
     * The outflow of the current step: a source's gage flow, the routed inflow, else the inflow.
     */
    protected double stepOutflow()
    {
        if (componentType == ComponentType.SOURCE)
        {
            return gageFlow[currentStep()];
        }
        return routing == null ? getInflow().getValue(0) : routing.route(getInflow().getValue(0));
    }

    public int computeStep(HecTime t, boolean report)
    {
        int status = super.computeStep(t, report);
        if (status < 0 || isTimeWindowRestricted())
        {
            return status;
        }
        double flow = stepOutflow();
        getOutflowData().setValue(0, flow);
        finishStep();
        setOutflow(flow);
        setStepComputed(true);
        return status;
    }

    /**
     * Computes the window and stores the outflow; below 0 when it failed.
     */
    public int compute()
    {
        if (componentType == ComponentType.SOURCE && gageFlow.length == 0 || routingErrors > 0)
        {
            return -1;
        }
        try
        {
            computeLock.acquire();
            int status = super.compute();
            if (status < 0)
            {
                return status;
            }
            getOutflowData().store();
            getSummary().setPeakFlow(getOutflowData().getPeakFlow());
            getSummary().setPeakTime(getOutflowData().getPeakTime());
            setComputed(true);
            setComputeState(ComputeState.COMPUTED_BASIN);
            return isCanceled() ? -1 : status;
        }
        catch (InterruptedException e)
        {
            return -1;
        }
        finally
        {
            computeLock.release();
        }
    }
}
