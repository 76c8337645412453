package hms.model.basin.routing;

import hms.model.NumericMethodParameter;
import hms.model.basin.BasinElementBase;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Kinematic-wave routing through a KWChannelRouting channel split into its number of subreaches,
 * dx = L / N. Each step solves the linear backward-difference scheme of the kinematic wave
 * (dA/dQ = 1 / c with the celerity c = dQ/dA at the mean of the subreach's new inflow and old
 * outflow): O2 = (C I2 + O1) / (C + 1), C = c dt / dx.
 */
public class KinematicWaveRouting extends ParameterRouting implements RoutingModel {
	private final KWChannelRouting channel = new KWChannelRouting(this, (ChannelRouteMethod) null);
	private double intervalSeconds;
	/** The inflow of the reach, then the outflow of each subreach, at the last step; null before the first. */
	private double[] flows;

	/**
	 * The routing of the reach.
	 */
	public KinematicWaveRouting(BasinElementBase element) {
		super(element);
	}

	protected List<NumericMethodParameter> getParameters() {
		return Collections.emptyList();
	}

	public int readParameters(List<ParameterRecord> records) {
		for (ParameterRecord record : records) {
			// A Channel record is marked processed only when it names kinematic wave; the |= keeps
			// marks that were set earlier.
			record.processed |= record.name.equalsIgnoreCase("Channel") && RouteType.fromString(record.value) == RouteType.KINEMATIC_WAVE;
		}
		readChannel(channel, records);
		return 0;
	}

	public int writeParameters(PrintWriter out) {
		channel.writeParameters(out);
		return 0;
	}

	public int validateParameters(String elementName) {
		return channel.validate();
	}

	public void setParameter(NumericMethodParameter parameter) {
		channel.setNeedsUpdate(true);
		notifyChanged();
	}

	public void refreshModel() {
		channel.setNeedsUpdate(true);
		notifyChanged();
	}

	public void initialize(double intervalHours) {
		intervalSeconds = intervalHours * 3600.0;
		channel.setNeedsUpdate(true);
		// Clearing flows makes the next route call size the array again from the current number of
		// steps.
		flows = null;
	}

	public double route(double inflow) {
		if (flows == null) {
			// There is one slot per subreach, plus flows[0] for the reach inflow. The first call
			// fills every slot with the inflow as a steady start and passes the inflow through.
			flows = new double[(int) Math.round(channel.getSteps().getHecDouble().value()) + 1];
			Arrays.fill(flows, inflow);
			hydraulics.update(channel, inflow);
			return inflow;
		}
		double dx = channel.getLength().getHecDouble().value() / (flows.length - 1);
		double upstream = inflow;
		for (int i = 1; i < flows.length; i++) {
			// The celerity is taken at the mean of the subreach's new inflow and its old outflow,
			// so C is recomputed at every step.
			double courant = channel.flowDerivative(channel.depthFromFlow(0.5 * (upstream + flows[i]))) * intervalSeconds / dx;
			// For example, C = 1, I2 = 10 and O1 = 4 give O2 = 7.
			double outflow = (courant * upstream + flows[i]) / (courant + 1.0);
			// flows[i] still holds the old outflow read above. flows[i - 1] can be overwritten now
			// because it was read in the previous pass.
			flows[i - 1] = upstream;
			upstream = outflow;
		}
		flows[flows.length - 1] = upstream;
		hydraulics.update(channel, upstream);
		return upstream;
	}
}
