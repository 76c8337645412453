package hms.model.basin.routing;

import hms.DimensionType;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.BasinElementBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lag and straddle-stagger routing. The outflow of a step is the average of the inflows over the
 * straddle duration (a number of whole steps) ending one lag (whole steps) earlier:
 * O(t) = (I(t-L) + I(t-L-1) + ... + I(t-L-D+1)) / D. Lag routing is the same with D = 1, the
 * inflow shifted by the lag. Lag and duration are in minutes; inflows before the first step
 * equal the first.
 */
public class StraddleStaggerRouting extends ParameterRouting {
	private final NumericMethodParameter lagParameter = new NumericMethodParameter(StraddleStaggerParameterType.LAG,
		new FormattedValue(0.0, 30000.0, 0, DimensionType.NON_DIMENSIONAL, "MIN", "MIN"));
	private final NumericMethodParameter spanParameter = new NumericMethodParameter(StraddleStaggerParameterType.SPAN,
		new FormattedValue(0.0, 30000.0, 0, DimensionType.NON_DIMENSIONAL, "MIN", "MIN"));
	/** Whether the straddle duration is a parameter; false for lag routing. */
	private final boolean straddle;
	private int lagSteps;
	private int spanSteps;
	/** The inflows routed so far. */
	private final List<Double> inflows = new ArrayList<Double>();

	/**
	 * Straddle-stagger routing of the reach when straddle is true, else lag routing.
	 */
	public StraddleStaggerRouting(BasinElementBase element, boolean straddle) {
		super(element);
		this.straddle = straddle;
	}

	protected List<NumericMethodParameter> getParameters() {
		// Lag routing reads, writes and checks only the lag.
		return straddle ? Arrays.asList(lagParameter, spanParameter) : Arrays.asList(lagParameter);
	}

	protected String getLabel(NumericMethodParameter parameter) {
		// The model title is added to the label only for straddle-stagger routing.
		return parameter.getParameterType().getDisplayString(straddle);
	}

	public void initialize(double intervalHours) {
		// Minutes become whole steps by rounding: a 90-minute lag with 1-hour steps gives
		// round(1.5) = 2 steps.
		lagSteps = (int) Math.round(valueOf(lagParameter) / (intervalHours * 60.0));
		// The duration is at least one step, so route never divides by zero. For example, 20
		// minutes with 1-hour steps rounds to 0 and becomes 1.
		spanSteps = straddle ? Math.max(1, (int) Math.round(valueOf(spanParameter) / (intervalHours * 60.0))) : 1;
		// Each compute starts from its own first inflow.
		inflows.clear();
	}

	public double route(double inflow) {
		inflows.add(inflow);
		// This is the index of the newest inflow in the window. It is negative until lag + 1
		// inflows have been routed.
		int last = inflows.size() - 1 - lagSteps;
		double sum = 0.0;
		for (int i = last; i > last - spanSteps; i--) {
			// Indexes before the first inflow read the first inflow. With lag 2 and span 1, the
			// first three steps all return the first inflow.
			sum += inflows.get(Math.max(0, i));
		}
		return sum / spanSteps;
	}
}
