/*
 * Observer that registers itself with its owning potential on construction.
 */
package hms.model.basin.sediment;

public class PotentialListener
{
    protected TransportPotential owner;

    public PotentialListener(TransportPotential owner)
    {
        this.owner = owner;
        this.owner.addListener(this);
    }

    public void detach()
    {
        // Clears the owner, so a second detach throws a NullPointerException, which is caught and
        // ignored.
        try
        {
            this.owner.removeListener(this);
            this.owner = null;
        }
        catch (NullPointerException npe)
        {
        }
    }
}
