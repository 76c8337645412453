package hms.model.basin.routing;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.NamedParameter;
import hms.model.basin.RouteMethod;
import hms.util.StringUtil;

/**
 * The types of parameters available for a Muskingum-Cunge channel.
 */

public enum MuskingumCungeParameterType implements NamedParameter {

	// define parameters accessible to the user, with enums
	INDEX_FLOW("Index Flow", "MCRouteIndexFlowKey", 0), INVERT_ELEV("Invert Elevation", "MCRouteInvertElevationKey", 1),

	// constant for undefined types
	UNDEFINED("Undefined", "UndefinedParameterKey", -1);

	/**
	 * The no-blanks name is computed once here, so lookups by a name such as "IndexFlow" do not
	 * rebuild strings.
	 */
	private MuskingumCungeParameterType(String internal, String localKey, int order) {

		displayName = internal;
		keyName = localKey;
		naturalOrder = order;

		noBlanksString = StringUtil.removeBlanks(displayName);
	}

	private String displayName;

	private String noBlanksString;

	private String keyName;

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
			// When prependMethod is true, the localized method name and " - " are placed before
			// the parameter label.
			prepender = Localizer.getString("HMC_Name") + " - ";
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
		return RouteMethod.MUSKINGUM_CUNGE;
	}

	/**
	 * Converts a string to its corresponding Muskingum-Cunge ParamaterType.
	 */
	public static MuskingumCungeParameterType fromNoBlanksString(String name) {

		for (MuskingumCungeParameterType type : MuskingumCungeParameterType.values()) {
			if (type.noBlanksName().equalsIgnoreCase(name))
				return type;
		}

		return UNDEFINED;
	}
}
