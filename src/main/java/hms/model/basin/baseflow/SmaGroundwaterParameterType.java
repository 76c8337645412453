package hms.model.basin.baseflow;

import hms.model.ComputationMethod;
import hms.model.NamedParameter;
import hms.util.StringUtil;

/**
 * The parameters of a groundwater layer, named in its records as written: the flow it gives at
 * the start, its storage then (derived, not written), its storage coefficient and its number of
 * reservoirs.
 */
public enum SmaGroundwaterParameterType implements NamedParameter {
	INITIAL_FLOW, INITIAL_STORAGE, STORAGE_COEFFICIENT, NUMBER_RESERVOIRS;

	/**
	 * The words of the constant, each capitalized: "Initial Flow".
	 */
	public String internalName() {
		StringBuilder words = new StringBuilder();
		for (String word : name().split("_")) {
			// NUMBER_RESERVOIRS gives "Number Reservoirs", so noBlanksName gives
			// "NumberReservoirs", matched against record names ignoring case.
			words.append(words.length() > 0 ? " " : "").append(word.charAt(0)).append(word.substring(1).toLowerCase());
		}
		return words.toString();
	}

	public String noBlanksName() {
		return StringUtil.removeBlanks(internalName());
	}

	public String getDisplayString(boolean prependMethod) {
		return prependMethod ? "Groundwater Layer - " + internalName() : internalName();
	}

	public ComputationMethod method() {
		return BaseflowMethod.SMA_GROUNDWATER;
	}

	public int getNaturalOrderIndex() {
		// Order follows declaration, so reordering the constants reorders the parameters.
		return ordinal();
	}
}
