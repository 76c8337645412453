package hms.model.basin.baseflow;

import hec.heclib.util.HecDouble;

import hms.FormattedValue;
import hms.DisplayFormat;
import hms.model.NumericMethodParameter;
import hms.model.basin.BasinComputationMethod;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

/**
 * A groundwater layer that routes the water it receives through its number of linear reservoirs
 * in series, each with the layer's storage coefficient K (S = K O). Over a step of length dt with
 * the inflow I held, a reservoir's outflow goes from O1 to O2 = I + (O1 - I) exp(-dt / K); the
 * next reservoir receives the mean (O1 + O2) / 2. At the start each reservoir gives the layer's
 * initial flow; the outflow of the last is the layer's baseflow.
 */
public class SmaGroundwaterReservoir extends SmaGroundwaterLayer {
	private SmaGroundwaterBaseflow owner;
	private boolean enabled = true;
	/** The outflow of each reservoir at the end of the steps computed so far (m3/s); null before a compute. */
	private double[] flows;

	public SmaGroundwaterReservoir(BasinComputationMethod basin, int index) {
		super(basin, index);
	}

	public SmaGroundwaterReservoir(SmaGroundwaterReservoir other, BasinComputationMethod basin) {
		super(basin, other.index);
		copyFrom(other);
	}

	public SmaGroundwaterTransformMethod getTransformMethod() {
		return SmaGroundwaterTransformMethod.SMA_GW_RESERVOIR;
	}

	public void setOwner(SmaGroundwaterBaseflow owner) {
		this.owner = owner;
	}

	/**
	 * The baseflow's place among the subbasin's methods changed; the layer's parameters are
	 * addressed by the layer number alone, which stays.
	 */
	public void reindex(int methodIndex) {
	}

	/**
	 * A disabled layer gives no baseflow.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Takes the other layer's parameters.
	 */
	public void copyFrom(SmaGroundwaterLayer other) {
		flowParameter.setValue(other.flowParameter.getValue());
		coefficientParameter.setValue(other.coefficientParameter.getValue());
		reservoirsParameter.setValue(other.reservoirsParameter.getValue());
		// Computed flows are dropped so that the next compute starts again from the copied initial
		// flow.
		refresh();
	}

	public void refresh() {
		flows = null;
	}

	private double value(NumericMethodParameter parameter) {
		return parameter.getValue().getHecDouble().value();
	}

	private int reservoirCount() {
		// The reservoir count is a double parameter rounded to the nearest whole number, so 2.5
		// gives 3.
		return (int) Math.round(value(reservoirsParameter));
	}

	/**
	 * Writes the layer's parameters.
	 */
	public void writeTo(PrintWriter out) {
		for (NumericMethodParameter parameter : getParameters()) {
			parameter.writeParameter(out);
		}
	}

	/**
	 * Writes the layer's state in a state block: its transform and the flow of each reservoir.
	 */
	public void writeEnd(PrintWriter out) {
		out.println("     Groundwater Transform: " + getTransformMethod());
		StringBuilder line = new StringBuilder("     Reservoir Flows:");
		// Before any compute, the line is written with no flows.
		for (double flow : flows == null ? new double[0] : flows) {
			line.append(' ').append(flow);
		}
		out.println(line);
	}

	/**
	 * Takes the first state record of reservoir flows not yet processed.
	 */
	public void readRecords(List records) {
		for (Object item : records) {
			ParameterRecord record = (ParameterRecord) item;
			if (!record.processed && record.name.equalsIgnoreCase("ReservoirFlows")) {
				String text = record.value.trim();
				// Empty text leaves flows null, so the next compute starts from the initial flow.
				// A token that is not a number throws NumberFormatException.
				flows = text.isEmpty() ? null : Arrays.stream(text.split("\\s+")).mapToDouble(Double::parseDouble).toArray();
				record.processed = true;
				return;
			}
		}
	}

	/**
	 * The water the reservoirs hold now (m3): K times the outflow of each.
	 */
	public double getVolume() {
		// K is entered in hours, so multiplying by 3600 gives seconds. With K = 2 h and flows
		// {1.0, 0.5} m3/s, the volume is 1.5 × 7200 = 10800 m3.
		double seconds = value(coefficientParameter) * 3600.0;
		return flows == null ? initialStorage() : Arrays.stream(flows).sum() * seconds;
	}

	private double initialStorage() {
		// Every reservoir starts at the initial flow, so each one holds K × flow. With 3
		// reservoirs, K = 2 h and 0.5 m3/s, the storage is 3 × 7200 × 0.5 = 10800 m3.
		return reservoirCount() * value(coefficientParameter) * 3600.0 * value(flowParameter);
	}

	public FormattedValue getFlowValue() {
		return new FormattedValue(flowParameter.getValue());
	}

	/**
	 * The water held at the start (m3).
	 */
	public FormattedValue getStorageValue() {
		storageParameter.setFromDouble(new HecDouble(initialStorage()));
		return new FormattedValue(storageParameter.getValue());
	}

	public FormattedValue getOutflowValue() {
		return new FormattedValue(coefficientParameter.getValue());
	}

	public FormattedValue getRatioValue() {
		return new FormattedValue(reservoirsParameter.getValue());
	}

	public void setFlow(HecDouble flow) {
		flowParameter.setFromDouble(flow);
		refresh();
		// setOwner must have been called before this, because the owner is told of the change.
		owner.fireFlowChanged(index);
	}

	/**
	 * Sets the water held at the start (m3), as the initial flow that holds it.
	 */
	public void setStorage(HecDouble storage) {
		// This is the inverse of initialStorage. With 3 reservoirs and K = 2 h, 10800 m3 gives an
		// initial flow of 0.5 m3/s.
		flowParameter.setFromDouble(new HecDouble(storage.value() / (reservoirCount() * value(coefficientParameter) * 3600.0)));
		refresh();
		owner.fireStorageChanged(index);
	}

	/**
	 * The layer's state is given as a flow.
	 */
	public DisplayFormat getDisplayFormat() {
		return DisplayFormat.NUMBER;
	}

	/**
	 * The parameter of the state in the percent format: the storage.
	 */
	public NumericMethodParameter getSelectedParameter() {
		return storageParameter;
	}

	/**
	 * The parameter of the state in the number format: the initial flow.
	 */
	public NumericMethodParameter getDefaultParameter() {
		return flowParameter;
	}

	/**
	 * Routes the volumes received (m3 per step, count - 1 of them) into the flows of count times
	 * (m3/s), the first the flow the previous call ended with (or the initial flow).
	 */
	public void computeFlow(double[] volumes, double[] out, int count, int intervalMinutes) {
		// Flows are null before the first compute and after refresh. In that case every reservoir
		// starts at the initial flow.
		if (flows == null) {
			flows = new double[reservoirCount()];
			Arrays.fill(flows, value(flowParameter));
		}
		double seconds = intervalMinutes * 60.0;
		// The interval is in minutes and K is in hours. With a 60-minute step and K = 2 h, the
		// decay is exp(-0.5) ≈ 0.607.
		double decay = Math.exp(-seconds / (value(coefficientParameter) * 3600.0));
		// A disabled layer still advances its reservoirs. Only its output is zeroed.
		out[0] = enabled ? flows[flows.length - 1] : 0.0;
		for (int j = 1; j < count; j++) {
			// The step's volume is spread evenly over the step. For example, 3600 m3 over 60
			// minutes is 1 m3/s.
			double inflow = volumes[j - 1] / seconds;
			for (int r = 0; r < flows.length; r++) {
				double previous = flows[r];
				flows[r] = inflow + (previous - inflow) * decay;
				// The next reservoir receives this reservoir's mean outflow over the step, not its
				// end value.
				inflow = 0.5 * (previous + flows[r]);
			}
			out[j] = enabled ? flows[flows.length - 1] : 0.0;
		}
	}
}
