package hms.model.basin.routing;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.BasinElementBase;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

/**
 * Muskingum-Cunge routing through a channel of the reach's "Channel:" record (trapezoid,
 * rectangle, triangle or circle) with variable parameters. The reach is split into N subreaches,
 * N = L / (c dt) rounded (at least 1), with the celerity c of the index flow (or of the first
 * inflow when none is given). At each step each subreach takes the reference flow
 * Q = (I1 + I2 + O1) / 3, its normal depth y, celerity c = dQ/dA and top width T, then
 * K = dx / c, X = (1 - Q / (T S c dx)) / 2 and O2 = C0 I2 + C1 I1 + C2 O1 as in Muskingum.
 */
public class MuskingumCungeRouting extends ParameterRouting {
	private double intervalSeconds;
	private final NumericMethodParameter indexFlowParameter = new NumericMethodParameter(MuskingumCungeParameterType.INDEX_FLOW,
		new FormattedValue(0.0, 1.0e7, 2, DimensionType.NON_DIMENSIONAL, "M3/S", "CFS"));
	private ChannelRouteMethod channel;
	private final NumericMethodParameter invertParameter = new NumericMethodParameter(MuskingumCungeParameterType.INVERT_ELEV,
		new FormattedValue(-1000.0, 10000.0, 2, DimensionType.LENGTH_MEDIUM, "M", "FT"));
	private double length;
	private double slope;
	/** The inflow of the reach, then the outflow of each subreach, at the last step; null before the first. */
	private double[] flows;

	/**
	 * The routing of the reach.
	 */
	public MuskingumCungeRouting(BasinElementBase element) {
		super(element);
	}

	protected List<NumericMethodParameter> getParameters() {
		return Arrays.asList(indexFlowParameter, invertParameter);
	}

	protected boolean isRequired(NumericMethodParameter parameter) {
		return false;
	}

	/**
	 * The channel of the shape named, with default parameters; null for another name.
	 */
	private ChannelRouteMethod createChannel(RouteType type) {
		if (type == RouteType.Trapezoidal) {
			return new TrapezoidalChannelMethod(this, (ChannelRouteMethod) null);
		}
		if (type == RouteType.CHANNEL) {
			return new ChannelReach(this, (ChannelRouteMethod) null);
		}
		if (type == RouteType.MUSKINGUM) {
			return new MuskingumMethod(this, (ChannelRouteMethod) null);
		}
		// Only these four route types give a channel; any other type gives null.
		return type == RouteType.CIRCULAR ? new ChannelRouting(this, (ChannelRouteMethod) null) : null;
	}

	public int readParameters(List<ParameterRecord> records) {
		int count = super.readParameters(records);
		for (ParameterRecord record : records) {
			if (!record.processed && record.name.equalsIgnoreCase("Channel")) {
				channel = createChannel(RouteType.fromString(record.value));
				// Each unprocessed Channel record replaces the channel, so the last one decides.
				// An unknown shape sets the channel to null and leaves its record unprocessed.
				record.processed = channel != null;
			}
		}
		if (channel != null) {
			// Channel parameters are read only once a shape is known.
			readChannel(channel, records);
		}
		return count;
	}

	public int writeParameters(PrintWriter out) {
		int count = super.writeParameters(out);
		if (channel != null) {
			channel.writeParameters(out);
		}
		return count;
	}

	public int validateParameters(String elementName) {
		int errors = super.validateParameters(elementName);
		if (channel == null) {
			ErrorProcessor.notifyError(41043, new Object[]{elementName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			// Without a channel, one error is counted and the channel checks are skipped.
			return errors + 1;
		}
		return errors + channel.validate();
	}

	public void initialize(double intervalHours) {
		intervalSeconds = intervalHours * 3600.0;
		// This needs a channel; validateParameters reports an error when there is none.
		length = valueOf(channel.lengthParameter);
		slope = channel.getSlope();
		flows = null;
	}

	/**
	 * The celerity dQ/dA at the normal depth of the flow.
	 */
	private double celerity(double flow) {
		return channel.flowDerivative(channel.depthFromFlow(flow));
	}

	public double route(double inflow) {
		if (flows == null) {
			double index = indexFlowParameter.getValue().isDefined() ? valueOf(indexFlowParameter) : inflow;
			// N = L / (c dt). For example, L = 10000 m, c = 2 m/s and dt = 3600 s give 1.39, which
			// rounds to 1. An index flow at or below zero gives 1.
			double reach = index > 0.0 ? length / (celerity(index) * intervalSeconds) : 1.0;
			// Rounding can give 0, so at least one subreach is kept. One more slot holds the reach
			// inflow.
			flows = new double[Math.max(1, (int) Math.round(reach)) + 1];
			Arrays.fill(flows, inflow);
			hydraulics.update(channel, inflow);
			return inflow;
		}
		double dx = length / (flows.length - 1);
		double upstream = inflow;
		for (int i = 1; i < flows.length; i++) {
			// The reference flow is the mean of the new inflow, the old inflow and the old outflow
			// of this subreach.
			double reference = (flows[i - 1] + upstream + flows[i]) / 3.0;
			double outflow = 0.0;
			// When the reference flow is not positive, the subreach outflow is 0 and no depth is
			// computed.
			if (reference > 0.0) {
				double depth = channel.depthFromFlow(reference);
				double c = channel.flowDerivative(depth);
				double k = dx / c;
				double x = 0.5 * (1.0 - reference / (channel.topWidth(depth) * slope * c * dx));
				// These are the same coefficients as MuskingumRouting, but dt and K = dx / c are
				// in seconds.
				double denominator = 2.0 * k * (1.0 - x) + intervalSeconds;
				outflow = ((intervalSeconds - 2.0 * k * x) * upstream + (intervalSeconds + 2.0 * k * x) * flows[i - 1]
					+ (2.0 * k * (1.0 - x) - intervalSeconds) * flows[i]) / denominator;
			}
			// Overwritten only after flows[i - 1] and flows[i] were both read for this subreach.
			flows[i - 1] = upstream;
			upstream = outflow;
		}
		flows[flows.length - 1] = upstream;
		hydraulics.update(channel, upstream);
		return upstream;
	}
}
