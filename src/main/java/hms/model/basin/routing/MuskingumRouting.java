package hms.model.basin.routing;

import hms.DimensionType;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.BasinElementBase;

import java.util.Arrays;
import java.util.List;

/**
 * Muskingum routing: travel time K (hours) and weighting x, over a number of subreaches that
 * each take K divided by that number. Each subreach gives O2 = C0 I2 + C1 I1 + C2 O1.
 */
public class MuskingumRouting extends ParameterRouting {
	private final NumericMethodParameter kParameter = new NumericMethodParameter(MuskingumParameterType.MUSK_K,
		new FormattedValue(0.1, 150.0, 2, DimensionType.NON_DIMENSIONAL, "HR", "HR"));
	private final NumericMethodParameter xParameter = new NumericMethodParameter(MuskingumParameterType.MUSK_X,
		new FormattedValue(0.0, 0.5, 2, DimensionType.NON_DIMENSIONAL, "", ""));
	private final NumericMethodParameter stepsParameter = new NumericMethodParameter(MuskingumParameterType.NUMBER_STEPS,
		new FormattedValue(1.0, 100.0, 0, DimensionType.NON_DIMENSIONAL, "", ""));
	private double c0;
	private double c1;
	private double c2;
	/** The inflow of the reach, then the outflow of each subreach, at the last step; null before the first. */
	private double[] flows;
	private int subreachCount;

	/**
	 * The routing of the reach.
	 */
	public MuskingumRouting(BasinElementBase element) {
		super(element);
	}

	protected List<NumericMethodParameter> getParameters() {
		return Arrays.asList(kParameter, xParameter, stepsParameter);
	}

	public void initialize(double intervalHours) {
		// The step count is rounded to the nearest whole number of subreaches.
		subreachCount = (int) Math.round(valueOf(stepsParameter));
		// K is split evenly, so K = 6 h over 3 subreaches gives 2 h each. K and dt are both in
		// hours.
		double k = valueOf(kParameter) / subreachCount;
		double x = valueOf(xParameter);
		// The three coefficients always sum to 1. For example, K = 2, x = 0.2 and dt = 1 give a
		// denominator of 4.2, with C0 = 0.048, C1 = 0.429 and C2 = 0.524.
		double denominator = 2.0 * k * (1.0 - x) + intervalHours;
		c0 = (intervalHours - 2.0 * k * x) / denominator;
		c1 = (intervalHours + 2.0 * k * x) / denominator;
		c2 = (2.0 * k * (1.0 - x) - intervalHours) / denominator;
		flows = null;
	}

	public double route(double inflow) {
		if (flows == null) {
			// There is one slot per subreach, plus flows[0] for the reach inflow. The first call
			// starts steady and returns the inflow.
			flows = new double[subreachCount + 1];
			Arrays.fill(flows, inflow);
			return inflow;
		}
		double upstream = inflow;
		for (int i = 1; i < flows.length; i++) {
			double outflow = c0 * upstream + c1 * flows[i - 1] + c2 * flows[i];
			// flows[i - 1] is replaced only after both of its old values were used.
			flows[i - 1] = upstream;
			upstream = outflow;
		}
		flows[flows.length - 1] = upstream;
		return upstream;
	}
}
