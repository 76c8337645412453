package hms.model.met.snow;

import hms.model.ComputationMethod;
import hms.model.NamedParameter;
import hms.model.UndefinedMethod;
import hms.util.StringUtil;

/**
 * The parameters of the temperature-index snow method, by the names the meteorologic model's
 * file gives their records.
 */
public enum TemperatureIndexParameterType implements NamedParameter {
	/**
	 * Record names are matched against these strings with blanks removed and case ignored, so
	 * renaming one changes which records are read.
	 */
	BASE_TEMPERATURE("Base Temperature"),
	PX_TEMPERATURE("PX Temperature"),
	DRY_MELT_PRECIP_LIMIT("Dry Melt Precip Limit"),
	RAIN_MELT_RATE("Rain Melt Rate"),
	CC_ATI_SNOW_LIMIT("Cold Content ATI Snow Limit"),
	CC_ATI_DECAY_FACTOR("Cold Content ATI Decay Factor"),
	MR_ATI_DECAY_FACTOR("Meltrate ATI Decay Factor"),
	TREE_LINE_ELEV("Tree Line Elevation"),
	INTERCEPTION_CAPACITY("Interception Capacity"),
	LIQUID_WATER_CAPACITY("Liquid Water Capacity"),
	GROUND_MELT_RATE("Ground Melt Rate"),
	GROUND_MELT_METHOD("Ground Melt Method"),
	EVAPORATION_PATTERN("Evaporation Pattern"),
	GROUND_MELT_PATTERN("Ground Melt Pattern"),
	INTERCEPTION_CAPACITY_PATTERN("Interception Capacity Pattern"),
	MELT_RATE_PATTERN("Melt Rate Pattern"),
	ELEVATION_EVAPORATION_TABLE("Elevation Evaporation Table"),
	MR_ATI_COLD_RATE_TABLE("Meltrate ATI Cold Rate Table"),
	MR_ATI_MELT_RATE_TABLE("Meltrate ATI Melt Rate Table"),
	PRECIP_EVAPORATION_TABLE("Precipitation Evaporation Table"),
	TEMPERATURE_EVAPORATION_TABLE("Temperature Evaporation Table"),
	UNDEFINED("Undefined");

	private final String name;
	private final String noBlanks;

	TemperatureIndexParameterType(String name) {
		this.name = name;
		noBlanks = StringUtil.removeBlanks(name);
	}

	/**
	 * Declaration order is the natural order, so reordering the constants changes it.
	 */
	public int getNaturalOrderIndex() {
		return ordinal();
	}

	public String internalName() {
		return name;
	}

	/**
	 * The parameter's own name: the method shows no labels of its own.
	 */
	public String getDisplayString(boolean prependMethod) {
		return name;
	}

	public String noBlanksName() {
		return noBlanks;
	}

	/**
	 * Every constant reports UndefinedMethod.UNDEFINED as its method.
	 */
	public ComputationMethod method() {
		return UndefinedMethod.UNDEFINED;
	}

	/**
	 * The parameter whose name without blanks is given, ignoring case; UNDEFINED for any other.
	 */
	public static TemperatureIndexParameterType fromNoBlanksString(String noBlanks) {
		// This is a linear scan. UNDEFINED itself matches "Undefined", and a null argument matches
		// nothing and gives UNDEFINED.
		for (TemperatureIndexParameterType type : values()) {
			if (type.noBlanks.equalsIgnoreCase(noBlanks)) {
				return type;
			}
		}
		return UNDEFINED;
	}
}
