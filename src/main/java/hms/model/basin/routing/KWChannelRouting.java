/*
 * Implements kinematic-wave channel routing for five cross-section shapes (trapezoid, rectangle,
 * deep, triangle, circular) by reducing Manning's equation to a power law Q = c·A^m between
 * discharge and flow area. The coefficient c and exponent m are computed lazily from Manning's n,
 * energy slope, width and side slope, then cached until setNeedsUpdate(true) is called. Area,
 * velocity, celerity, depth, top width and wetted perimeter all follow from that law and the shape
 * geometry. The geometry methods read bottomWidth and sideSlope fields that only validate() fills,
 * so validate() must run before them, while the coefficients read the parameter objects directly.
 * Parameters are loaded from name/value records, written back out, and exposed through get/set
 * dispatch keyed by ChannelParameterType.
 */
package hms.model.basin.routing;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.MethodParameter;
import hms.model.NumericMethodParameter;
import hms.model.basin.KWShape;
import hms.model.basin.RouteMethod;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KWChannelRouting extends ChannelRouteMethod {

    private final static NumericMethodParameter lengthSpec = new NumericMethodParameter(ChannelParameterType.LENGTH,
            new FormattedValue(10.0, 200000.0, 4, DimensionType.LENGTH_MEDIUM, "M", "FT"));
    private final static NumericMethodParameter energySlopeSpec = new NumericMethodParameter(ChannelParameterType.ENERGY_SLOPE,
            new FormattedValue(1.0E-5, .8D, 4, DimensionType.NON_DIMENSIONAL, "M/M", "FT/FT"));
    private final static NumericMethodParameter widthSpec = new NumericMethodParameter(ChannelParameterType.WIDTH,
            new FormattedValue(0.0, 10000.0, 4, DimensionType.LENGTH_MEDIUM, "M", "FT"));
    private final static NumericMethodParameter sideSlopeSpec = new NumericMethodParameter(ChannelParameterType.SIDE_SLOPE,
            new FormattedValue(0.0, 10000.0, 4, DimensionType.NON_DIMENSIONAL,"xH:1V", "xH:1V"));
    private final static NumericMethodParameter manningsSpec = new NumericMethodParameter(ChannelParameterType.MANNINGS_N,
            new FormattedValue(0.0001, 1.0, 4, DimensionType.NON_DIMENSIONAL, "", ""));
    private final static NumericMethodParameter stepsSpec = new NumericMethodParameter(ChannelParameterType.NUMBER_STEPS,
            new FormattedValue(1.0, 100.0, 0, DimensionType.NON_DIMENSIONAL, "", ""));

    /**
     * Holds all six static specs in the order added below; it is read only by findParameter.
     */
    private static List parameterList = new ArrayList();

    static {
        parameterList.add(lengthSpec);
        parameterList.add(energySlopeSpec);
        parameterList.add(manningsSpec);
        parameterList.add(stepsSpec);
        parameterList.add(sideSlopeSpec);
        parameterList.add(widthSpec);
    }

    /**
     * Current cross-section shape; initParameters defaults it to TRAPEZOID, the copy constructor
     * takes the source's value, and setShape (also reached from loadParameters) changes it.
     */
    private KWShape shape;
    private NumericMethodParameter bottomWidthParameter;
    private NumericMethodParameter sideSlopeParameter;
    private NumericMethodParameter stepsParameter;

    /**
     * Working width and side slope used by area, depthFromFlow, topWidth and wettedPerimeter. They
     * start at 0.0 and are assigned only when validate() finds the matching parameter defined and
     * in range, so before validation those methods see zero width and slope.
     */
    private double bottomWidth;
    private double sideSlope;
    /**
     * Cached c and m of Q = c·A^m, meaningful only while needsUpdate is false.
     */
    private double conveyance;
    private double exponent;
    /**
     * Starts true so the first getConveyance or getExponent call computes the coefficients;
     * updateCoefficients clears it, and only setNeedsUpdate(true) forces another recomputation.
     */
    private boolean needsUpdate = true;

    /**
     * Copy constructor: the shape is taken from the source, and the width, side slope and step
     * parameters are rebuilt through NumericMethodParameter's copy constructor. The cached
     * coefficients and the validated width and slope fields are not carried over, so the copy
     * recomputes c and m on first use and needs validate() before geometry calls.
     */
    public KWChannelRouting(RoutingContext context, KWChannelRouting method)
    {
        super(context, method);
        this.shape = method.getShape();
        this.bottomWidthParameter = new NumericMethodParameter(method.getWidthParameter());
        this.sideSlopeParameter = new NumericMethodParameter(method.getSideSlopeParameter());
        this.stepsParameter = new NumericMethodParameter(method.getStepsParameter());
    }

    /**
     * Builds a trapezoidal method with default parameters and, when method is not null, carries
     * over the length, energy slope and Manning's n that any ChannelRouteMethod exposes.
     */
    public KWChannelRouting(RoutingContext context, ChannelRouteMethod method)
    {
        super(context, method);
        // Must come before the setValue calls below, because it creates the parameter objects they
        // write into.
        initParameters(context.getPrecision());
        if (method != null)
        {
            lengthParameter.setValue(method.getLength());
            energySlopeParameter.setValue(method.getEnergySlope());
            manningsNParameter.setValue(method.getManningsN());
        }
    }

    /*
     * Creates the parameters with default settings and a trapezoidal shape
     */
    private synchronized void initParameters(int precision)
    {
        shape = KWShape.TRAPEZOID;
        this.lengthParameter = new NumericMethodParameter(lengthSpec, precision);
        energySlopeParameter = new NumericMethodParameter(energySlopeSpec, precision);
        bottomWidthParameter = new NumericMethodParameter(widthSpec, precision);
        sideSlopeParameter = new NumericMethodParameter(sideSlopeSpec, precision);
        manningsNParameter = new NumericMethodParameter(manningsSpec, precision);
        stepsParameter = new NumericMethodParameter(stepsSpec, precision);
        // The default step count is 2, set from a string in the same way loaded values are.
        stepsParameter.setValueFromString("2");
    }

    /**
     * Reads Manning's n, energy slope, width and side slope from the parameter objects rather than
     * the validated fields, computes m and c for the current shape, stores both and clears
     * needsUpdate.
     */
    private void updateCoefficients()
    {
        double theConveyance;
        double theExponent;

        KWShape shape = getShape();
        double manningsN = getManningsN().getHecDouble().value();
        double energySlope = getEnergySlope().getHecDouble().value();

        if (shape.equals(KWShape.CIRCULAR))
        {
            // Circular: the width parameter acts as the diameter, and c grows with its 1/6 power.
            theExponent = 1.25;
            theConveyance = (0.503/manningsN)
                    * Math.pow(getBottomWidth().getHecDouble().value(), 1.0/6.0)
                    * Math.sqrt(energySlope);
        }
        else if (shape.equals(KWShape.TRIANGLE))
        {
            // Triangle: c uses the cube root of z/(1+z²), so a side slope of 0 gives c of 0.
            theExponent = 4.0/3.0;
            double exp = 1.0/3.0;
            double z = getSideSlope().getHecDouble().value();
            // 1+z^2, the squared ratio of bank length to depth.
            double onePlusZSquared = 1.0 + z * z;
            theConveyance = (0.630/manningsN)
                    * Math.pow(z /onePlusZSquared, exp)
                    * Math.sqrt(energySlope);
        }
        else if (shape.equals(KWShape.DEEP))
        {
            // Deep: c depends only on n and slope, not on width.
            theExponent = 4.0/3.0;
            theConveyance = (0.480/manningsN)
                    * Math.sqrt(energySlope);
        }
        else if (shape.equals(KWShape.RECTANGLE))
        {
            // Rectangle: taking the hydraulic radius as depth A/b, Manning's Q =
            // (1/n)·A·(A/b)^(2/3)·√S gives m = 5/3 and c = b^(-2/3)·√S/n.
            theExponent = 5.0/3.0;
            theConveyance = (1.0/manningsN)
                    * Math.pow(getBottomWidth().getHecDouble().value(), -2.0/3.0)
                    * Math.sqrt(energySlope);
        }
        else
        {
            // Trapezoidal: the exponent is fitted between a low and a high depth
            double z = getSideSlope().getHecDouble().value();
            // R is the wetted perimeter added per unit depth by the two banks, so the perimeter is
            // b + depth·R, as in wettedPerimeter.
            double R = 2.0 * Math.sqrt(1.0 + z * z);

            double b = getBottomWidth().getHecDouble().value();
            // y_low and y_high hold the flow areas d·(b + z·d) at depths d of 0.15 and 1.5.
            double y_low = 0.15 * (b + z * 0.15);
            double y_high = 1.50 * (b + z * 1.50);
            double exp = 5.0/3.0;
            double d = 1.0/(b + 0.15 * R);
            // With d holding 1/P, q = A^(5/3)·P^(-2/3) = A·(A/P)^(2/3), which is Manning's
            // discharge divided by √S/n at that depth.
            double q_low = Math.pow(y_low, exp) * Math.pow(d, exp - 1.0);
            d = 1.0/(b + 1.5 * R);
            double q_high = Math.pow(y_high, exp) * Math.pow(d, exp - 1.0);
            // beta is the slope of the line through the two points in log A versus log q, and cc
            // makes the curve pass exactly through the high point. Example: b = 10 and z = 0 give
            // areas 1.5 and 15, perimeters 10.3 and 13, and q of about 0.415 and 16.5. beta is
            // then about 1.60, just under the 5/3 of the rectangle form because the sides add
            // perimeter.
            double beta = (Math.log(q_high) - Math.log(q_low))
                    / (Math.log(y_high) - Math.log(y_low));
            double cc = q_high / (Math.pow( y_high, beta));
            theExponent = beta;
            theConveyance = (1.0/manningsN)
                    * cc
                    * Math.sqrt(energySlope);   // derived from Manning's equation
        }

        setConveyance(theConveyance);
        setExponent(theExponent);
        setNeedsUpdate(false);
    }

    /**
     *  Returns the kinematic conveyance coefficient for a given shape
     *
     *@return The conveyance value
     */
    private double getConveyance()
    {
        // Lazily computes both coefficients on first use, or after setNeedsUpdate(true);
        // getExponent does the same.
        if (isNeedsUpdate()) updateCoefficients();
        return conveyance;
    }


    /**
     *  Sets the kinematic conveyance coefficient for a given shape
     */
    private void setConveyance(double val)
    {
        conveyance = val;
    }

    /**
     *  Returns the kinematic exponent for a given shape
     *
     *@return The exponent value
     */
    private double getExponent()
    {
        if (isNeedsUpdate()) updateCoefficients();
        return exponent;
    }

    /**
     *  Sets the kinematic exponent for a given shape
     */
    private void setExponent(double val)
    {
        exponent = val;
    }

    private boolean isNeedsUpdate()
    {
        return needsUpdate;
    }

    protected void setNeedsUpdate(boolean b)
    {
        needsUpdate = b;
    }

    /**
     *  Returns the flow area for a given depth
     *
     *@param  depth  The depth
     *@return The flow area
     */
    @Override
    public double area(double depth)
    {
        // Returns 0 for a non-positive depth and for any shape not listed.
        double area = 0.0;
        if (depth > 0.0)
        {
            KWShape shape = getShape();

            if (shape.equals(KWShape.CIRCULAR))
            {
                // theta is the central angle of the dry segment above the water. Depth 0 gives
                // theta 2π and area 0, and depth equal to the diameter gives theta 0 and the full
                // πr². Above the diameter the acos argument exceeds 1 and the result is NaN.
                double radius = bottomWidth / 2.0;
                double theta = 2.0 * Math.acos((depth - radius) / radius);
                area = radius * radius * (Math.PI - 0.5 * (theta - Math.sin(theta)));
            } else if (shape.equals(KWShape.RECTANGLE) || shape.equals(KWShape.DEEP))
            {
                area = depth * bottomWidth;
            } else if (shape.equals(KWShape.TRIANGLE))
            {
                area = depth * (sideSlope * depth);
            } else if (shape.equals(KWShape.TRAPEZOID))
            {
                // Example: b = 10, z = 2 and depth 1.5 give 1.5·(10 + 3) = 19.5.
                area = depth * (bottomWidth + sideSlope * depth);
            }
        }
        return area;
    }

    /**
     *  Returns the kinematic wave celerity for a given depth
     *
     *@param  depth  The depth
     *@return The celerity value
     */
    @Override
    public double flowDerivative(double depth)
    {
        double kinematicCelerity = 0.0;
        if (depth > 0.0)
        {
            double c = getConveyance();
            double expon = getExponent();
            // Celerity is dQ/dA of Q = c·A^m, that is c·m·A^(m−1).
            kinematicCelerity = c * expon * Math.pow(area(depth), expon - 1);
        }
        return kinematicCelerity;
    }

    /**
     *  Returns the type of the routing method
     *
     *@return The methodType value
     */
    @Override
    public RouteType getType()
    {
        return RouteType.KINEMATIC_WAVE;
    }

    /**
     *  Returns the depth for a given discharge
     *
     *@param  discharge  The discharge
     *@return The depth value
     */
    @Override
    public double depthFromFlow(double discharge)
    {
        // Inverts Q = c·A^m to get the flow area A = (Q/c)^(1/m), held in b, then solves the
        // shape's area function for depth; a non-positive discharge returns 0.
        double depth = 0.0;
        if (discharge > 0.0)
        {
            double a = discharge / getConveyance();
            double b = 1.0 / getExponent();
            b = Math.pow(a, b);
            KWShape shape = getShape();

            if (shape.equals(KWShape.CIRCULAR))
            {
                // Secant iteration on the flow area
                int iterate = 0;
                // The secant method starts from depth 0 (area 0, so f = −A) and depth equal to the
                // diameter. It stops once the area misses A by less than 0.0001 or after 15
                // iterations, and returns the last estimate either way.
                double xCurrent = 0.0;
                double fCurrent = 0.0 - b;
                double xPrevious = bottomWidth;
                double fPrevious = area(xPrevious) - b;
                double xNew = 0.0;
                double fNew = 0.0;
                while (iterate < 15)
                {
                    iterate++;
                    xNew = (xPrevious - (fPrevious / (fPrevious - fCurrent)) * (xPrevious - xCurrent));
                    fNew = area(xNew) - b;

                    if (Math.abs(fNew) < .0001)
                    {
                        break;
                    }
                    xCurrent = xPrevious;
                    fCurrent = fPrevious;
                    xPrevious = xNew;
                    fPrevious = fNew;
                }
                depth = xNew;
            } else if (shape.equals(KWShape.RECTANGLE) || shape.equals(KWShape.DEEP))
            {
                // A zero width leaves the depth at 0 instead of dividing by zero.
                if (bottomWidth > 0.0)
                {
                    depth = b / bottomWidth;
                }
            } else if (shape.equals(KWShape.TRIANGLE))
            {
                if (sideSlope > 0.0)
                {
                    // Inverts the triangle area z·d².
                    depth = Math.sqrt(b / sideSlope);
                }
            } else if (shape.equals(KWShape.TRAPEZOID))
            {
                if (sideSlope > 0.0)
                {
                    // This is the positive root of z·d² + b·d − A = 0. With b = 10, z = 2 and A =
                    // 19.5 it gives (−10 + √256)/4 = 1.5, matching the area example. With z of 0
                    // the quadratic degenerates, so the rectangular form below is used.
                    double temp = Math.sqrt((bottomWidth * bottomWidth)
                                + 4.0 * sideSlope * b);
                    depth = (-bottomWidth + temp) / (2.0 * sideSlope);
                } else if (bottomWidth > 0.0)
                {
                    depth = b / bottomWidth;
                }
            }
        }
        return depth;
    }

    /**
     *  Returns the topwidth for a given depth
     *
     *@param  depth  The depth
     *@return The topwidth value
     */
    @Override
    public double topWidth(double depth)
    {
        double topWidth = 0.0;
        if (depth > 0.0)
        {
            KWShape shape = getShape();

            if (shape.equals(KWShape.CIRCULAR))
            {
                // Chord width at depth d in a circle of diameter D is 2√(D·d − d²).
                topWidth = 2.0 * Math.sqrt((bottomWidth * depth) - depth * depth);
            } else if (shape.equals(KWShape.RECTANGLE) || shape.equals(KWShape.DEEP))
            {
                topWidth = bottomWidth;

            } else if (shape.equals(KWShape.TRIANGLE))
            {
                topWidth = 2.0 * sideSlope * depth;
            } else if (shape.equals(KWShape.TRAPEZOID))
            {
                topWidth = bottomWidth + 2.0 * sideSlope * depth;
            }
        }
        return topWidth;
    }

    /**
     *  Returns the velocity for a given depth
     *
     *@param  depth  The depth
     *@return The velocity
     */
    @Override
    public double velocity(double depth)
    {
        double velocity = 0.0;
        if (depth > 0.0)
        {
            double c = getConveyance();
            double exponent = getExponent();
            // Velocity is Q/A = c·A^(m−1), so flowDerivative is always m times this value.
            velocity = c * (Math.pow(area(depth), exponent - 1));
        }
        return velocity;
    }

    /**
     *  Returns the wetted perimeter for a given depth
     *
     *@param  depth  The depth
     *@return The wetted perimeter
     */
    @Override
    public double wettedPerimeter(double depth)
    {
        double w = 0.0;
        if (depth > 0.0)
        {
            KWShape shape = getShape();

            if (shape.equals(KWShape.CIRCULAR))
            {
                // Wetted arc length is r·θ with θ = 2·acos((r − d)/r); once depth reaches the
                // diameter, the full circumference π·D is used.
                double d = bottomWidth;
                if (depth < d){
                    double rad = d / 2;
                    w = rad * (2* Math.acos((rad - depth) / rad));
                } else {
                    w = Math.PI * d;
                }
            } else if (shape.equals(KWShape.RECTANGLE) || shape.equals(KWShape.DEEP))
            {
                w = bottomWidth + 2 * depth;
            } else if (shape.equals(KWShape.TRIANGLE))
            {
                // Each bank contributes depth·√(z²+1).
                w = 2 * depth*Math.sqrt(Math.pow(sideSlope, 2.0)+1.0);
            } else if (shape.equals(KWShape.TRAPEZOID))
            {
                w = bottomWidth + 2 * depth * Math.sqrt(Math.pow(sideSlope, 2.0)+1.0);
            }
        }
        return w;
    }

    @Override
    public synchronized void setPrecision(int precision)
    {
        // Precision is pushed to the width, side slope, Manning's n and steps parameters before
        // the superclass call.
        getWidthParameter().setPrecision(precision);
        getSideSlopeParameter().setPrecision(precision);
        getManningsNParameter().setPrecision(precision);
        getStepsParameter().setPrecision(precision);
        super.setPrecision(precision);
    }

    /*
     * Validates the channel
     * Returns the number of errors encountered
     */
    @Override
    public int validate()
    {
        // Adds this class's checks to the superclass count. Each failure is reported through
        // ErrorProcessor with the element name as the only argument and adds one, so 0 means
        // valid.
        int errorCount = 0;
        errorCount += super.validate();
        Object[] args = new Object[1];
        args[0] = getContext().getElement().getName();

        FormattedValue manValue = getManningsNParameter().getValue();
        if (!manValue.isDefined())
        {
            ErrorProcessor.notifyError(40745, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errorCount++;
        } else if (manValue.checkRange() != 0)
        {
            ErrorProcessor.notifyError(40746, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errorCount++;
        }

        KWShape shape = getShape();

        // width applies to circular, rectangular, deep and trapezoidal shapes
        if (shape.equals(KWShape.CIRCULAR) || shape.equals(KWShape.RECTANGLE) || shape.equals(KWShape.DEEP) || shape.equals(KWShape.TRAPEZOID))
        {
            FormattedValue widthValue = getWidthParameter().getValue();
            if (!widthValue.isDefined())
            {
                ErrorProcessor.notifyError(40747, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                errorCount++;
            } else if (widthValue.checkRange() != 0)
            {
                ErrorProcessor.notifyError(40748, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                errorCount++;
            } else
            {
                // Only a defined, in-range width is copied into the working field, so a failed
                // check leaves the earlier value (0.0 at first) for the geometry methods.
                this.bottomWidth = widthValue.getHecDouble().value();
            }
        }

        // if trap or tri use z
        if (shape.equals(KWShape.TRAPEZOID) || shape.equals(KWShape.TRIANGLE))
        {
            FormattedValue sideValue = getSideSlopeParameter().getValue();
            if (!sideValue.isDefined())
            {
                ErrorProcessor.notifyError(40749, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                errorCount++;
            } else if (sideValue.checkRange() != 0)
            {
                ErrorProcessor.notifyError(40750, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                errorCount++;
            } else
            {
                this.sideSlope = sideValue.getHecDouble().value();
            }

        }

        // Reports a shape outside the five known ones, which the width and slope checks above
        // would otherwise skip.
        if (!(shape.equals(KWShape.TRAPEZOID) || shape.equals(KWShape.DEEP) || shape.equals(KWShape.CIRCULAR) || shape.equals(KWShape.RECTANGLE) || shape.equals(KWShape.TRIANGLE)))
        {
            ErrorProcessor.notifyError(40751, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errorCount++;
        }

        // The step count is truncated to an int first, so a value such as 0.9 counts as 0 and is
        // reported.
        if ((int) getStepsParameter().getValue().getHecDouble().value() < 1)
        {
            ErrorProcessor.notifyError(40752, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
            errorCount++;
        }

        return errorCount;
    }

    /**
     * Loads the parameters from a list of ParameterRecords.
     */
    @Override
    public void loadParameters(List parameters)
    {
        // Each record not yet marked processed is matched by its parameter type name first, then
        // by the alternate names NumberOfIncrements and Shape, compared ignoring case. Records
        // that match none of these stay unprocessed.
        int count = parameters.size();
        for (int i = 0; i < count; i++)
        {
            ParameterRecord rec = (ParameterRecord) parameters.get(i);
            if (rec.processed) continue;         // already loaded

            switch (ChannelParameterType.fromNoBlanksString(rec.name))
            {
                case MANNINGS_N:
                    setManningsN(NumericMethodParameter.parseHecDouble(rec.value));
                    rec.processed = true;
                    break;

                case ENERGY_SLOPE:
                    setEnergySlope(NumericMethodParameter.parseHecDouble(rec.value));
                    rec.processed = true;
                    break;

                case WIDTH:
                    setBottomWidth(NumericMethodParameter.parseHecDouble(rec.value));
                    rec.processed = true;
                    break;

                case LENGTH:
                    setLength(NumericMethodParameter.parseHecDouble(rec.value));
                    rec.processed = true;
                    break;

                case SIDE_SLOPE:
                    setSideSlope(NumericMethodParameter.parseHecDouble(rec.value));
                    rec.processed = true;
                    break;

                case NUMBER_STEPS:
                    setNumberOfSteps(NumericMethodParameter.parseHecDouble(rec.value));
                    rec.processed = true;
                     break;

                default:
                    break;
            }

            if (!rec.processed)      // Check for alternate parameter names
            {
                if (rec.name.compareToIgnoreCase("NumberOfIncrements") == 0)
                {
                    rec.processed = true;
                    setNumberOfSteps(NumericMethodParameter.parseHecDouble(rec.value));
                } else if (rec.name.compareToIgnoreCase("Shape") == 0)
                {
                    rec.processed = true;
                    // setShape also refreshes the routing model, so loading a shape affects more
                    // than this object.
                    setShape(rec.value);
                }
            }

        }
    }

    /**
     * Writes the parameters of this routing method.
     * 
     * @param writer the writer that will receive the output. 
     */
    @Override
    public synchronized void writeParameters(PrintWriter writer)
    {
        // Superclass lines come first, then Shape, the step count, the width for shapes that use
        // it, and the side slope for trapezoid and triangle, matching the checks in validate().
        super.writeParameters(writer);

        // These labels are read back by setShape's substring tests: Trapezoid contains TRAP,
        // Circular contains CIR, Rectangular contains RECT and Triangular contains TRI.
        if (shape.equals(KWShape.TRAPEZOID)) {
            writer.println ("     Shape: Trapezoid");        
        } else if (shape.equals(KWShape.DEEP)) {
            writer.println ("     Shape: Deep");
        } else if (shape.equals(KWShape.CIRCULAR)) {
            writer.println ("     Shape: Circular");
        } else if (shape.equals(KWShape.TRIANGLE)) {
            writer.println ("     Shape: Triangular");
        } else if (shape.equals(KWShape.RECTANGLE)) {
            writer.println ("     Shape: Rectangular");
        }         

        getStepsParameter().writeParameter(writer);

        if (shape.equals(KWShape.TRAPEZOID) || shape.equals(KWShape.DEEP) || shape.equals(KWShape.RECTANGLE) || shape.equals(KWShape.CIRCULAR)) {
            getWidthParameter().writeParameter(writer);
        }

        if (shape.equals(KWShape.TRAPEZOID)||shape.equals(KWShape.TRIANGLE)) {
            getSideSlopeParameter().writeParameter(writer);
        }

    }

    private synchronized NumericMethodParameter getManningsNParameter() {
        return manningsNParameter;
    }

    private synchronized NumericMethodParameter getSideSlopeParameter() {
        return sideSlopeParameter;
    }

    private synchronized NumericMethodParameter getWidthParameter() {
        return bottomWidthParameter;
    }

    private synchronized NumericMethodParameter getStepsParameter() {
        return stepsParameter;
    }

    public synchronized KWShape getShape() {
        return shape;
    }

    /**
     * Length and energy slope delegate to the superclass, only adding this object's lock.
     */
    public synchronized FormattedValue getLength() {
        return super.getLength();
    }

    public synchronized FormattedValue getEnergySlope() {
        return super.getEnergySlope();
    }

    /**
     * Width, side slope, Manning's n and steps are returned wrapped in a new FormattedValue built
     * from the parameter's value.
     */
    public synchronized FormattedValue getBottomWidth() {
        return new FormattedValue(getWidthParameter().getValue());
    }

    public synchronized FormattedValue getSideSlope() {
        return new FormattedValue(getSideSlopeParameter().getValue());
    }


    public synchronized FormattedValue getManningsN() {
        return new FormattedValue(getManningsNParameter().getValue());
    }

    public synchronized FormattedValue getSteps() {
        return new FormattedValue(getStepsParameter().getValue());
    }

    /**
     * Returns 0 on a change or when the shape is already the named one, and −1 when no keyword
     * matches. In the −1 case the shape is kept but the model is still refreshed.
     */
    public synchronized int setShape(String val) {    // trap, tri, cir, rec, deep

        String newShape = val.toUpperCase();
        // The no-change test needs the full shape name, so Triangular and Rectangular, which do
        // not contain TRIANGLE or RECTANGLE, fall through, reassign the same shape and refresh.
        if (shape.equals(KWShape.TRAPEZOID) && newShape.indexOf("TRAPEZOID") > -1) return 0;
        if (shape.equals(KWShape.DEEP) && newShape.indexOf("DEEP") > -1) return 0;
        if (shape.equals(KWShape.CIRCULAR) && newShape.indexOf("CIRCULAR") > -1) return 0;
        if (shape.equals(KWShape.RECTANGLE) && newShape.indexOf("RECTANGLE") > -1) return 0;
        if (shape.equals(KWShape.TRIANGLE) && newShape.indexOf("TRIANGLE") > -1) return 0;

        int status = 0;
        // The first matching keyword wins, tested in the order TRAP, DEEP, CIR, RECT, TRI.
        if (newShape.indexOf("TRAP") > -1) shape = KWShape.TRAPEZOID;
        else if (newShape.indexOf("DEEP") > -1) shape = KWShape.DEEP;
        else if (newShape.indexOf("CIR") > -1) shape = KWShape.CIRCULAR;
        else if (newShape.indexOf("RECT") > -1) shape = KWShape.RECTANGLE;
        else if (newShape.indexOf("TRI") > -1) shape = KWShape.TRIANGLE;
        else  status = -1;
        refresh();
        return status;
    }


    /**
     * Each setter hands the matching parameter to the inherited setValueFromString or
     * setValueChecked and returns that call's status.
     */
    public synchronized int setBottomWidth(String st) {
        return setValueFromString(getWidthParameter(), st);
    }

    public synchronized int setBottomWidth(HecDouble dval) {
        return setValueChecked(getWidthParameter(), dval);
    }

    public synchronized int setSideSlope(String st) {
        return setValueFromString(getSideSlopeParameter(), st);
    }

    public synchronized int setSideSlope(HecDouble dval) {
        return setValueChecked(getSideSlopeParameter(), dval);
    }

    public synchronized int setNumberOfSteps(String st) {
        return setValueFromString(getStepsParameter(), st);
    }

    public synchronized int setNumberOfSteps(HecDouble dval) {
        return setValueChecked(getStepsParameter(), dval);
    }

    /**
     * Applies the supplied parameter value to this method.

     * @param parameter the parameter to put into effect.
     */
    @Override
    protected void applyParameter(NumericMethodParameter parameter)
    {
        ((RoutingModel)getContext()).setParameter(parameter);
    }


    /**
     * The context must be a RoutingModel, or the cast throws ClassCastException; the same holds in
     * applyParameter.
     */
    private void refresh(){ ((RoutingModel) getContext()).refreshModel();}

    /**
     * Set the value of the given parameter. Does nothing if the parameter
     * is not a channel parameter.
     *
     * @param parameter
     * @param newValue
     * @return the number of parameters applied
     */
    @Override
    public int setParameterValue(NumericMethodParameter parameter, HecDouble newValue)
    {
        // Returns 1 when a channel parameter was applied, and 0 for left or right Manning's n or
        // for a non-channel parameter type. Any other ChannelParameterType throws
        // IllegalArgumentException.
        int parameterCount = 0;
        if (parameter.getParameterType() instanceof ChannelParameterType)
        {
            ChannelParameterType type = (ChannelParameterType) parameter.getParameterType();
            switch (type)
            {
                case ENERGY_SLOPE:
                    setEnergySlope(newValue);
                    parameterCount++;
                    break;

                case LENGTH:
                    setLength(newValue);
                    parameterCount++;
                    break;

                case MANNINGS_N:
                    setManningsN(newValue);
                    parameterCount++;
                    break;

                case WIDTH:
                    setBottomWidth(newValue);
                    parameterCount++;
                    break;

                case SIDE_SLOPE:
                    setSideSlope(newValue);
                    parameterCount++;
                    break;

                case NUMBER_STEPS:
                    setNumberOfSteps(newValue);
                    parameterCount++;
                    break;

                case LEFT_MANNINGS_N:
                case RIGHT_MANNINGS_N:
                    // do nothing
                    break;

                default:
                    throw new IllegalArgumentException("parameter type = " + type);
            }
        }

        return parameterCount;
    }

    /**
     * Records the routing method that this channel is used in. The units editor for this
     * channel's parameters may depend upon the specific method.
     *
     * @param method the route method to put into effect.
     */
    @Override
    protected synchronized void setRouteMethod(RouteMethod method)
    {
        // ChannelParameterType is an enum, so the route method is passed to the enum constants of
        // the side slope and width parameters, which are shared by every parameter of those types
        // rather than owned by this instance.
        super.setRouteMethod(method);
        ((ChannelParameterType) sideSlopeParameter.getParameterType()).setRouteMethod(method);
        ((ChannelParameterType) bottomWidthParameter.getParameterType()).setRouteMethod(method);
    }

    /**
     * Get the parameter value and units for the given parameter.
     *
     * @param parameter
     */
    @Override
    public FormattedValue getParameterValue(NumericMethodParameter parameter)
    {
        // Starts from an empty FormattedValue, which is what left or right Manning's n and
        // non-channel types get back; other unlisted channel types throw.
        FormattedValue value = new FormattedValue();

        if (parameter.getParameterType() instanceof ChannelParameterType)
        {
            ChannelParameterType type = (ChannelParameterType) parameter.getParameterType();
            switch (type)
            {
                case ENERGY_SLOPE:
                    value = getEnergySlope();
                    break;

                case LENGTH:
                    value = getLength();
                    break;

                case WIDTH:
                    value = getBottomWidth();
                    break;

                case SIDE_SLOPE:
                    value = getSideSlope();
                    break;

                case LEFT_MANNINGS_N:
                case RIGHT_MANNINGS_N:
                    break;

                case MANNINGS_N:
                    value = getManningsN();
                    break;

                case NUMBER_STEPS:
                    value = getSteps();
                    break;

                default:
                    throw new IllegalArgumentException("parameter type = " + type);
            }
        }

        return value;
    }

    /**
     * Get the list of <code>MethodParameter</code>s specific for this method
     * as a class. Parameters of this type are of a numeric value data type.
     * <p>
     * @return a <code>List</code> of <code>MethodParameters</code>.
     */
    @Override
    public List getOutputParameters()
    {
        return super.getOutputParameters();
    }

    /**
     * Get the list of <code>MethodParameter</code>s specific for this method.
     * The parameters are of data type <code>NumericMethodParameter</code>.
     * <p>
     * @return a <code>List</code> of <code>NumericMethodParameters</code> in
     * the order in which they should be displayed or otherwise presented.
     */
    @Override
    public List getSlopeManningsParameters()
    {
        // Width and then side slope are appended after whatever the superclass returns, for every
        // shape, including shapes that do not use them.
        List list = super.getSlopeManningsParameters();

        list.add(getWidthParameter());
        list.add(getSideSlopeParameter());

        return list;
    }

    /**
     * Obtain the set of parameters that are derived from the parameter settings,
     * but do not change the model.
     *
     * @return a List of NumericMethodParameters.
     */
    @Override
    public List getManningsParameters()
    {
        return super.getManningsParameters();
    }

    public static MethodParameter findParameter(String name)
    {
        // Linear search over the six static specs, comparing internal names ignoring case; an
        // unknown name throws IllegalArgumentException instead of returning null.
        Iterator i = parameterList.iterator();
        while (i.hasNext())
        {
            MethodParameter param = (MethodParameter) i.next();
            if (param.getParameterType().internalName().equalsIgnoreCase(name))
            {
                return param;
            }
        }
        throw new IllegalArgumentException(name + " is not a valid KWaveChannel parameter");
    }

}
