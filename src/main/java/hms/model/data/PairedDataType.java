/*
 * Catalogs the kinds of paired data used in HEC-HMS. Each kind carries a display name, a default
 * parameter taken from DataCatalog and the name of the table class that holds its data. The
 * display name is also the text form: toString returns it, and fromString reads it back ignoring
 * case, with two extra aliases and a fallback to UNKNOWN_PD. getEquivalentCompType maps a kind to
 * its ComputationType, or to NONE when there is no counterpart.
 */
package hms.model.data;

import hms.ComputationType;

/**
 * Enum to represent the types of paired data in HEC-HMS
 *
 */
public enum PairedDataType implements DataTypeSpec {
	/**
	 * Each constant calls its DataCatalog method once, when this enum is first loaded, so the
	 * default parameter stays fixed from then on.
	 */
	ATI_COLDRATE("ATI-Cold Rate", DataCatalog.atiColdRateParameter(), "PairedDataTable"),
	ATI_MELTRATE("ATI-Melt Rate", DataCatalog.atiMeltRateParameter(), "PairedDataTable"),
    DIAMETER_PERCENT_TABLE("Diameter-Percent Finer", DataCatalog.diameterPercentParameter(), "PairedDataTable"),
	DISTANCE_ELEVATION_TABLE("Distance-Elevation", DataCatalog.distanceElevationParameter(), "PairedDataTable"),
	ELEVATION_AREA_TABLE("Elevation-Area", DataCatalog.elevationAreaParameter(), "PairedDataTable"),
	ELEVATION_CONVEYANCE_TABLE("Elevation-Conveyance", DataCatalog.elevationConveyanceParameter(), "PairedDataTable"),
	ELEVATION_EVAPORATION("Elevation-Percent Evaporation", DataCatalog.elevationEvaporationParameter(), "PairedDataTable"),
	ELEVATION_STORAGE_TABLE("Elevation-Storage", DataCatalog.elevationStorageParameter(), "PairedDataTable"),
	EVAPORATION_PATTERN("Evaporation Pattern", DataCatalog.evaporationPatternParameter(), "AnnualPattern"),
	GROUNDMELT_PATTERN("Groundmelt Pattern", DataCatalog.groundmeltPatternParameter(), "AnnualPattern"),
	INFLOW_DIVERSION_TABLE("Inflow-Diversion", DataCatalog.inflowDiversionParameter(), "PairedDataTable"),
	INTERCEPTION_PATTERN("Interception Pattern", DataCatalog.interceptionPatternParameter(), "AnnualPattern"),
	PERCENT_PATTERN("Percent Pattern", DataCatalog.percentPatternParameter(), "AnnualPattern"),
	DURATION_PRECIP("Duration-Precipitation", DataCatalog.durationPrecipParameter(), "PairedDataTable"),
	PRECIP_EVAPORATION("Precipitation-Percent Evaporation", DataCatalog.precipEvaporationParameter(), "PairedDataTable"),
	PERCENT_TABLE("Percent Graph", DataCatalog.percentTableParameter(), "PairedDataTable"),
	PROBABILITY_DISTRIBUTION("Probability Distribution",DataCatalog.probabilityDistributionParameter(),"PairedDataTable"),
	STAGE_FLOW_TABLE("Stage-Flow", DataCatalog.stageFlowParameter(), "PairedDataTable"),
	STORAGE_OUTFLOW_TABLE("Storage-Outflow", DataCatalog.storageOutflowParameter(), "PairedDataTable"),
	TEMPERATURE_EVAPORATION("Temperature-Potential Evaporation", DataCatalog.temperatureEvaporationParameter(), "PairedDataTable"),
	UHG_TABLE("Unit Hydrograph", DataCatalog.unitHydrographParameter(), "TimePattern"),
	/**
	 * Returned by fromString when the text matches nothing; its parameter and class name are both
	 * empty strings.
	 */
	UNKNOWN_PD("Unknown", "", "");
	
	private String displayName;
	private String defaultParameter;
	private String tableClassName;
	
	private PairedDataType(String displayName, String defaultParameter, String tableClassName) {
		this.displayName = displayName;
		this.defaultParameter = defaultParameter;
		this.tableClassName = tableClassName;
	}

	/**
	 * Gives "PairedDataTable" for the tables, "AnnualPattern" for the four patterns, "TimePattern"
	 * only for UHG_TABLE and an empty string for UNKNOWN_PD.
	 */
	public String className() {
		return tableClassName;
	}

	/**
	 * Returns the same value, 1, for every constant.
	 */
	@Override
	public int dataType() {
		return 1;
	}

	/** Get the default parameter for this data type. */
	public String getDefaultParameter() {
		return defaultParameter;
	}

	@Override
	public String toString() {
		return displayName;
	}
	

	/** Return the PairedDataType that has the displayName given. */
	public static PairedDataType fromString(String text) {
		// Display names are compared ignoring case, so "stage-flow" yields STAGE_FLOW_TABLE. The
		// aliases are tried only after no display name matches, and a null text gets through this
		// loop and then throws NullPointerException at the first alias check.
		for(PairedDataType type : PairedDataType.values()) {
			if (type.toString().equalsIgnoreCase(text))
				return type;
		}	
		// alternate name for PERCENT_TABLE
		if(text.equalsIgnoreCase("s-graph")) {
			return PERCENT_TABLE;
		}
		// alternate name for PERCENT_PATTERN
		if(text.equalsIgnoreCase("meltrate pattern")) {
			return PERCENT_PATTERN;
		}
		
		// Text that matches no display name or alias, such as "Stage Flow" without the hyphen,
		// yields UNKNOWN_PD instead of an error.
		return UNKNOWN_PD;    	
	}
	
	/**
	 * Six kinds have no branch and return NONE: ELEVATION_CONVEYANCE_TABLE, ELEVATION_EVAPORATION,
	 * INTERCEPTION_PATTERN, PRECIP_EVAPORATION, TEMPERATURE_EVAPORATION and UNKNOWN_PD. A null
	 * type throws NullPointerException at the first equals call, and some names change in the
	 * mapping, for example UHG_TABLE becomes UNIT_HYDROGRAPH.
	 */
	public static ComputationType getEquivalentCompType(PairedDataType type) {
		// NONE is the default that any kind without a matching branch below keeps.
		ComputationType result = ComputationType.NONE;
		if(type.equals(ATI_COLDRATE)){
			result = ComputationType.ATI_COLDRATE;
		}
		else if (type.equals(ATI_MELTRATE)){
			result = ComputationType.ATI_MELTRATE;
		}
		else if (type.equals(DISTANCE_ELEVATION_TABLE)){
			result = ComputationType.DISTANCE_ELEVATION;
		}
		else if(type.equals(ELEVATION_AREA_TABLE)){
			result = ComputationType.ELEVATION_AREA;
		}
		else if(type.equals(ELEVATION_STORAGE_TABLE)){
			result = ComputationType.ELEVATION_STORAGE;
		}
		else if(type.equals(EVAPORATION_PATTERN)){
			result = ComputationType.EVAPORATION_PATTERN;
		}
		else if(type.equals(GROUNDMELT_PATTERN)){
			result = ComputationType.GROUNDMELT_PATTERN;
		}
		else if(type.equals(INFLOW_DIVERSION_TABLE)){
			result = ComputationType.INFLOW_DIVERSION;
		}
		else if(type.equals(PERCENT_PATTERN)){
			result = ComputationType.PERCENT_PATTERN;
		}
		else if(type.equals(PERCENT_TABLE)){
			result = ComputationType.PERCENT_TABLE;
		}
		else if(type.equals(STAGE_FLOW_TABLE)){
			result = ComputationType.STAGE_FLOW;
		}
		else if(type.equals(DIAMETER_PERCENT_TABLE)){
			result = ComputationType.DIAMETER_PERCENT;
		}
		else if(type.equals(STORAGE_OUTFLOW_TABLE)){
			result = ComputationType.STORAGE_OUTFLOW;
		}
		else if(type.equals(UHG_TABLE)){
			result = ComputationType.UNIT_HYDROGRAPH;
		}
		else if(type.equals(DURATION_PRECIP)){
			result = ComputationType.DURATION_PRECIP;
		}
		else if(type.equals(PROBABILITY_DISTRIBUTION)){
			result = ComputationType.PROBABILITY_DISTRIBUTION;
		}

		return result;
	}
	
}
