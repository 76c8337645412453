/*
 * Models a closed circular conduit for channel routing. It holds length, energy slope, diameter
 * and Manning's n parameters, fills them from name/value records, writes and validates them, and
 * pushes them to the routing context. validate must run before any hydraulic call, because it
 * caches the diameter that the area, top width, wetted perimeter, velocity, derivative and depth
 * routines all read. Discharge and flow area are linked by a power law whose coefficient comes
 * from roughness, slope and diameter. depthFromFlow inverts the circular-segment area by Newton
 * iteration, caps the depth past a threshold, and counts those caps for consumeFullFlowFlag.
 */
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

public class ChannelRouting extends ChannelRouteMethod {

    //static fields //////////////////////////////////////////////////////////////////////////

    private static final NumericMethodParameter lengthDefault =
            new NumericMethodParameter(ChannelParameterType.LENGTH,
                    new FormattedValue(10.0, 200000, 4, DimensionType.LENGTH_MEDIUM, "M", "FT"));

    private static final NumericMethodParameter energySlopeDefault =
            new NumericMethodParameter(ChannelParameterType.ENERGY_SLOPE,
                    new FormattedValue(0.00001, 0.8, 4, DimensionType.NON_DIMENSIONAL, "M/M", "FT/FT"));

    private static final NumericMethodParameter diameterDefault =
            new NumericMethodParameter(ChannelParameterType.DIAMETER,
                    new FormattedValue(0.0, 10000.0, 4, DimensionType.LENGTH_MEDIUM, "M", "FT"));

    private static final NumericMethodParameter manningsNDefault =
            new NumericMethodParameter(ChannelParameterType.MANNINGS_N,
                    new FormattedValue(0.0001, 1.0, 4, DimensionType.NON_DIMENSIONAL, "", ""));

    /**
     * Filled once in the static block below, in the order diameter, energy slope, length,
     * Manning's n.
     */
    private static List parameters;

    static {
        parameters = new ArrayList();
        parameters.add(diameterDefault);
        parameters.add(energySlopeDefault);
        parameters.add(lengthDefault);
        parameters.add(manningsNDefault);
    }

    //fields /////////////////////////////////////////////////////////////////////////////////

    private NumericMethodParameter diameter;

    /**
     * Counts depthFromFlow calls since the last consumeFullFlowFlag that hit the cap; reset there.
     */
    private int fullFlowCount;
    /**
     * Cached by validate only when the diameter is defined and positive; until then it keeps
     * Java's default 0, and every hydraulic method reads it.
     */
    private double fullDiameter;

    //construction and init //////////////////////////////////////////////////////////////////

    public ChannelRouting(RoutingContext context,
                          ChannelRouting other) {
        super(context, other);
        diameter = new NumericMethodParameter(other.getDiameterParameter());
        fullFlowCount = 0;
    }

    /**
     * Builds new parameters at the context's precision. It then overwrites length, slope and n
     * from any other method, but the diameter keeps the value initParameters gave it.
     */
    public ChannelRouting(RoutingContext context,
                          ChannelRouteMethod other) {
        super(context, other);
        initParameters(context.getPrecision());

        if (other != null) {
            // copy values directly into the parameters
            lengthParameter.setValue(other.getLength());
            energySlopeParameter.setValue(other.getEnergySlope());
            manningsNParameter.setValue(other.getManningsN());
        }

        fullFlowCount = 0;
    }

    private void initParameters(int precision) {
        lengthParameter = new NumericMethodParameter(lengthDefault, precision);
        energySlopeParameter = new NumericMethodParameter(energySlopeDefault, precision);
        diameter = new NumericMethodParameter(diameterDefault, precision);
        manningsNParameter = new NumericMethodParameter(manningsNDefault, precision);
    }

    @Override
    public RouteType getType() {
        return RouteType.CIRCULAR;
    }

    private synchronized NumericMethodParameter getDiameterParameter() {
        return diameter;
    }

    public synchronized FormattedValue getDiameterValue() {
        return new FormattedValue(getDiameterParameter().getValue());
    }

    /**
     * Both setters route through the shared checked-set helpers and return their status unchanged.
     */
    public synchronized int setDiameterText(String s) {
        return setValueFromString(getDiameterParameter(), s);
    }

    public synchronized int setDiameter(HecDouble diameter) {
        return setValueChecked(getDiameterParameter(), diameter);
    }

    @Override
    public synchronized void setPrecision(int precision) {
        // The diameter is updated here because it belongs to this subclass; the call to super
        // follows.
        getDiameterParameter().setPrecision(precision);
        super.setPrecision(precision);
    }

    @Override
    public synchronized void copyFrom(ChannelRouteMethod other) {
        // A method of any other type is ignored entirely, not even passed to super.copyFrom.
        // getType here returns CIRCULAR, and the cast relies on that type meaning a
        // ChannelRouting.
        if (other.getType() == RouteType.CIRCULAR) {
            super.copyFrom(other);
            ChannelRouting routing = (ChannelRouting) other;
            setDiameter(routing.getDiameterValue().getHecDouble());
            setManningsN(routing.getManningsN().getHecDouble());
        }
    }

    @Override
    public synchronized void writeParameters(PrintWriter writer) {
        super.writeParameters(writer);
        // The diameter is written after the superclass's parameters.
        getDiameterParameter().writeParameter(writer);
    }

    @Override
    public void loadParameters(List records) {
        // This value, at precision 2, is reused only by the "width" fallback below.
        FormattedValue value = new FormattedValue();
        value.setPrecision(2);
        int i, numberParameters = records.size();
        ParameterRecord parameter;

        for (i = 0; i < numberParameters; ++i) {
            parameter = (ParameterRecord) records.get(i);
            // Records already claimed by another loader are skipped, and each match here marks its
            // record processed. If a name appears twice, the later record wins because each is
            // applied in turn.
            if (parameter.processed)
                continue;

            switch (ChannelParameterType.fromNoBlanksString(parameter.name)) {
                case LENGTH:
                    setLength(NumericMethodParameter.parseHecDouble(parameter.value));
                    parameter.processed = true;
                    break;

                case ENERGY_SLOPE:
                    setEnergySlope(NumericMethodParameter.parseHecDouble(parameter.value));
                    parameter.processed = true;
                    break;

                case DIAMETER:
                    setDiameter(NumericMethodParameter.parseHecDouble(parameter.value));
                    parameter.processed = true;
                    break;

                case MANNINGS_N:
                    setManningsN(NumericMethodParameter.parseHecDouble(parameter.value));
                    parameter.processed = true;
                    break;

                default:

                    break;
            }

            // a "width" record is read as the diameter
            if (!parameter.processed && parameter.name.equalsIgnoreCase("width")) {
                parameter.processed = true;
                value.setFromString(parameter.value);
                setDiameter(value.getHecDouble());
            }
        }
    }

    @Override
    public int validate() {
        // Errors add to the superclass count, so the result is the total number of problems found.
        int result = super.validate();
        //check numeric method param
        Object[] args = new Object[1];
        args[0] = getContext().getElement().getName();
        FormattedValue value = getDiameterParameter().getValue();
        if (!value.isDefined()) {
            ErrorProcessor.notifyError(41063,
                    args,
                    ErrorLevel.ERROR,
                    ErrorDestination.DISPLAYLIST);
            ++result;
        } else if (!(value.getHecDouble().value() > 0.0)) {
            ErrorProcessor.notifyError(41064,
                    args,
                    ErrorLevel.ERROR,
                    ErrorDestination.DISPLAYLIST);
            ++result;
        } else
            fullDiameter = value.getHecDouble().value();

        return result;
    }

    /**
     * A read-and-clear: it returns true if any cap happened since the last call, then zeroes the
     * counter.
     */
    @Override
    public boolean consumeFullFlowFlag() {
        boolean result = false;

        if (fullFlowCount > 0)
            result = true;

        fullFlowCount = 0;
        return result;
    }

    @Override
    public double area(double depth) {
        double result = 0.0;

        // Depth 0 or below gives area 0. Depth at or above the diameter gives the full circle.
        // Example with D = 2 and depth 1: acos(0) = π/2, arg = π and sin π = 0, so the area is π/2
        // ≈ 1.571, half the circle.
        if (depth > 0.0) {

            double arg, r = fullDiameter / 2.0;

            if (depth < fullDiameter) {
                arg = 2.0 * Math.acos((r - depth) / r);
                result = r * r * (arg - Math.sin(arg)) / 2.0;
            } else
                result = Math.PI * r * r;

        }

        return result;
    }//end areaFromDepth

    @Override
    public double topWidth(double depth) {
        double result = 0.0;

        // Outside the open range (0, D) the width is 0, including a full pipe. Example with D = 2
        // and h = 1: 2·sqrt(2 − 1) = 2, the full diameter.
        if ((depth > 0.0) && (depth < fullDiameter))
            result = 2.0 * Math.sqrt((fullDiameter * depth) - (depth * depth));

        return result;
    }//end topWidth

    @Override
    public double wettedPerimeter(double depth) {
        double result = 0.0;

        // Arc length r·θ of the wetted part. Example with D = 2 and h = 1: θ = π, so the perimeter
        // is π. At h ≥ D it is the whole circumference π·D.
        if (depth > 0.0) {
            if (depth < fullDiameter) {
                double r = fullDiameter / 2.0;
                result = r * (2.0 * Math.acos((r - depth) / r));
            } else
                result = Math.PI * fullDiameter;

        }

        return result;
    }//end wettedPerimeter

    /**
     * The k shared by velocity, flowDerivative and depthFromFlow, built from roughness, slope and
     * fullDiameter^(1/6). It reads the cached diameter, so it depends on validate having run.
     */
    private double capacityCoefficient() {
        final double C = 0.541079;
        return (C / getRoughness())
                * Math.sqrt(getSlope())
                * Math.pow(fullDiameter, 1.0 / 6.0);
    }

    @Override
    public double velocity(double depth) {
        double result = 0.0;

        // Zero or negative depth returns 0 without evaluating the coefficient.
        if (depth > 0.0) {
            double area = area(depth);

            // velocity = Q / A = k·A^0.25 for the discharge Q = k·A^1.25 that depthFromFlow inverts
            // with the exponent 0.8.
            result = capacityCoefficient() * Math.pow(area, 0.25);
        }

        return result;
    }

    @Override
    public double flowDerivative(double depth) {
        double result = 0.0;

        // Keeps the same depth guard as velocity so both stay consistent at an empty channel.
        if (depth > 0.0) {
            // dQ/dA of Q = k·A^1.25: the velocity times 1.25.
            final double CORRECTION_FACTOR = 1.25;
            double area = area(depth);

            result = capacityCoefficient() * CORRECTION_FACTOR * Math.pow(area, 0.25);
        }

        return result;
    }

    @Override
    public double depthFromFlow(double discharge) {
        double depth = 0.0;
        // flowArea is the flow area implied by the discharge, from inverting Q =
        // capacityCoefficient()·A^1.25 (A = (Q/k)^0.8). A zero discharge gives 0, so the iteration
        // below starts from 0.3·D and may step to a negative depth, which is clamped to 0 at the
        // end.
        double flowArea = Math.pow(discharge / capacityCoefficient(), 0.8);

        // Above 0.65·D² the iteration is skipped. For D = 2 that threshold is 2.6, against a full
        // area of π ≈ 3.14.
        if (flowArea > (0.65 * fullDiameter * fullDiameter))
        // near full flow: the depth is capped at 0.771 of the diameter
        {
            depth = 0.771 * fullDiameter;
            fullFlowCount++;
        } else {
            int i;
            final int MAX_STEPS = 20;
            // The radius is 0.5·D. The search starts at 30% of the diameter, e.g. 0.6
            // for D = 2.0.
            double newDepth = 0.0, hCurrent = 0.3 * fullDiameter;
            double radius = 0.5 * fullDiameter, delta = 0.0;

            // Newton iteration on the depth
            for (i = 0; i < MAX_STEPS; ++i) {
                // This is one Newton step on f(h) = segment area(h) − flowArea. The numerator is the
                // circular-segment area written with asin, and the denominator is its derivative,
                // the top width 2·sqrt(2rh − h²). When h reaches 0 or 2r that width is 0 and the
                // step divides by zero.
                newDepth = (0.5 * (Math.PI * radius * radius) -
                        ((radius - hCurrent) * Math.sqrt(radius * radius - Math.pow((radius - hCurrent), 2.0)) +
                                (radius * radius) * Math.asin((radius - hCurrent) / radius))
                        - flowArea)
                        / (2 * Math.sqrt(2 * radius * hCurrent - hCurrent * hCurrent));
                // Subtracting f/f' gives the next estimate h − f(h)/f'(h).
                newDepth = hCurrent - newDepth;

                delta = Math.abs(newDepth - hCurrent);
                // Converged within 1e-3 of depth. The loop then exits with i below MAX_STEPS,
                // which is what the non-convergence check tests.
                if (delta < 1.0e-3)
                    break;
                hCurrent = newDepth;
            }
            // The last estimate is used even when it did not converge.
            depth = newDepth;

            // i equals MAX_STEPS only if the break was never taken. The inherited counters then
            // record one more failure and the largest final step seen.
            if (i == MAX_STEPS) {
                ++nonConvergenceCount;
                if (delta > maxConvergenceError) {
                    maxConvergenceError = delta;
                }
            }
        }

        if (depth < 0.0)
            depth = 0.0;

        return depth;
    }

    @Override
    protected void applyParameter(NumericMethodParameter parameter) {
        // Only the four main channel types reach the context. Other types, including left and
        // right n, are ignored without error.
        if (parameter.getParameterType() instanceof ChannelParameterType) {
            ChannelParameterType paramType = (ChannelParameterType) parameter.getParameterType();

            switch (paramType) {
                case LENGTH:
                    getContext().applyLength(parameter);
                    break;

                case ENERGY_SLOPE:
                    getContext().applyEnergySlope(parameter);
                    break;

                case DIAMETER:
                    getContext().applyDiameter(parameter);
                    break;

                case MANNINGS_N:
                    getContext().applyManningsN(parameter);
                    break;

                default:
                    break;
            }
        }
    }//end applyParameter

    @Override
    public int setParameterValue(NumericMethodParameter parameter, HecDouble value) {
        // Returns 1 when one of the four parameters was set. Left and right n, and non-channel
        // types, return 0, and any other channel type throws.
        int result = 0;

        if (parameter.getParameterType() instanceof ChannelParameterType) {
            ChannelParameterType paramType = (ChannelParameterType) parameter.getParameterType();

            switch (paramType) {
                case LENGTH:
                    setLength(value);
                    ++result;
                    break;

                case ENERGY_SLOPE:
                    setEnergySlope(value);
                    ++result;
                    break;

                case DIAMETER:
                    setDiameter(value);
                    ++result;
                    break;

                case MANNINGS_N:
                    setManningsN(value);
                    ++result;
                    break;

                case LEFT_MANNINGS_N:
                case RIGHT_MANNINGS_N:
                    break;

                default:
                    throw new IllegalArgumentException("parameter type = " + paramType);
            }
        }

        return result;
    }//end setParameterValue

    @Override
    protected synchronized void setRouteMethod(RouteMethod method) {
        super.setRouteMethod(method);

        ((ChannelParameterType) diameter.getParameterType()).setRouteMethod(method);

    }

    @Override
    public FormattedValue getParameterValue(NumericMethodParameter parameter) {
        // Left and right n, and non-channel types, get this empty FormattedValue back, and any
        // other channel type throws.
        FormattedValue result = new FormattedValue();

        if (parameter.getParameterType() instanceof ChannelParameterType) {
            ChannelParameterType paramType = (ChannelParameterType) parameter.getParameterType();

            switch (paramType) {
                case LENGTH:
                    result = getLength();
                    break;

                case ENERGY_SLOPE:
                    result = getEnergySlope();
                    break;

                case DIAMETER:
                    result = getDiameterValue();
                    break;

                case MANNINGS_N:
                    result = getManningsN();
                    break;

                case LEFT_MANNINGS_N:
                case RIGHT_MANNINGS_N:
                    break;

                default:
                    throw new IllegalArgumentException("parameter type = " + paramType);
            }
        }

        return result;
    }// end getParameterValue

    @Override
    public List getOutputParameters() {
        return super.getOutputParameters();
    }

    @Override
    public List getSlopeManningsParameters() {
        // Appends the diameter to the end of the list returned by the superclass.
        List result = super.getSlopeManningsParameters();
        result.add(getDiameterParameter());

        return result;
    }

    /**
     * No circular-specific entries are added here; the superclass list is returned as is.
     */
    @Override
    public List getManningsParameters() {
        return super.getManningsParameters();
    }

} //end ChannelRouting
