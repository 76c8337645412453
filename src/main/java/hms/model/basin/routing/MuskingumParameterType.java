package hms.model.basin.routing;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.NamedParameter;
import hms.model.basin.RouteMethod;
import hms.util.StringUtil;

/**
 * The types of parameters available for a Muskingum channel.
 */

public enum MuskingumParameterType implements NamedParameter {

	// define parameters accessible to the user, with enums
	MUSK_K("Muskingum K", "MuskingumKKey", 0), MUSK_X("Muskingum x", "MuskingumXKey", 1),
	/**
	 * Lowest order index is listed first: K, then x, then steps.
	 */
	NUMBER_STEPS("Muskingum Steps", "MuskingumStepsKey", 2),

	// constant for undefined types
	UNDEFINED("Undefined", "UndefinedParameterKey", -1);

	/**
	 * The no-blanks name is computed once here, e.g. "Muskingum K" is matched by "MuskingumK".
	 */
	private MuskingumParameterType(String internal, String localKey, int order) {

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
			prepender = Localizer.getString("HMU_Name") + " - ";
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
		return RouteMethod.MUSKINGUM;
	}

	/**
	 * Converts a string to its corresponding Muskingum ParamaterType.
	 */
	public static MuskingumParameterType fromNoBlanksString(String name) {

		for (MuskingumParameterType type : MuskingumParameterType.values()) {
			if (type.noBlanksName().equalsIgnoreCase(name))
				return type;
		}

		return UNDEFINED;
	}
}
