package hms.model.basin.baseflow;

import java.util.Arrays;

/**
 * How a groundwater layer turns the water it receives into baseflow: through linear reservoirs.
 */
public enum SmaGroundwaterTransformMethod {
	SMA_GW_RESERVOIR, UNSPECIFIED;

	public String toString() {
		// This text is also what fromString accepts, so changing it changes which text parses.
		return this == SMA_GW_RESERVOIR ? "Linear Reservoir" : "Unspecified";
	}

	/**
	 * The method written as the text, ignoring case; UNSPECIFIED for any other.
	 */
	public static SmaGroundwaterTransformMethod fromString(String text) {
		// The match is against the display text, such as "Linear Reservoir", not the constant
		// name. Null text gives UNSPECIFIED.
		return Arrays.stream(values()).filter(method -> method.toString().equalsIgnoreCase(text)).findFirst().orElse(UNSPECIFIED);
	}
}
