/*
 * Enumerates computation method categories, each pairing an English label that toString returns
 * with a Localizer resource key for display text. The two static lookups scan values() in
 * declaration order and compare case-insensitively, one against localized display text and one
 * against the label. Both fall back to UNDEFINED when nothing matches, including on null input.
 */
package hms.model;

import hms.Localizer;

public enum ComputationMethodCategory
{
    BASEFLOW("Baseflow", "MethodCategory_Baseflow"),
    BLENDING("Blending", "MethodCategory_Blending"),
    CANOPY("Canopy", "MethodCategory_Canopy"),
    CHANNEL_LOSS_GAIN("Channel Loss/Gain", "MethodCategory_ChannelLossGain"),
    CHANNEL_ROUTE("Channel Route", "MethodCategory_ChannelRoute"),
    CONTROL_STRUCTURE("Control Structure", "MethodCategory_ControlStructure"),
    DIVERSION("Diversion", "MethodCategory_Diversion"),
    EROSION("Erosion", "MethodCategory_Erosion"),
    EVAPOTRANSPIRATION("Evapotranspiration", "MethodCategory_Evapotranspiration"),
    LOSS_RATE("Loss Rate", "MethodCategory_LossRate"),
    PRECIP("Precip", "MethodCategory_Precip"),
    RESERVOIR("Reservoir", "MethodCategory_Reservoir"),
    SNOW("Snow", "MethodCategory_Snow"),
    SURFACE("Surface", "MethodCategory_Surface"),
    TRANSFORM("Transform", "MethodCategory_Transform"),
    UNDEFINED("Undefined", "Undefined")
    ;

    private String label;
    private String resourceKey;
    
    ComputationMethodCategory(String name, String resourceKey)
    {
        label = name;
        this.resourceKey = resourceKey;
    }
    
    public String getDisplayString()
    {
        return Localizer.getString(resourceKey);
    }
    
    /**
     * Matches against the text Localizer returns at call time, so the same string can map to a
     * different constant if the loaded resources change.
     */
    public static ComputationMethodCategory fromDisplayString(String name)
    {
        ComputationMethodCategory[] categories = ComputationMethodCategory.values();
        for(int i = 0; i < categories.length; i++)
        {
            if(categories[i].getDisplayString().equalsIgnoreCase(name))
            {
                return categories[i];
            }
        }
        
        return ComputationMethodCategory.UNDEFINED;
    }
    
    /**
     * Matches labels, not constant names: "channel route" gives CHANNEL_ROUTE, while
     * "CHANNEL_ROUTE" has an underscore where the label has a space and gives UNDEFINED.
     */
    public static ComputationMethodCategory fromString(String name)
    {
        ComputationMethodCategory[] categories = ComputationMethodCategory.values();
        for(int i = 0; i < categories.length; i++)
        {
            if(categories[i].toString().equalsIgnoreCase(name))
            {
                return categories[i];
            }
        }
        
        return ComputationMethodCategory.UNDEFINED;
    }
    
    /**
     * Returns the label rather than the constant name, so name() and toString() differ for
     * multi-word constants.
     */
    public String toString()
    {
        return label;
    }

}
