package hms.model.basin.routing;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.NamedParameter;
import hms.model.basin.RouteMethod;
import hms.util.StringUtil;

/**
 * Enumerates the channel routing parameters.
 * 
 */
public enum ChannelParameterType implements NamedParameter {
	
	/**
	 * The third value is the natural ordering index used for sorting, not the declaration order.
	 * UNDEFINED uses -1 so it sorts first.
	 */
	BOTTOM_WIDTH("Bottom Width", "ChannelBottomWidthKey", 0),
	DIAMETER("Diameter", "ChannelDiameterKey", 1),
	ENERGY_SLOPE("Energy Slope", "ChannelEnergySlopeKey", 8),
	LEFT_MANNINGS_N("Left Mannings n", "ChannelLeftManningsNKey", 4),
	LENGTH("Length", "ChannelLengthKey", 9),
	MANNINGS_N("Mannings n", "ChannelManningsNKey", 5),
	N_VALUE_RATIO("Ratio of n values", "ChannelNValueRatioKey", 7),
	NUMBER_STEPS("Number of Subreaches", "ChannelNumberStepsKey", 10),
	RIGHT_MANNINGS_N("Right Mannings n", "ChannelRightManningsNKey", 6),
	SIDE_SLOPE("Side Slope", "ChannelSideSlopeKey", 3),
	WIDTH("Width", "ChannelWidthKey", 2),
	UNDEFINED("Undefined", "UndefinedParameterKey", -1);

	
	private String displayName;
	private String keyName;
	private String noBlanksString;
	private int naturalOrder;
	/**
	 * The route method is shared per constant, so setRouteMethod changes it for every user of that
	 * parameter type.
	 */
	private RouteMethod routeMethod;
	
	
	private ChannelParameterType(String displayName, String keyName, int naturalOrder) {
		this.displayName = displayName;
		this.keyName = keyName;
		this.naturalOrder = naturalOrder;
		noBlanksString = StringUtil.removeBlanks (displayName);
		routeMethod = RouteMethod.UNSPECIFIED_ROUTE;
	}
	
	/**
	 * Returns the internally-used (English) name for the
	 * routing parameter type.
	 * @return the internally-used (English) name.
	 */
	public String internalName() {
		return displayName;
	}
	
	public String noBlanksName() {
		return noBlanksString;
	}
	
	public int getNaturalOrderIndex() {
		return naturalOrder;
	}
	
	/**
	 * Return the localized user interface label for the routing parameter type.
	 * @param addPrefix Indicates if a method label should be inserted as a prefix.
	 * @return the localized user interface label for the routing parameter type.
	 */
	public String getDisplayString (boolean addPrefix) {
		String result = "";
		// The prefix is added only for a real route method; none and unspecified give the bare
		// label.
		if (addPrefix && !routeMethod.equals (RouteMethod.ROUTE_NONE) && !routeMethod.equals (RouteMethod.UNSPECIFIED_ROUTE)) {
			result = routeMethod.getDisplayString() + " - ";
		}
		result = result.concat (Localizer.getString(keyName));
		return result;
	}
			
			
	/**
	 * Identifies the method to be associated with this parameter.
	 */
	public ComputationMethod method() {
		return routeMethod;
	}
	
	public void setRouteMethod (RouteMethod method) {
		routeMethod = method;
	}
	
	/**
	 * The match ignores case and blanks must already be removed from the input, e.g. "energyslope"
	 * matches ENERGY_SLOPE. An unknown name gives UNDEFINED, never null.
	 */
	static public ChannelParameterType fromNoBlanksString(String noBlanks) {
		ChannelParameterType result = ChannelParameterType.UNDEFINED;
		for (ChannelParameterType p : ChannelParameterType.values()) {
			if (p.noBlanksName().equalsIgnoreCase(noBlanks)) {
				result = p;
				break;
			}
		}
		return result;
	}
	
}
