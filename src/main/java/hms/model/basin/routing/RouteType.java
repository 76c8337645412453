package hms.model.basin.routing;

import java.util.Arrays;

/**
 * The channel of a routing method, written as the reach's "Channel:" record: a rectangle
 * (ChannelReach), a triangle (MuskingumMethod), a circle (ChannelRouting), a kinematic-wave channel
 * (KWChannelRouting) or a trapezoid (TrapezoidalChannelMethod).
 */
public enum RouteType {
	CHANNEL, MUSKINGUM, CIRCULAR, KINEMATIC_WAVE, Trapezoidal, Custom, Rectangular;

	/** The names written for the constants, in their order. */
	private static final String[] LABELS = {"Rectangle", "Triangle", "Circle", "Kinematic Wave", "Trapezoid", "Custom", "Rectangular"};

	public String toString() {
		// LABELS needs one entry per constant, in declaration order. A constant without a label
		// throws here.
		return LABELS[ordinal()];
	}

	/**
	 * The channel written as the text, ignoring case; null when none is.
	 */
	public static RouteType fromString(String text) {
		// This matches the written label, not the constant name. Null text matches nothing.
		return Arrays.stream(values()).filter(type -> type.toString().equalsIgnoreCase(text)).findFirst().orElse(null);
	}
}
