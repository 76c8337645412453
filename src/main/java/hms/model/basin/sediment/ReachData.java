package hms.model.basin.sediment;

import hms.model.basin.BasinModel;
import hms.model.basin.routing.RoutingParameters;
import hms.util.ParameterRecord;

import java.io.PrintWriter;

/**
 * The sediment of a reach: its transport potential method, its bed and water, and the hydraulics
 * of its routing's current step, from which the potential computes the load the flow can carry.
 * The reach's block names the method ("Sediment Transport Potential"), the bed gradation ("Grain
 * Size: <mm>, <percent finer>", one record per point), the depth of bed open to erosion ("Active
 * Layer Depth", m), "Surface Based" (Yes or No), "Sediment Density" (g/cm3, 2.65 when not given),
 * "Water Temperature" (deg C, 20 when not given) and "Hiding Factor" (1 when not given).
 */
public class ReachData
{
    private final BasinModel basin;
    private final GrainSizes grainSizes = new GrainSizes();
    private TransportPotential potential;
    private RoutingParameters routing = new RoutingParameters();
    private double sedimentDensity = 2.65;
    private double temperature = 20.0;
    private double hidingFactor = 1.0;

    public ReachData(BasinModel basin)
    {
        this.basin = basin;
    }

    /**
     * Takes the record of the transport potential method (true); reads the bed and water records
     * but leaves them to be written back as read (false), as any other record.
     */
    public boolean readRecord(ParameterRecord record)
    {
        String key = record.name;
        if (key.equalsIgnoreCase("SedimentTransportPotential"))
        {
            potential = create(TransportPotentialMethod.fromString(record.value));
            // An unknown name gives null from fromString and from create. The earlier potential is
            // then dropped, and the record is not taken.
            return potential != null;
        }
        // Every other record also goes to the gradation, which ignores names it does not know.
        // Grain records then return false below.
        grainSizes.readRecord(record);
        if (key.equalsIgnoreCase("SedimentDensity"))
        {
            // A value that is not a number throws NumberFormatException here.
            sedimentDensity = Double.parseDouble(record.value);
        }
        else if (key.equalsIgnoreCase("WaterTemperature"))
        {
            temperature = Double.parseDouble(record.value);
        }
        else if (key.equalsIgnoreCase("HidingFactor"))
        {
            hidingFactor = Double.parseDouble(record.value);
        }
        return false;
    }

    /**
     * The potential of the method, computing for this reach; null for no method.
     */
    private TransportPotential create(TransportPotentialMethod method)
    {
        TransportPotential created = null;
        if (method == TransportPotentialMethod.NONE)
        {
            created = new NoTransportPotential(basin, 0);
        }
        else if (method == TransportPotentialMethod.ACKERS_WHITE)
        {
            created = new AckersWhitePotential(basin, 0);
        }
        else if (method == TransportPotentialMethod.TOFFALETI)
        {
            created = new ToffaletiPotential(basin, 0);
        }
        else if (method == TransportPotentialMethod.WILCOCK)
        {
            created = new WilcockPotential(basin, 0);
        }
        else if (method == TransportPotentialMethod.YANG)
        {
            created = new YangPotential(basin, 0);
        }
        if (created != null)
        {
            // The reach is set at creation, since computing, routing and viscosity all dereference
            // it.
            created.setReach(this);
        }
        return created;
    }

    public boolean hasPotential()
    {
        return potential != null;
    }

    /**
     * Writes the transport potential method's record.
     */
    public void write(PrintWriter out)
    {
        if (potential != null)
        {
            potential.print(out);
        }
    }

    /**
     * Reports what keeps the potential from computing; returns the number of errors.
     */
    public int validate()
    {
        // No potential counts as no errors.
        return potential == null ? 0 : potential.validate();
    }

    /**
     * The load (tonnes) the flow of the current step can carry over a step of that many seconds.
     */
    public double computeTransportRate(double timeStep)
    {
        // With no potential, including after an unknown method name, the load is 0.
        return potential == null ? 0.0 : potential.computeTransportRate(grainSizes, routing.getArea(), timeStep);
    }

    /**
     * The hydraulics of the reach's routing, which the routing updates each step.
     */
    public RoutingParameters getRouting()
    {
        return routing;
    }

    /**
     * Potentials read the routing through this reach on every call, so an object set here is used
     * from the next call on.
     */
    public void setRouting(RoutingParameters routing)
    {
        this.routing = routing;
    }

    public SedimentModel getSettings()
    {
        return basin.getSedimentModel();
    }

    /**
     * Sediment density (g/cm3), the specific gravity of the grains.
     */
    public double getSedimentDensity()
    {
        return sedimentDensity;
    }

    /**
     * Water temperature (deg C).
     */
    public double getTemperature()
    {
        return temperature;
    }

    /**
     * The factor that the exposure of the bed's grains scales the transport by; the reach's one
     * factor, whatever the depth.
     */
    public double getHidingFactor(double depth)
    {
        return hidingFactor;
    }
}
