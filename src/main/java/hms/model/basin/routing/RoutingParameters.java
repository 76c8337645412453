package hms.model.basin.routing;

/**
 * The hydraulics of the current step of a reach's routing at the reach's outlet: depth (m), top
 * width (m), flow area (m2), discharge (m3/s), slope and wetted perimeter (m). A routing that
 * does not compute hydraulics leaves them at zero.
 */
public class RoutingParameters {
	private double depth;
	private double width;
	private double area;
	private double discharge;
	private double slope;
	private double perimeter;

	/**
	 * Takes the hydraulics of the discharge at its normal depth in the channel.
	 */
	void update(ChannelRouteMethod channel, double flow) {
		discharge = flow;
		// Zero or negative flow gives depth zero and does not call depthFromFlow.
		depth = flow > 0.0 ? channel.depthFromFlow(flow) : 0.0;
		// Width, area and perimeter are computed from the depth set just above, so they must
		// follow it.
		width = channel.topWidth(depth);
		area = channel.area(depth);
		perimeter = channel.wettedPerimeter(depth);
		// The slope is read from the channel whatever the flow.
		slope = channel.getSlope();
	}

	public double getDepth() {
		return depth;
	}

	public double getWidth() {
		return width;
	}

	public double getArea() {
		return area;
	}

	public double getDischarge() {
		return discharge;
	}

	public double getSlope() {
		return slope;
	}

	public double getPerimeter() {
		return perimeter;
	}
}
