package hms.model.basin.routing;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.NamedParameter;
import hms.model.basin.RouteMethod;
import hms.util.StringUtil;

/**
 * The types of parameters available for Modified Puls routing.
 */
public enum ModifiedPulsParameterType implements NamedParameter {
	// define parameters accessible to the user, with enums
	INITIAL_FLOW("Initial Flow", "MPRouteInitialFlowKey", 0),
	/**
	 * The order index sets list position and need not follow declaration order: Number of Reaches
	 * (1) is listed before Invert Elevation (2).
	 */
	INVERT_ELEV("Invert Elevation", "MPRouteInvertElevationKey", 2),
	NUMBER_STEPS("Number of Reaches", "MPRouteNumberReachesKey", 1),

	// constant for undefined types
	UNDEFINED("Undefined", "UndefinedParameterKey", -1);

	/**
	 * The no-blanks name is computed once here and used by fromNoBlanksString, e.g. "Invert
	 * Elevation" matches "InvertElevation".
	 */
	private ModifiedPulsParameterType(String internal, String localKey, int order) {
		displayName = internal;
		keyName = localKey;
		naturalOrder = order;

		noBlanksString = StringUtil.removeBlanks(displayName);
	}

	private String displayName;

	private String keyName;

	private String noBlanksString;

	private int naturalOrder;

	/**
	 * Gets the internal name for this parameter.
	 *
	 * @return the internal parameter name
	 */
	@Override
	public String internalName() {
		return displayName;
	}

	/**
	 * Gets the internal name with no blanks.
	 *
	 * @return the internal name without the spaces
	 */
	public String noBlanksName() {
		return noBlanksString;
	}

	/**
	 * Gets the order for this parameter in a list, with lowest number = highest
	 * in list.
	 *
	 * @return the natural order for this parameter
	 */
	@Override
	public int getNaturalOrderIndex() {
		return naturalOrder;
	}

	/**
	 * Gets the prepared display string for this type of parameter.
	 *
	 * @param prependMethod whether to pre-pend the method name
	 * @return the user-friendly parameter name
	 */
	@Override
	public String getDisplayString(boolean prependMethod) {
		String prepender;
		if (prependMethod) {
			prepender = Localizer.getString("HMP_Name") + " - ";
		} else {
			prepender = "";
		}

		return prepender.concat(Localizer.getString(keyName));
	}

	/**
	 * Gets the computation method these parameters belong to.
	 *
	 * @return the method for this parameter
	 */
	@Override
	public ComputationMethod method() {
		return RouteMethod.MODIFIED_PULS;
	}

	/**
	 * Converts a string to its corresponding ModifiedPuls ParamaterType.
	 */
	public static ModifiedPulsParameterType fromNoBlanksString(String name) {
		for (ModifiedPulsParameterType type : ModifiedPulsParameterType.values()) {
			if (type.noBlanksName().equalsIgnoreCase(name)) {
				return type;
			}
		}

		return UNDEFINED;
	}
}
