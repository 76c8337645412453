package hms.model;

/**
 * Where an element stands on the basin map; a reach also has the point it comes from.
 */
public class PointCoordinates
{
    /**
     * Each pair stays 0, 0 until its setter runs; setBase and setFrom always set both coordinates
     * together.
     */
    private double baseX;
    private double baseY;
    private double fromX;
    private double fromY;

    public void setBase(double x, double y)
    {
        baseX = x;
        baseY = y;
    }

    public void setFrom(double x, double y)
    {
        fromX = x;
        fromY = y;
    }

    public double getBaseX()
    {
        return baseX;
    }

    public double getBaseY()
    {
        return baseY;
    }

    public double getFromX()
    {
        return fromX;
    }

    public double getFromY()
    {
        return fromY;
    }
}
