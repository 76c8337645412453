/*
 * Abstract base shared by the transport potential methods. Each subclass supplies its method tag,
 * validation and a transport rate for a grain-size set and time step. The base holds the basin,
 * the reach and a listener list. It gives subclasses the reach's routing parameters and a
 * viscosity value derived from the reach temperature.
 */
package hms.model.basin.sediment;

import hms.model.basin.BasinModel;
import hms.model.basin.routing.RoutingParameters;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import sedlib.Util;

/**
 * Bed Load Transport Potential
 */
public abstract class TransportPotential
{
    /**
     * The reach starts null. setReach must run before computeTransportRate, getRouting or
     * getViscosity, all of which dereference it.
     */
    protected ReachData reach;
    private BasinModel basin;
    protected List listeners;
    private boolean enabled;

    public TransportPotential(BasinModel basin, int classIndex)
    {
        this.basin = basin;
        this.reach = null;
        this.listeners = new ArrayList();
        this.enabled = false;
    }

    /**
     * Builds the same defaults as the other constructor: a null reach, disabled state and an empty
     * listener list of its own.
     */
    public TransportPotential(TransportPotential potential, BasinModel basin)
    {
        this.basin = basin;
        this.reach = null;
        this.listeners = new ArrayList();
        this.enabled = false;
    }

    public abstract TransportPotentialMethod getMethod();

    protected BasinModel getBasin()
    {
        return this.basin;
    }

    public abstract int validate();

    public abstract void setClassIndex(int index);

    public abstract void setGrainSizes(List grainSizes);

    public abstract double computeTransportRate(GrainSizes grains, double flowArea, double timeStep);

    protected ReachData getReach()
    {
        return this.reach;
    }

    protected void setReach(ReachData reach)
    {
        this.reach = reach;
    }

    protected RoutingParameters getRouting()
    {
        return this.getReach().getRouting();
    }

    protected boolean isActive()
    {
        return false;
    }

    public void addListener(PotentialListener listener)
    {
        // Locking on the list itself makes concurrent add and remove calls run one at a time.
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
        }
    }

    public void removeListener(PotentialListener listener)
    {
        synchronized (this.listeners)
        {
            this.listeners.remove(listener);
        }
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void print(PrintWriter outfile)
    {
        // Writes one indented line naming the method returned by getMethod.
        outfile.println("     Sediment Transport Potential: " + this.getMethod());
    }

    public double getViscosity()
    {
        // Passes the reach temperature to Util.a, so it fails if setReach has not run.
        return Util.a(getReach().getTemperature());
    }
}
