/*
 * Lists a reach's channel loss methods. Each constant pairs a fixed label, returned by toString,
 * with a resource key that Localizer resolves for display; all report the channel loss and gain
 * category.
 */
package hms.model.basin.gainloss;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Channel loss methods of a reach.
 */
public enum ChannelLossMethod implements ComputationMethod
{
    CONSTANT("Constant", "ChannelLossMethod_Constant"),
    PERCOLATION("Percolation", "ChannelLossMethod_Percolation");

    private String label;
    private String resourceKey;

    ChannelLossMethod(String name, String resourceKey)
    {
        label = name;
        this.resourceKey = resourceKey;
    }

    /**
     * This text depends on Localizer's resources for the key, while toString keeps the fixed
     * label.
     */
    public String getDisplayString()
    {
        return Localizer.getString(resourceKey);
    }

    public String toString()
    {
        return label;
    }

    public ComputationMethodCategory category()
    {
        return ComputationMethodCategory.CHANNEL_LOSS_GAIN;
    }
}
