/*
 * Lists a subbasin's loss rate methods. Each constant pairs a fixed label, returned by toString,
 * with a resource key that Localizer resolves for display. All of them report the loss rate
 * category, whatever their label.
 */
package hms.model.basin.lossrate;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Loss rate methods of a subbasin.
 */
public enum LossRateMethod implements ComputationMethod
{
    DEFICIT_CONSTANT("Deficit Constant", "LossRateMethod_DeficitConstant"),
    EXPONENTIAL("Exponential", "LossRateMethod_Exponential"),
    GREEN_AMPT("Green and Ampt", "LossRateMethod_GreenAmpt"),
    /**
     * Each gridded method is its own constant with its own label and key, separate from its plain
     * form.
     */
    GRIDDED_DEFICIT_CONSTANT("Gridded Deficit Constant", "LossRateMethod_GriddedDeficitConstant"),
    GRIDDED_GREEN_AMPT("Gridded Green and Ampt", "LossRateMethod_GriddedGreenAmpt"),
    GRIDDED_SCS_LOSS("Gridded SCS", "LossRateMethod_GriddedScs"),
    GRIDDED_SOIL_MOISTURE_ACCOUNT("Gridded Soil Moisture Accounting", "LossRateMethod_GriddedSma"),
    INITIAL_CONSTANT("Initial and Constant", "LossRateMethod_InitialConstant"),
    SCS_LOSS("SCS", "LossRateMethod_Scs"),
    SMITH_PARLANGE("Smith Parlange", "LossRateMethod_SmithParlange"),
    SOIL_MOISTURE_ACCOUNT("Soil Moisture Accounting", "LossRateMethod_Sma"),
    /**
     * LOSS_RATE_NONE and UNSPECIFIED_LOSS_RATE are distinct constants, with the labels "None" and
     * "Unspecified" and different keys.
     */
    LOSS_RATE_NONE("None", "LossRateMethod_None"),
    UNSPECIFIED_LOSS_RATE("Unspecified", "LossRateMethod_Unspecified");

    private String label;
    private String resourceKey;

    LossRateMethod(String name, String resourceKey)
    {
        label = name;
        this.resourceKey = resourceKey;
    }

    public String getDisplayString()
    {
        return Localizer.getString(resourceKey);
    }

    /**
     * The label is fixed in the constant, so unlike getDisplayString it does not vary with
     * Localizer's resources.
     */
    public String toString()
    {
        return label;
    }

    public ComputationMethodCategory category()
    {
        return ComputationMethodCategory.LOSS_RATE;
    }
}
