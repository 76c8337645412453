/*
 * Enumerates the series kinds, each pairing a label shown to the user with the parameter string
 * used as the C part of a stored pathname. Most constants pass only a label and take its
 * upper-cased form as parameter; the others pass a parameter explicitly, and all of those but
 * STORAGE differ from the derived one. fromString maps user or file text back to a constant and
 * falls back to UNKNOWN.
 */
package hms.model.data;

/**
 * Kinds of time series an element computes or reads: the label names the series to the user, the
 * parameter is the C part of its data-store pathname (the label in upper case unless given).
 */
public enum TimeSeriesTypeEnum
{
    /**
     * Constants with one argument get the label upper-cased as parameter, spaces kept: Active Bed
     * Sediment gives ACTIVE BED SEDIMENT.
     */
    ACTIVE_BED_SEDIMENT("Active Bed Sediment"),
    AIR_TEMPERATURE("Air Temperature"),
    AUXILIARY_FLOW("Auxiliary Flow"),
    AUXILIARY_SEDIMENT("Auxiliary Sediment"),
    AUX_TAILWATER_STAGE("Aux Tailwater Stage"),
    BASEFLOW("Baseflow"),
    BOTTOM_SEDIMENT("Bottom Sediment"),
    CANOPY_ET("Canopy ET"),
    CANOPY_EXCESS("Canopy Excess"),
    CANOPY_STORAGE("Canopy Storage"),
    /**
     * An explicit parameter replaces the derived one: CHANNEL_LOSS uses FLOW-LOSS, not CHANNEL
     * LOSS.
     */
    CHANNEL_LOSS("Channel Loss", "FLOW-LOSS"),
    CHANNEL_STAGE("Channel Stage"),
    COLD_CONTENT("Cold Content"),
    COLD_CONTENT_ATI("Cold Content ATI"),
    COMBINED_INFLOW("Combined Inflow", "FLOW-COMBINE"),
    COMBINED_SEDIMENT("Combined Sediment"),
    CUMULATIVE_EXCESS("Cumulative Excess"),
    CUMULATIVE_LOSS("Cumulative Loss"),
    CUMULATIVE_LWASS("Cumulative LWASS"),
    CUMULATIVE_PRECIP("Cumulative Precip"),
    DEFICIT_RECOVERY("Deficit Recovery"),
    DIRECT_RUNOFF("Direct Runoff"),
    DIVERTED_FLOW("Diverted Flow", "FLOW-DIVERSION"),
    DIVERTED_SEDIMENT("Diverted Sediment"),
    FLOW_VELOCITY("Flow Velocity"),
    GW1_PERCOLATION("GW1 Percolation"),
    GW1_RELEASE("GW1 Release"),
    GW1_STORAGE("GW1 Storage"),
    GW2_PERCOLATION("GW2 Percolation"),
    GW2_RELEASE("GW2 Release"),
    GW2_STORAGE("GW2 Storage"),
    INACTIVE_BED_SEDIMENT("Inactive Bed Sediment"),
    /**
     * Parameter PRECIP-INC, whereas CUMULATIVE_PRECIP above takes CUMULATIVE PRECIP from its
     * label.
     */
    INCREMENTAL_PRECIP("Incremental Precip", "PRECIP-INC"),
    INFILTRATION("Infiltration"),
    LOCAL_FLOW("Local Flow", "FLOW-LOCAL"),
    LONG_WAVE_RADIATION("Long Wave Radiation"),
    LWASS("LWASS"),
    MELT_RATE_ATI("Melt Rate ATI"),
    MOISTURE_DEFICIT("Moisture Deficit"),
    NET_RADIATION("Net Radiation"),
    OBSERVED_FLOW("Observed Flow", "FLOW-OBSERVED"),
    OBSERVED_RESERVOIR_ELEVATION("Observed Reservoir Elevation", "ELEVATION-OBSERVED"),
    OBSERVED_SEDIMENT("Observed Sediment"),
    OBSERVED_STAGE("Observed Stage"),
    OBSERVED_SWE("Observed SWE"),
    /**
     * The parameter is FLOW rather than OUTFLOW; fromString still does not accept the text FLOW,
     * since it compares only labels and constant names.
     */
    OUTFLOW("Outflow", "FLOW"),
    POTENTIAL_ET("Potential ET"),
    PRECIP_EXCESS("Precip Excess"),
    PRECIP_LOSS("Precip Loss"),
    RESERVOIR_AREA("Reservoir Area"),
    /**
     * Parameter ELEVATION; the observed counterpart above uses ELEVATION-OBSERVED.
     */
    RESERVOIR_ELEVATION("Reservoir Elevation", "ELEVATION"),
    RESERVOIR_EVAPORATION("Reservoir Evaporation"),
    RESIDUAL_FLOW("Residual Flow"),
    RESIDUAL_RESERVOIR_ELEVATION("Residual Reservoir Elevation"),
    RESIDUAL_SEDIMENT("Residual Sediment"),
    RESIDUAL_STAGE("Residual Stage"),
    RESIDUAL_SWE("Residual SWE"),
    RETAINED_SEDIMENT("Retained Sediment"),
    SEDIMENT_CONCENTRATION("Sediment Concentration"),
    SEDIMENT_LOAD("Sediment Load"),
    SHORT_WAVE_RADIATION("Short Wave Radiation"),
    /**
     * With no explicit parameter this takes SIMULATED FLOW, while the next constant passes
     * FLOW-LOCAL-SIMULATED.
     */
    SIMULATED_FLOW("Simulated Flow"),
    SIMULATED_LOCAL_FLOW("Simulated Local Flow", "FLOW-LOCAL-SIMULATED"),
    SNOW_ALBEDO("Snow Albedo"),
    SNOW_DENSITY("Snow Density"),
    SNOW_DEPTH("Snow Depth"),
    SNOW_EFFECTIVE_ALBEDO("Snow Effective Albedo"),
    SNOW_EMITTED_LONG_WAVE("Snow Emitted Long Wave"),
    SNOW_LATENT_HEAT_FLUX("Snow Latent Heat Flux"),
    SNOW_LIQUID_FRACTION("Snow Liquid Fraction"),
    SNOW_LIQUID_WATER("Snow Liquid Water"),
    SNOW_MELT_HEAT_FLUX("Snow Melt Heat Flux"),
    SNOW_MELT_RATE("Snow Melt Rate"),
    SNOW_NET_SHORT_WAVE("Snow Net Short Wave"),
    SNOW_PACK_CONDENSATION("Snow Pack Condensation"),
    SNOW_PACK_ENERGY("Snow Pack Energy"),
    SNOW_PACK_POROSITY("Snow Pack Porosity"),
    SNOW_PACK_SATURATION_FRACTION("Snow Pack Saturation Fraction"),
    SNOW_PACK_TEMPERATURE("Snow Pack Temperature"),
    SNOW_SENSIBLE_HEAT_FLUX("Snow Sensible Heat Flux"),
    SNOW_SURFACE_TEMPERATURE("Snow Surface Temperature"),
    SOIL_ET("Soil ET"),
    SOIL_PERCOLATION("Soil Percolation"),
    SOIL_SATURATION_FRACTION("Soil Saturation Fraction"),
    SOIL_STORAGE("Soil Storage"),
    STAGE("Stage"),
    STAGE_SIM("Stage Sim"),
    /**
     * Passes STORAGE explicitly, the same string the one-argument constructor would derive from
     * Storage.
     */
    STORAGE("Storage", "STORAGE"),
    SURFACE_ET("Surface ET"),
    SURFACE_STORAGE("Surface Storage"),
    SUSPENDED_SEDIMENT("Suspended Sediment"),
    SWE("SWE"),
    TAILWATER_STAGE("Tailwater Stage"),
    TEMPERATURE("Temperature"),
    TOTAL_BED_SEDIMENT("Total Bed Sediment"),
    /**
     * Water-quality kinds also derive parameters from their labels, e.g. WQ AUXILIARY CBOD.
     */
    WQ_AUXILIARY_CBOD("WQ Auxiliary CBOD"),
    WQ_AUXILIARY_CHLOROPHYLL_A("WQ Auxiliary Chlorophyll A"),
    WQ_AUXILIARY_DISSOLVED_OXYGEN("WQ Auxiliary Dissolved Oxygen"),
    WQ_AUXILIARY_INORGANIC_PHOSPHORUS("WQ Auxiliary Inorganic Phosphorus"),
    WQ_AUXILIARY_NH4("WQ Auxiliary NH4"),
    WQ_AUXILIARY_NO2("WQ Auxiliary NO2"),
    WQ_AUXILIARY_NO3("WQ Auxiliary NO3"),
    WQ_AUXILIARY_ORGANIC_NITROGEN("WQ Auxiliary Organic Nitrogen"),
    WQ_AUXILIARY_ORGANIC_PHOSPHORUS("WQ Auxiliary Organic Phosphorus"),
    WQ_CBOD("WQ CBOD"),
    WQ_CHLOROPHYLL_A("WQ Chlorophyll A"),
    WQ_COMBINED_CBOD("WQ Combined CBOD"),
    WQ_COMBINED_CHLOROPHYLL_A("WQ Combined Chlorophyll A"),
    WQ_COMBINED_DISSOLVED_OXYGEN("WQ Combined Dissolved Oxygen"),
    WQ_COMBINED_INORGANIC_PHOSPHORUS("WQ Combined Inorganic Phosphorus"),
    WQ_COMBINED_NH4("WQ Combined NH4"),
    WQ_COMBINED_NO2("WQ Combined NO2"),
    WQ_COMBINED_NO3("WQ Combined NO3"),
    WQ_COMBINED_ORGANIC_NITROGEN("WQ Combined Organic Nitrogen"),
    WQ_COMBINED_ORGANIC_PHOSPHORUS("WQ Combined Organic Phosphorus"),
    WQ_DISSOLVED_OXYGEN("WQ Dissolved Oxygen"),
    WQ_DIVERTED_CBOD("WQ Diverted CBOD"),
    WQ_DIVERTED_CHLOROPHYLL_A("WQ Diverted Chlorophyll A"),
    WQ_DIVERTED_DISSOLVED_OXYGEN("WQ Diverted Dissolved Oxygen"),
    WQ_DIVERTED_INORGANIC_PHOSPHORUS("WQ Diverted Inorganic Phosphorus"),
    WQ_DIVERTED_NH4("WQ Diverted NH4"),
    WQ_DIVERTED_NO2("WQ Diverted NO2"),
    WQ_DIVERTED_NO3("WQ Diverted NO3"),
    WQ_DIVERTED_ORGANIC_NITROGEN("WQ Diverted Organic Nitrogen"),
    WQ_DIVERTED_ORGANIC_PHOSPHORUS("WQ Diverted Organic Phosphorus"),
    WQ_INORGANIC_PHOSPHORUS("WQ Inorganic Phosphorus"),
    WQ_NH4("WQ NH4"),
    WQ_NO2("WQ NO2"),
    WQ_NO3("WQ NO3"),
    WQ_ORGANIC_NITROGEN("WQ Organic Nitrogen"),
    WQ_ORGANIC_PHOSPHORUS("WQ Organic Phosphorus"),
    WQ_POOL_CBOD("WQ Pool CBOD"),
    WQ_POOL_CHLOROPHYLL_A("WQ Pool Chlorophyll A"),
    WQ_POOL_DISSOLVED_OXYGEN("WQ Pool Dissolved Oxygen"),
    WQ_POOL_INORGANIC_PHOSPHORUS("WQ Pool Inorganic Phosphorus"),
    WQ_POOL_NH4("WQ Pool NH4"),
    WQ_POOL_NO2("WQ Pool NO2"),
    WQ_POOL_NO3("WQ Pool NO3"),
    WQ_POOL_ORGANIC_NITROGEN("WQ Pool Organic Nitrogen"),
    WQ_POOL_ORGANIC_PHOSPHORUS("WQ Pool Organic Phosphorus"),
    /**
     * Returned by fromString for unmatched text, and matched by it for Unknown or UNKNOWN as well;
     * its parameter is UNKNOWN.
     */
    UNKNOWN("Unknown");

    /**
     * Shown to the user through defaultDisplayString and compared, ignoring case, by fromString.
     */
    private final String label;
    /**
     * Read by getParameter; every constant gets a non-null value, either a literal or its label
     * upper-cased.
     */
    private final String parameter;

    TimeSeriesTypeEnum(String label)
    {
        // Delegates with the parameter derived from the label, e.g. Soil ET becomes SOIL ET.
        this(label, label.toUpperCase());
    }

    TimeSeriesTypeEnum(String label, String parameter)
    {
        this.label = label;
        this.parameter = parameter;
    }

    /**
     * Returns the parameter as stored, e.g. FLOW-COMBINE for COMBINED_INFLOW.
     */
    public String getParameter()
    {
        return parameter;
    }

    /**
     * The label as given to the constructor, not the constant name: Outflow for OUTFLOW.
     */
    public String defaultDisplayString()
    {
        return label;
    }

    /**
     * The kind whose label or constant name is the text, ignoring case; UNKNOWN for any other.
     */
    public static TimeSeriesTypeEnum fromString(String text)
    {
        // Scans the constants in declaration order and returns the first match.
        for (TimeSeriesTypeEnum type : values())
        {
            // Accepts either the label or the constant name: Observed Flow and observed_flow both
            // give OBSERVED_FLOW, while Observed-Flow gives UNKNOWN. A null text matches nothing,
            // since equalsIgnoreCase returns false for null.
            if (type.label.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text))
            {
                return type;
            }
        }
        // Callers get UNKNOWN rather than null, so unmatched text cannot be told apart from the
        // text Unknown itself.
        return UNKNOWN;
    }
}
