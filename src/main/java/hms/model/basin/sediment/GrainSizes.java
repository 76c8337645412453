package hms.model.basin.sediment;

import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The bed gradation of a reach: grain sizes with the percent of the bed finer than each, and the
 * depth of bed open to erosion.
 */
public class GrainSizes
{
    /** Pairs of size (m) and percent finer, by increasing percent. */
    private final List<double[]> points = new ArrayList<double[]>();
    private double depth;
    private boolean surfaceBased;

    /**
     * Takes the reach's bed records: a point of the gradation ("Grain Size: <mm>, <percent
     * finer>"), the depth of bed open to erosion ("Active Layer Depth", m) and whether the
     * gradation is of the bed surface ("Surface Based").
     */
    void readRecord(ParameterRecord record)
    {
        if (record.name.equalsIgnoreCase("GrainSize"))
        {
            // The value splits on commas and whitespace, so "2.0, 35" and "2.0 35" both work. A
            // value with fewer than two parts throws.
            String[] pair = record.value.split("[,\\s]+");
            double percentFiner = Double.parseDouble(pair[1]);
            int i = 0;
            // Inserting before the first point whose percent is not smaller keeps points ordered
            // by percent. A repeated percent goes ahead of the existing one.
            while (i < points.size() && points.get(i)[1] < percentFiner)
            {
                i++;
            }
            // Sizes are read in mm and kept in m, so 2 mm is stored as 0.002.
            points.add(i, new double[]{Double.parseDouble(pair[0]) / 1000.0, percentFiner});
        }
        else if (record.name.equalsIgnoreCase("ActiveLayerDepth"))
        {
            depth = Double.parseDouble(record.value);
        }
        else if (record.name.equalsIgnoreCase("SurfaceBased"))
        {
            surfaceBased = record.value.equalsIgnoreCase("Yes");
        }
    }

    /**
     * Depth of bed open to erosion (m).
     */
    public double getDepth()
    {
        return depth;
    }

    /**
     * Whether the gradation is of the bed surface rather than the subsurface.
     */
    public boolean isSurfaceBased()
    {
        return surfaceBased;
    }

    /**
     * The size (m) that the percent of the bed is finer than: the logarithm of the size is
     * interpolated linearly in percent between the gradation's points, and held at its ends; 0
     * with no points.
     */
    public double getPercentile(double percent)
    {
        if (points.isEmpty())
        {
            return 0.0;
        }
        double[] below = points.get(0);
        if (percent <= below[1])
        {
            return below[0];
        }
        for (double[] above : points)
        {
            if (percent <= above[1])
            {
                // Equal percents never divide by zero here, since percent is already above
                // below's. For example, (1 mm, 16) and (4 mm, 84) at 50 give a fraction of 0.5 and
                // 2 mm.
                double fraction = (percent - below[1]) / (above[1] - below[1]);
                return Math.exp(Math.log(below[0]) + fraction * (Math.log(above[0]) - Math.log(below[0])));
            }
            below = above;
        }
        // Above the last point, the largest size is held.
        return below[0];
    }
}
