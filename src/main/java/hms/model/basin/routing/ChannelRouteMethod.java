package hms.model.basin.routing;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.MethodParameter;
import hms.model.NumericMethodParameter;
import hms.model.ParameterValue;
import hms.model.basin.RouteMethod;
import hms.model.data.DataChangeEvent;
import hms.model.data.PairedDataType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * This is the base class for all channel routing methods.  Handles
 * channel length, slope, and Mannings.
 */
public abstract class ChannelRouteMethod implements ParameterValue {
  // static values
  private static final NumericMethodParameter leftManningsDefault =
    new NumericMethodParameter(ChannelParameterType.LEFT_MANNINGS_N, 
        new FormattedValue(1.e-4, 1.0d, 4, DimensionType.NON_DIMENSIONAL, "", ""));
  
  /**
   * Only the three Manning's defaults are kept here. findParameterByName therefore knows only
   * these names and throws for length or slope.
   */
  private static final NumericMethodParameter manningsDefault =
    new NumericMethodParameter(ChannelParameterType.MANNINGS_N, 
        new FormattedValue(1.e-4, 1.0d, 4, DimensionType.NON_DIMENSIONAL, "", ""));
  
  private static final NumericMethodParameter rightManningsDefault =
    new NumericMethodParameter(ChannelParameterType.RIGHT_MANNINGS_N,
        new FormattedValue(1.e-4, 1.0d, 4, DimensionType.NON_DIMENSIONAL, "", ""));

  private static List defaultParameters = new ArrayList(3);
  static {
    defaultParameters.add(leftManningsDefault);
    defaultParameters.add(manningsDefault);
    defaultParameters.add(rightManningsDefault);
 }

  // instance parameters
  private RoutingContext owner;
  protected NumericMethodParameter lengthParameter;
  protected NumericMethodParameter energySlopeParameter;
  protected NumericMethodParameter manningsNParameter;
  // count of queued updates
  protected int updateCount;
  protected double timeStep;
  private double slopeValue;
  private double manningsValue;
  /** Depths for a flow whose Newton iteration ran out of steps, and the largest last change of those. */
  protected int nonConvergenceCount;
  protected double maxConvergenceError;

  /**
   * Constructor -- make a fresh method as a copy of the source
   * (may be null if none available).
   * 
   * @param owner RoutingContext
   * @param source  ChannelRouteMethod
   */
  public ChannelRouteMethod(RoutingContext owner, ChannelRouteMethod source) {
    // The owner must be non-null because its precision is read unconditionally, unlike
    // notifyOwnerChanged, which tolerates null.
    this.owner = owner;
    int precision = owner.getPrecision();
    // With a null source, length, slope and Manning's stay null; a subclass must create them
    // before any getter, setter, write or validate call. Copies take the owner's precision, not
    // the source's.
    if (source != null) {
      this.lengthParameter = 
        new NumericMethodParameter(source.getLengthParameter(), precision);
      this.energySlopeParameter =
        new NumericMethodParameter(source.getSlopeParameter(), precision);
      this.manningsNParameter =
        new NumericMethodParameter(source.getManningsParameter(), precision);
     }
      this.updateCount = 0;
      this.timeStep = 0.;
  }

  /**
   * Update hook; does nothing here.
   *
   */
  public void onUpdate() {
    // see subclasses
  }

  /**
   * @return RoutingContext
   *
   */
  public RoutingContext getContext() {
    return owner;
  }
  
  /**
   * returns true if recalc is needed.
   * 
   * See subclasses.
   * @return boolean
   *
   */
  public boolean needsRecalc() {
    return false;
  }

  /**
   * Returns true if updates have been queued.
   * 
   * @return boolean
   *
   */
  public boolean hasUpdates() {
    boolean result = false;
    if (updateCount > 0) {
      result = true;
    }
    return result;
  } // end hasUpdates()
  
  /**
   * Clears queue of updates.
   *
   */
  public void clearUpdates() {
    updateCount = 0;
  }

  /**
   * Resets the time step.
   *
   */
  public void resetTimeStep() {
    timeStep = 0.;
  }

  /**
   * Returns the time step.
   * 
   * @return double
   *
   */
  public double getTimeStep() {
    return timeStep;
  }

  /**
   * Validates the parameters of the model specified.
   * 
   * Returns errors found (possibly 0).
   */
  public int validate() {
    // returns zero if everything ok and non-zero error counter otherwise
    // Checks length, slope and Manning's in that order. Each can add at most one error, so the
    // result is 0 to 3. Warnings are reported but never counted.
    int errors = 0;
    Object [] args = new Object[1];
    // The element name is the only message argument shared by every notification below.
    args[0] = owner.getElement().getName();
    // length
    NumericMethodParameter aParameter = getLengthParameter();
    FormattedValue value = aParameter.getValue();
    if (!value.isDefined()) {
      ErrorProcessor.notifyError(41048, args,
                                 ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
      ++errors;
    } else if (value.checkRange() != 0) {
      ErrorProcessor.notifyError(41049, args,
                                 ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
      ++errors;
    } else {
      // Compares the internal value, so the 200 threshold applies in internal units whatever units
      // are displayed. A short reach only warns.
      if (value.getHecDouble().value() < 200.) {
        ErrorProcessor.notifyError(41074, args,
                                   ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
      } // end if less than 200
      } // end length parameters okay
    // slope
    aParameter = getSlopeParameter();
    value = aParameter.getValue();
    if (!value.isDefined()) {
      ErrorProcessor.notifyError(41050, args,
                                 ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
      ++errors;
    } else if (value.checkRange() != 0) {
      ErrorProcessor.notifyError(41051, args,
                                 ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
      ++errors;
    } else {
      if (value.getHecDouble().value() < .0004) {
        ErrorProcessor.notifyError(41052, args,
                                   ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);
      } // end if slope too low
      // Cached only when slope passes both checks. On an error, getSlopeValue keeps the last valid
      // value, or 0.0 if none was ever set.
      slopeValue = value.getHecDouble().value();
    } // end else check range
    // Mannings
    aParameter = getManningsParameter();
    value = aParameter.getValue();
    if (!value.isDefined()) {
      ErrorProcessor.notifyError(41056, args,
                                 ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
      ++errors;
    } else if (value.checkRange() != 0) {
      ErrorProcessor.notifyError(41057, args,
                                 ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
      ++errors;
    } else {
      // Same rule as slope: manningsValue changes only when Manning's n is defined and in range.
      manningsValue = value.getHecDouble().value();
    } // end Mannings parameters okay
    return errors;
  } // end validateParameters
  
  
   /**
   * Returns the ChannelParameter corresponding to length.
   * 
   * @return NumericMethodParameter
   *
   */
  private synchronized NumericMethodParameter getLengthParameter() {
    return lengthParameter;
  }
  
  /**
   * Returns the ChannelParameter corresponding to slope.
   * 
   * @return NumericMethodParameter
   *
   */
  private synchronized NumericMethodParameter getSlopeParameter() {
    return energySlopeParameter;
  }
  
  /**
   * Returns the ChannelParameter corresponding to Mannings value.
   * 
   * @return NumericMethodParameter
   *
   */
  private synchronized NumericMethodParameter getManningsParameter() {
    return manningsNParameter;
  }
  
  /**
   * Returns copy of current length.
   * 
   * @return FormattedValue
   *
   */
  public synchronized FormattedValue getLength() {
    // Returns a new FormattedValue each call, so replacing the returned object does not swap the
    // stored parameter.
    return new FormattedValue(getLengthParameter().getValue());
  }
  
  /**
   * Returns copy of current energy slope.
   * 
   * @return FormattedValue
   *
   */
  public synchronized FormattedValue getEnergySlope() {
    return new FormattedValue(getSlopeParameter().getValue());
  }
  
  /**
   * Returns copy of current Mannings N.
   * 
   * @return FormattedValue
   *
   */
  public synchronized FormattedValue getManningsN() {
    return new FormattedValue(getManningsParameter().getValue());
  }
  
  /**
   * Sets route method for the length, slope and Mannings parameters.
   * 
   * @param routeMethod RouteMethod
   *
   */
  protected synchronized void setRouteMethod(RouteMethod routeMethod) {
    ((ChannelParameterType) lengthParameter.getParameterType()).
      setRouteMethod(routeMethod);
    ((ChannelParameterType) energySlopeParameter.getParameterType()).
      setRouteMethod(routeMethod);
    ((ChannelParameterType) manningsNParameter.getParameterType()).
      setRouteMethod(routeMethod);
  }
  
  /**
   * @return Returns the slopeValue.
   */
  protected double getSlope() {
    return slopeValue;
  }
  
  /**
   * @return Returns the manningsValue.
   */
  protected double getRoughness() {
    return manningsValue;
  }
 
    
  /**
   * Sets the length from the string specified.  Returns 0, or -3 if
   * the string is not a number.
   * 
   * @param length String
   * @return int
   *
   */
  public synchronized int setValueFromString(String length) {
    return setValueFromString(getLengthParameter(), length);
  }

  /**
   * Sets the length from the value specified (in user units).
   * 
   * @param length HecDouble
   * @return int
   *
   */
  public synchronized int setLength(HecDouble length) {
    // Goes through setValueChecked, so an unchanged value returns 0 without notifying the owner.
    return setValueChecked(getLengthParameter(), length);
  }
  
    
  /**
   * Sets the slope from the string specified.  
   * 
   * @param slope String
   * @return int
   *
   */
  public synchronized int setSlopeFromString(String slope) {
    return setValueFromString(getSlopeParameter(), slope);
  }

  /**
   * Sets the slope from the value specified.
   * 
   * @param slope HecDouble
   * @return int
   *
   */
  public synchronized int setEnergySlope(HecDouble slope) {
    return setValueChecked(getSlopeParameter(), slope);
  }
  
    
  /**
   * Sets Mannings from the string specified.
   * 
   * @param mannings String
   * @return int
   *
   */
  public synchronized int setManningsNFromString(String mannings) {
    return setValueFromString(getManningsParameter(), mannings);
  }
  
  /**
   * Sets Mannings from the number specified.
   * 
   * @param mannings HecDouble
   * @return int
   *
   */
  public synchronized int setManningsN(HecDouble mannings) {
    return setValueChecked(getManningsParameter(), mannings);
  }
    
  /**
   * Sets the precision of the length, slope and Mannings parameters.
   * 
   * @param precision int
   *
   */
  public synchronized void setPrecision(int precision) {
    // All three parameters must already exist; a method built from a null source with no subclass
    // initialization throws here.
    getLengthParameter().setPrecision(precision);
    getSlopeParameter().setPrecision(precision);
    getManningsParameter().setPrecision(precision);
  }
  
  /**
   * Copies length and slope from specified method.
   * 
   * @param other ChannelRouteMethod
   *
   */
  public synchronized void copyFrom(ChannelRouteMethod other) {
    // Copies only length and slope; Manning's n is left as is. Each value passes through
    // setValueChecked, so only changed values reach applyParameter.
    setLength(other.getLength().getHecDouble());
    setEnergySlope(other.getEnergySlope().getHecDouble());
  }

  /**
   * Writes the method parameters to the writer specified.
   * 
   * @param out PrintWriter
   *
   */
  public synchronized void writeParameters(PrintWriter out) {
    // Writes a header line, then length, slope and Manning's in a fixed order.
    out.println("     Channel: " + getType());
    getLengthParameter().writeParameter(out);
    getSlopeParameter().writeParameter(out);
    getManningsParameter().writeParameter(out);
  }
  
  /**
   * Loads the parameters of the model specified.
   * 
   * @param paramsList List
   */
  public abstract void loadParameters(List paramsList);
  
  /**
   * Sends update notification to the owner when certain changes occur
   * where there is no action on the object.
   *
   *
   */
  protected void notifyOwnerChanged() {
    if (owner != null) {
      owner.notifyChanged();
    }
  }
  
  public int applyPairedData(String partString, String pathPath,
      PairedDataType dataType) {
    // The base method loads nothing and returns 0; subclasses that use paired data return their
    // own count.
    // subclasses can redefine to apply owner accordingly
    return 0;
  }
  
  public int applyPairedValue(String partString, PairedDataType dataType) {
    // subclasses can redefine to apply owner accordingly
    return 0;
  }
  
  public void applyDataSet(DataChangeEvent event) {
    // subclasses can redefine to apply owner accordingly
  }

  public abstract RouteType getType() ;

  /**
   * Whether a depth for a flow was held below a full pipe since the last call; clears the flag.
   * Only a circular channel fills.
   */
  public boolean consumeFullFlowFlag() {
    return false;
  }

  public abstract double area(double depth);
  public abstract double topWidth(double depth);
  public abstract double wettedPerimeter(double depth);
  public abstract double velocity(double depth);
  public abstract double flowDerivative(double depth);
  public abstract double depthFromFlow(double flow);
  
  /*
   * Private convenience methods for single-parameter case.
   */

  /**
   * Sets the value of the specified parameter if changed
   *
   * @return int 0 if unchanged, otherwise the status of setting the value
   */
  protected int setValueChecked(NumericMethodParameter parameter,
                                HecDouble value) {
    int status = 0;
    // A value equal to the prior one and at the same precision is a no-op returning 0. Equal
    // values at a different precision count as a change and are reapplied.
    HecDouble priorValue = parameter.getValue().getHecDouble();
    // Only set input if changed.
    if ((priorValue.precision() == value.precision()) && 
    		priorValue.equals(value)) {
      return status;
    } 
    int result = parameter.setFromDouble(value);
    if (result != 0) {
      status = result;
    }
    // Runs even when setFromDouble returned a nonzero status; that status is still what the caller
    // gets.
    applyParameter(parameter);
    return status;
  }
  
  /*
   * Private convenience methods for single-parameter case.
   */

  /**
   * Sets the value of the specified parameter from the string
   * specified.  Returns -3 if parsing the string fails, else 0.
   * 
   * @param parameter NumericMethodParameter
   * @param value String
   */
  protected int setValueFromString(NumericMethodParameter parameter, 
      String value) {
    // Three outcomes: false from the parameter returns 0 without applying, NumberFormatException
    // returns -3 without applying, and true applies and returns 0.
    try {
      if (!parameter.setValueFromString(value))
        return 0;
    } catch (NumberFormatException e) {
      return -3;
    }
    applyParameter(parameter);
    return 0;
  }

  /**
   * Applies the routing method for the parameter specified.
   * 
   * @param parameter NumericMethodParameter
   */
  protected abstract void applyParameter(NumericMethodParameter parameter);

  /**
   * Sets the value of the specified parameter.
   * Returns number of parameters accepted.
   * 
   * @param parameter NumericMethodParameter
   * @param value HecDouble
   * @return int number of parameters accepted
   */
  public abstract int setParameterValue(NumericMethodParameter parameter, HecDouble value);

  /**
   * Returns the value of the parameter specified (may be
   * null if it isn't contained herein).
   * 
   * @param parameter NumericMethodParameter
   * @return FormattedValue -- may be null
   */
  public abstract FormattedValue getParameterValue(NumericMethodParameter parameter);
  
  /**
   * Returns the portion of this method that controls the parameter specified
   * -- if we don't control that parameter we return null.
   * 
   * @param parameter NumericMethodParameter
   * @return ParameterValue -- may return null
   */
  public ParameterValue forParameter(NumericMethodParameter parameter) {
    ParameterValue result = null;
    // Claims every ChannelParameterType, including ones a subclass ignores or rejects in
    // setParameterValue.
    if (parameter.getParameterType() instanceof ChannelParameterType) {
      result = this;
    }
    return result;
  }
  
  /**
   * Returns method parameters that are not regularly observed by
   * users.
   * <p>
   * This list includes only the ChannelRouteMethod parameters.
   * </p>
   * @return List of MethodParameter
   */
  public List getOutputParameters() {
    List list = new ArrayList();
    list.add(getManningsParameter());
    return list;
  } // end getOutputParameters
  
  
  /**
   * Returns method parameters that are regularly observed by
   * users, such as channel route slope and Manning's n.
   * <p>
   * This list includes only the ChannelRouteMethod parameters.
   * </p>
   * @return List of ChannelParameter
   */
  public List getSlopeManningsParameters() {
    List list = new ArrayList();
    list.add(getSlopeParameter());
    list.add(getManningsParameter());
    return list;
  }
  
  /**
   * Returns method parameters that contain Manning's N.
   * 
   * @return List of ChannelParameters
   */
  public List getManningsParameters() {
    List list = new ArrayList();
    list.add(getManningsParameter());
    return list;
  }  
  
  /**
   * Case-insensitive search over the three Manning's defaults only. Never returns null; an unknown
   * or null name throws IllegalArgumentException.
   */
  public static MethodParameter findParameterByName(String name) {
    Iterator iterator = defaultParameters.iterator(); 
    while (iterator.hasNext()) {
      MethodParameter aParameter = (MethodParameter) iterator.next();
      if (aParameter.getParameterType().internalName().equalsIgnoreCase(name)) {
        return aParameter;
      } // end if correct parameter
    } // end loop over parameters
    // signal an error because the name
    // wasn't found
    throw new IllegalArgumentException(name 
        + " is not a valid Channel parameter");    
  }

}  // end ChannelRouteMethod
