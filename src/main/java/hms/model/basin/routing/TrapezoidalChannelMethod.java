package hms.model.basin.routing;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.RouteMethod;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A method of routing in a trapezoidal channel.
 */
public class TrapezoidalChannelMethod extends ChannelRouteMethod {
	// parameter defaults
	private static final NumericMethodParameter lengthDefault = new NumericMethodParameter(ChannelParameterType.LENGTH,
			new FormattedValue(10.0, 200000.0, 4, DimensionType.LENGTH_MEDIUM, "M", "FT"));
	private static final NumericMethodParameter energySlopeDefault = new NumericMethodParameter(
			ChannelParameterType.ENERGY_SLOPE, new FormattedValue(0.00001, 0.8, 4, DimensionType.NON_DIMENSIONAL,
					"M/M", "FT/FT"));
	private static final NumericMethodParameter bottomWidthDefault = new NumericMethodParameter(
			ChannelParameterType.BOTTOM_WIDTH, new FormattedValue(0.0, 10000.0, 4, DimensionType.LENGTH_MEDIUM, "M",
					"FT"));
	private static final NumericMethodParameter manningsNDefault = new NumericMethodParameter(
			ChannelParameterType.MANNINGS_N, new FormattedValue(0.0001, 1.0, 4, DimensionType.NON_DIMENSIONAL, "", ""));
	private static final NumericMethodParameter sideSlopeDefault = new NumericMethodParameter(
			ChannelParameterType.SIDE_SLOPE, new FormattedValue(0.0, 10000.0, 4, DimensionType.NON_DIMENSIONAL,
					"xH:1V", "xH:1V"));

	/**
	 * Order here is length, energy slope, bottom width, side slope, Manning's n, regardless of the
	 * declaration order above.
	 */
	private static List parameterList = new ArrayList();

	static {
		parameterList.add(lengthDefault);
		parameterList.add(energySlopeDefault);
		parameterList.add(bottomWidthDefault);
		parameterList.add(sideSlopeDefault);
		parameterList.add(manningsNDefault);
	}

	protected NumericMethodParameter bottomWidthParameter;

	protected NumericMethodParameter sideSlopeParameter;

	protected double bottomWidth;

	protected double sideSlope;

	/**
	 * Creates a new copy of the given TrapezoidalChannelMethod.
	 *
	 * @param ctx the new containing RoutingContext for the new method
	 * @param m the method from which to take parameter values
	 */
	public TrapezoidalChannelMethod(RoutingContext ctx, TrapezoidalChannelMethod m) {
		super(ctx, m);
		bottomWidthParameter = new NumericMethodParameter(m.getBottomWidthParameter());
		sideSlopeParameter = new NumericMethodParameter(m.getSideSlopeParameter());
	}

	/**
	 * Creates a trapezoidal channel method based on an existing channel route
	 * method.
	 *
	 * @param context the context in which this method will be used
	 * @param templateMethod the template to based new method on
	 */
	public TrapezoidalChannelMethod(RoutingContext context, ChannelRouteMethod templateMethod) {
		super(context, templateMethod);

		initParameters(context.getPrecision());

		// Only length, energy slope and Manning's n carry over from the template; bottom width and
		// side slope stay at their defaults.
		if (templateMethod != null) {
			lengthParameter.setValue(templateMethod.getLength());
			energySlopeParameter.setValue(templateMethod.getEnergySlope());
			manningsNParameter.setValue(templateMethod.getManningsN());
		}
	}

	/**
	 * Instantiates the parameters for this method with default values.
	 */
	private void initParameters(int precision) {
		lengthParameter = new NumericMethodParameter(lengthDefault, precision);
		energySlopeParameter = new NumericMethodParameter(energySlopeDefault, precision);
		bottomWidthParameter = new NumericMethodParameter(bottomWidthDefault, precision);
		sideSlopeParameter = new NumericMethodParameter(sideSlopeDefault, precision);
		manningsNParameter = new NumericMethodParameter(manningsNDefault, precision);
	}

	/**
	 * Gets this method's enumerated type.
	 *
	 * @return the type of this method
	 */
	@Override
	public RouteType getType() {
		return RouteType.Trapezoidal;
	}

	/**
	 * Gets this method's bottom width parameter.
	 */
	protected synchronized NumericMethodParameter getBottomWidthParameter() {
		return bottomWidthParameter;
	}

	/**
	 * Gets this method's side slope parameter.
	 */
	protected synchronized NumericMethodParameter getSideSlopeParameter() {
		return sideSlopeParameter;
	}

	/**
	 * Gets this method's Manning's n parameter.
	 */
	protected synchronized NumericMethodParameter getManningsNParameter() {
		return manningsNParameter;
	}

	/**
	 * Gets this method's bottom width.
	 *
	 * @return a copy of the FormattedValue with this method
	 */
	public synchronized FormattedValue getBottomWidth() {
		// return a copy of the NumericParameters's FormattedValue so that
		// no one can modify ours
		return new FormattedValue(getBottomWidthParameter().getValue());
	}

	/**
	 * Gets this method's side slope.
	 *
	 * @return a copy of the FormattedValue with this method
	 */
	public synchronized FormattedValue getSideSlope() {
		// return a copy of the NumericParameters's FormattedValue so that
		// no one can modify ours
		return new FormattedValue(getSideSlopeParameter().getValue());
	}

	/**
	 * Sets the bottom width.
	 *
	 * @param widthString the string representing the bottom width
	 * @return number of errors resulting from the set
	 */
	public synchronized int setBottomWidthFromString(String widthString) {
		return setValueFromString(getBottomWidthParameter(), widthString);
	}

	/**
	 * Sets the bottom width.
	 *
	 * @param newValue the new value
	 * @return number of errors resulting from the set
	 */
	public synchronized int setBottomWidth(HecDouble newValue) {
		return setValueChecked(getBottomWidthParameter(), newValue);
	}

	/**
	 * Sets the side slope of the channel.
	 *
	 * @param slopeString the string representing the side slope
	 * @return number of errors resulting from the set
	 */
	public synchronized int setSideSlopeFromString(String slopeString) {
		return setValueFromString(getSideSlopeParameter(), slopeString);
	}

	/**
	 * Sets the side slope of the channel.
	 *
	 * @param newValue the new value
	 * @return number of errors resulting from the set
	 */
	public synchronized int setSideSlope(HecDouble newValue) {
		return setValueChecked(getSideSlopeParameter(), newValue);
	}

	/**
	 * Sets this method's Manning's n parameter given a string.
	 * 
	 * @param nString the new Manning's n as a string
	 */
	@Override
	public synchronized int setManningsNFromString(String nString) {
		return setValueFromString(getManningsNParameter(), nString);
	}

	/**
	 * Sets this method's Manning's n parameter.
	 * 
	 * @param newValue the new Manning's n
	 */
	@Override
	public synchronized int setManningsN(HecDouble newValue) {
		return setValueChecked(getManningsNParameter(), newValue);
	}

	/**
	 * Sets the value precision used for the method's parameters.
	 *
	 * @param precision new precision for the parameter values
	 */
	@Override
	public synchronized void setPrecision(int precision) {
		// Own parameters are set first, then the base class sets the ones it owns.
		getBottomWidthParameter().setPrecision(precision);
		getSideSlopeParameter().setPrecision(precision);
		getManningsNParameter().setPrecision(precision);

		super.setPrecision(precision);
	}

	/**
	 * Sets this method's parameters to the values of the given method.
	 *
	 * @param method the method from which to take parameter values
	 */
	@Override
	public synchronized void copyFrom(ChannelRouteMethod method) {
		// A different route type is silently ignored, so every parameter, base ones included, is
		// left unchanged.
		if (method.getType() == getType()) {
			super.copyFrom(method);

			// get parameter values
			TrapezoidalChannelMethod trapMethod = (TrapezoidalChannelMethod) method;
			HecDouble w = trapMethod.getBottomWidth().getHecDouble();
			HecDouble z = trapMethod.getSideSlope().getHecDouble();
			HecDouble n = trapMethod.getManningsN().getHecDouble();

			// set parameter values
			setBottomWidth(w);
			setSideSlope(z);
			setManningsN(n);
		}
	}

	/**
	 * Writes appropriate parameters.
	 *
	 * @param writer the PrintWriter on which to write the parameters
	 */
	@Override
	public synchronized void writeParameters(PrintWriter writer) {
		super.writeParameters(writer);

		// Written parameters follow the same Custom / Rectangular exclusions as validate, so
		// a saved file does not carry values that are never checked.
		if (!getType().equals(RouteType.Custom)) {
			getBottomWidthParameter().writeParameter(writer);
		}
		if (!getType().equals(RouteType.Rectangular)) {
			getSideSlopeParameter().writeParameter(writer);
		}

	}

	/**
	 * Applies the parameters from the parameter list to this method.
	 *
	 * @param newParameterList list to apply
	 */
	@Override
	public void loadParameters(List newParameterList) {
		int size = newParameterList.size();
		for (int i = 0; i < size; ++i) {
			ParameterRecord record = (ParameterRecord) newParameterList.get(i);

			// Records already applied are skipped, so one list can be passed through several
			// methods and each value is used once.
			if (record.processed) {
				continue;
			}

			ChannelParameterType code = ChannelParameterType.fromNoBlanksString(record.name);

			// apply parameter depending on type
			switch (code) {
			case BOTTOM_WIDTH:
			// WIDTH is accepted as an alias for BOTTOM_WIDTH when reading records.
			case WIDTH:
				setBottomWidth(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;

			case ENERGY_SLOPE:
				setEnergySlope(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;

			case LENGTH:
				setLength(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;

			case MANNINGS_N:
				setManningsN(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;

			case SIDE_SLOPE:
				setSideSlope(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
				break;
			}
		}
	}

	/**
	 * Validates the user's inputs and computes values needed to make calculations.
	 *
	 * @return number of errors caused by invalid inputs (0 if everything is OK)
	 */
	@Override
	public int validate() {
		int errorCount = super.validate();
		Object[] parameters = new Object[] { getContext().getElement().getName() };

		// Bottom width is skipped for Custom routes and side slope for Rectangular ones; in those
		// cases the stored field keeps its previous value, and the geometry formulas read it as
		// is.
		if (!getType().equals(RouteType.Custom)) {
			FormattedValue width = getBottomWidthParameter().getValue();
			if (!width.isDefined()) {
				ErrorProcessor.notifyError(41058, parameters, ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);
				++errorCount;
			} else if (width.checkRange() != 0) {
				ErrorProcessor.notifyError(41059, parameters, ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);
				++errorCount;
			} else {
				// Geometry fields are refreshed only from valid, in-range values; errors leave the
				// old values in place.
				bottomWidth = width.getHecDouble().value();
			}
		}

		if (!getType().equals(RouteType.Rectangular)) {
			FormattedValue slope = getSideSlopeParameter().getValue();
			if (!slope.isDefined()) {
				ErrorProcessor.notifyError(41060, parameters, ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);
				++errorCount;
			} else if (slope.checkRange() != 0) {
				ErrorProcessor.notifyError(41061, parameters, ErrorLevel.ERROR,
						ErrorDestination.DISPLAYLIST);
				++errorCount;
			} else {
				sideSlope = slope.getHecDouble().value();
			}
		}

		return errorCount;
	}

	/**
	 * Computes the channel's cross-sectional area.
	 *
	 * @param y water depth in channel
	 * @return the cross-sectional area
	 *
	 * @see ChannelRouteMethod#area
	 */
	@Override
	public double area(double y) {
		// Dry or negative depth yields zero area so callers never see a negative area.
		if (y <= 0.0) {
			return 0.0;
		}

		// Rectangle plus two triangles: y * (b + z * y); e.g. bottomWidth 10, side slope 2, depth
		// 1 gives 1 * (10 + 2) = 12.
		return y * (bottomWidth + (sideSlope * y));
	}

	/**
	 * Computes the channel water surface width.
	 *
	 * @param y water depth in channel
	 * @return the channel top width
	 *
	 * @see ChannelRouteMethod#topWidth
	 */
	@Override
	public double topWidth(double y) {
		// if there's no water, there's no width
		if (y <= 0.0) {
			return 0.0;
		}

		// Each side adds z * y of width at the surface; e.g. bottomWidth 10, z 2, y 1 gives 14.
		return bottomWidth + (2.0 * sideSlope * y);
	}

	/**
	 * Computes the channel's wetted perimeter.
	 *
	 * @param y water depth in channel
	 * @return the wetted perimeter
	 *
	 * @see ChannelRouteMethod#wettedPerimeter
	 */
	@Override
	public double wettedPerimeter(double y) {
		if (y <= 0.0) {
			return 0.0;
		}

		// Side walls at z horizontal to 1 vertical are each y * sqrt(z^2 + 1) long; e.g.
		// bottomWidth 10, z 2, y 1 gives 10 + 2 * sqrt(5), about 14.47.
		return bottomWidth + (2.0 * y * Math.sqrt(Math.pow(sideSlope, 2) + 1.0));
	}

	/**
	 * Computes the design velocity in the channel.
	 *
	 * @param y water depth in channel
	 * @return the computed velocity
	 *
	 * @see ChannelRouteMethod#velocity
	 */
	@Override
	public double velocity(double y) {
		// if there's no water, velocity is 0
		if (y <= 0.0) {
			return 0.0;
		}

		// Manning's equation with hydraulic radius area / wetted perimeter; it reads bottomWidth
		// and sideSlope as last stored by validate, so geometry calls before validation use
		// whatever values those fields held.
		return (1 / getRoughness()) * Math.pow((area(y) / wettedPerimeter(y)), (2.0 / 3.0)) * Math.sqrt(getSlope());
	}

	/**
	 * Computes the rate of change of discharge with respect to depth
	 * dQ/dA.
	 *
	 * @param y water depth in channel
	 * @return <b>dQ/dA</b>, change in flow for a unit increase in area, the wave celerity
	 */
	@Override
	public double flowDerivative(double y) {
		if (y <= 0.0) {
			return 0.0;
		}

		double t = topWidth(y);
		double sqrtTerm = Math.sqrt((sideSlope * sideSlope) + 1);
		// dQ/dA = (dQ/dy) / T for Q = V * A with Manning's V, expressed as a ratio times velocity so the common
		// factor is not recomputed; t is positive here because y > 0 and bottomWidth, sideSlope
		// are non-negative.
		return ((10 * sideSlope * bottomWidth * y) + (16 * sideSlope * y * y * sqrtTerm)
				+ (5 * bottomWidth * bottomWidth) + (6 * bottomWidth * y * sqrtTerm))
				/ (3 * t * (bottomWidth + (2 * y * sqrtTerm))) * velocity(y);
	}

	/**
	 * Computes the flow depth at a given discharge in the channel. Uses a
	 * Newton-Raphson solution technique.
	 *
	 * @param Q discharge
	 * @return the normal depth in the channel
	 */
	@Override
	public double depthFromFlow(double Q) {
		final int NDEP_MAX_ITER = 20;
		final double NDEP_CONV_TOLERANCE = 0.001;

		double y = 0.0; // quick initial guess of 0 depth
		double coenum = (1.0 / getRoughness()) * Math.sqrt(getSlope());

		// if there's flow, calculate the normal depth
		if (Q > 0.0) {
			// Starting guess Q / 2, divided by bottom width only when it is positive so a
			// triangular channel (width 0) does not divide by zero.
			y = Q / 2;
			if (bottomWidth > 0.0) {
				y = y / bottomWidth;
			}

			double diffy = 0.0;
			int i;
			for (i = 0; i < NDEP_MAX_ITER; i++) {
				// calculate area, perimeter, and topwidth assuming yold
				double a = (bottomWidth + (sideSlope * y)) * y;
				double p = bottomWidth + (2 * y * Math.sqrt((sideSlope * sideSlope) + 1));
				double term = 2 * Math.sqrt((sideSlope * sideSlope) + 1);

				// compute new dependent variable estimate y
				double func = coenum * Math.pow(a, (5.0 / 3.0)) / Math.pow(p, (2.0 / 3.0)) - Q;

				// Analytic derivative of f with dA/dy = b + 2zy and dP/dy = 2 * sqrt(z^2 + 1), so
				// each Newton step costs no extra evaluations.
				double dfdy = coenum * ((5.0 / 3.0) * Math.pow(a, (2.0 / 3.0))
						* (bottomWidth + (2 * sideSlope * y)) / (Math.pow(p, (2.0 / 3.0)))
						- ((2.0 / 3.0) * term * Math.pow(a, (5.0 / 3.0)) / (Math.pow(p, (5.0 / 3.0)))));

				double yold = y;
				y = yold - (func / dfdy);

				// check for convergence
				diffy = Math.abs(y - yold);
				// Convergence is an absolute depth change of 0.001 in model units, independent of
				// channel size.
				if (diffy < NDEP_CONV_TOLERANCE) {
					break;
				}
			}

			// gone through loop w/o convergence?
			if (i == NDEP_MAX_ITER) {
				++nonConvergenceCount;

				// keep track of most deviant y
				if (diffy > maxConvergenceError) {
					maxConvergenceError = diffy;
				}
			}
		} else {
			y = 0.0;
		}

		// round off precision errors
		if (y < 0) {
			y = 0;
		}

		return y;
	}

	@Override
	protected void applyParameter(NumericMethodParameter parameter) {
		if (parameter.getParameterType() instanceof ChannelParameterType) {
			ChannelParameterType code = (ChannelParameterType) parameter.getParameterType();

			switch (code) {
			case BOTTOM_WIDTH:
			case WIDTH:
				getContext().updateBottomWidth(parameter);
				break;

			case ENERGY_SLOPE:
				getContext().applyEnergySlope(parameter);
				break;

			case LENGTH:
				getContext().applyLength(parameter);
				break;

			case MANNINGS_N:
				getContext().applyManningsN(parameter);
				break;

			case SIDE_SLOPE:
				getContext().updateSideSlope(parameter);
				break;
			}
		}
	}

	@Override
	public int setParameterValue(final NumericMethodParameter parameter, final HecDouble newValue) {
		int count = 0;

		if (parameter.getParameterType() instanceof ChannelParameterType) {
			ChannelParameterType parameterName = (ChannelParameterType) parameter.getParameterType();

			switch (parameterName) {

			case BOTTOM_WIDTH:
			case WIDTH:
				setBottomWidth(newValue);
				++count;
				break;

			case ENERGY_SLOPE:
				setEnergySlope(newValue);
				++count;
				break;

			case LENGTH:
				setLength(newValue);
				++count;
				break;

			// Left and right Manning's n do not apply to this cross section; they are accepted and
			// ignored, count stays 0.
			case LEFT_MANNINGS_N:
			case RIGHT_MANNINGS_N:
				break;

			case MANNINGS_N:
				setManningsN(newValue);
				++count;
				break;

			case SIDE_SLOPE:
				setSideSlope(newValue);
				++count;
				break;

			// Any other channel parameter type is a programming error; non-channel types fall
			// through and return 0.
			default:
				throw new IllegalArgumentException("parameter type = " + parameterName);
			}
		}

		return count;
	}

	/**
	 * Sets the route method on this method itself and its parameters.
	 *
	 * @param newMethod the new route method
	 */
	@Override
	protected synchronized void setRouteMethod(RouteMethod newMethod) {
		super.setRouteMethod(newMethod);

		((ChannelParameterType) bottomWidthParameter.getParameterType()).setRouteMethod(newMethod);
		((ChannelParameterType) sideSlopeParameter.getParameterType()).setRouteMethod(newMethod);
	}

	@Override
	public FormattedValue getParameterValue(NumericMethodParameter param) {
		Object parameterName = param.getParameterType();
		FormattedValue value = new FormattedValue();

		if (parameterName instanceof ChannelParameterType) {
			ChannelParameterType channelParam = (ChannelParameterType) parameterName;

			switch (channelParam) {

			case BOTTOM_WIDTH:
			case WIDTH:
				value = getBottomWidth();
				break;

			case ENERGY_SLOPE:
				value = getEnergySlope();
				break;

			case LEFT_MANNINGS_N:
			case RIGHT_MANNINGS_N:
				break;

			case LENGTH:
				value = getLength();
				break;

			case MANNINGS_N:
				value = getManningsN();
				break;

			case SIDE_SLOPE:
				value = getSideSlope();
				break;

			default:
				throw new IllegalArgumentException("parameter type = " + channelParam);
			}
		}

		return value;
	}

	@Override
	public List getOutputParameters() {
		return super.getOutputParameters();
	}

	@Override
	public List getSlopeManningsParameters() {
		List values = super.getSlopeManningsParameters();

		// add all the channel parameters
		if (!(this instanceof MuskingumMethod) && !(this instanceof ChannelReach)) {
			values.add(getBottomWidthParameter());
			values.add(getSideSlopeParameter());
		}

		return values;
	}

	@Override
	public List getManningsParameters() {
		return super.getManningsParameters();
	}

}
