package hms.model.basin.routing;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Muskingum routing on a trapezoidal section whose bottom width is pinned at zero. Both
 * constructors set it to zero, and both width setters below ignore their input and return 0.
 */
public class MuskingumMethod extends TrapezoidalChannelMethod
{  
  // parameter defaults
  private static final NumericMethodParameter lengthDefault =
    new NumericMethodParameter(ChannelParameterType.LENGTH, 
        new FormattedValue(10.,200000.0d, 4, DimensionType.LENGTH_MEDIUM, "M", "FT"));  
  private static final NumericMethodParameter energySlopeDefault =
    new NumericMethodParameter(ChannelParameterType.ENERGY_SLOPE, 
        new FormattedValue(1.e-5, .8, 4, DimensionType.NON_DIMENSIONAL, "M/M", "FT/FT"));    
  private static final NumericMethodParameter manningsDefault =
    new NumericMethodParameter(ChannelParameterType.MANNINGS_N, 
        new FormattedValue(1.e-4, 1.0d, 4, DimensionType.NON_DIMENSIONAL, "", ""));
  private static final NumericMethodParameter sideSlopeDefault =
  new NumericMethodParameter(ChannelParameterType.SIDE_SLOPE, 
      new FormattedValue(0., 10000.d, 4, 
          DimensionType.NON_DIMENSIONAL, "xH:1V", 
          "xH:1V"));
        
  private static List defaultParameters = new ArrayList();
  static {
  defaultParameters.add(lengthDefault);
  defaultParameters.add(energySlopeDefault);
  defaultParameters.add(sideSlopeDefault);
  defaultParameters.add(manningsDefault);
 }
    
/**
 * Constructor -- make a fresh Muskingum method as a copy of the source
 * (may be null if none available).
 * 
 * @param owner RoutingContext
 * @param source  MuskingumMethod
 *
 */
public MuskingumMethod(RoutingContext owner, MuskingumMethod source) {
  super(owner, source);

  // fixed bottom width default
  getBottomWidthParameter().setFromDouble(new HecDouble(0.,1));
}

/**
 * Accepts any channel method as source. Only its length, energy slope and Manning's n carry over;
 * side slope stays at the Muskingum default.
 */
public MuskingumMethod(RoutingContext owner, ChannelRouteMethod source) {
  super(owner, source);
  // copy parameters from the specified method
  initParameters(owner.getPrecision());
  if (source != null) {
    // setValue on the parameter skips setValueChecked, so applyParameter is not called and the
    // owner gets no update calls for these copied values.
    lengthParameter.setValue(source.getLength());
    energySlopeParameter.setValue(source.getEnergySlope());
    manningsNParameter.setValue(source.getManningsN());
  }
}

/**
 * Initialize modifiable parameters with defaults.
 *
 */
private void initParameters(int precision) {
  lengthParameter = new NumericMethodParameter(lengthDefault, precision);
  energySlopeParameter = new NumericMethodParameter(energySlopeDefault, precision);
  sideSlopeParameter = new NumericMethodParameter(sideSlopeDefault, precision);
  manningsNParameter = new NumericMethodParameter(manningsDefault, precision);

  // fixed bottom width default
  getBottomWidthParameter().setFromDouble(new HecDouble(0.,1));
}

/**
 * Get the channel route type.
 * @return RouteType
 */
public RouteType getType() {
  return RouteType.MUSKINGUM;
}

/* (non-Javadoc)
 * @see hms.model.basin.routing.TrapezoidalChannelMethod#setBottomWidthFromString(java.lang.String)
 */
public synchronized int setBottomWidthFromString(String s) {
  //Muskingum bottom width doesn't change
  return 0;
}

/* (non-Javadoc)
 * @see hms.model.basin.routing.TrapezoidalChannelMethod#setBottomWidth(hec.heclib.util.HecDouble)
 */
public synchronized int setBottomWidth(HecDouble w) {
  //Muskingum bottom width doesn't change
  return 0;
}

/**
 * Loads the parameters of the model specified.
 * 
 * @param paramsList List
 * @throws java.lang.NullPointerException
 */
public void loadParameters(List paramsList) {
  // Skips records already marked done and marks each one it uses, so a later loader sees only
  // leftovers. A null list or a null record throws NullPointerException. Left/right Manning's and
  // unknown names stay undone.
  ParameterRecord param;
  int size = paramsList.size();
  for (int i = 0; i < size; ++i) {
    param = (ParameterRecord) paramsList.get(i);
    if (!param.processed) {
      ChannelParameterType type =
        ChannelParameterType.fromNoBlanksString(param.name);
      //Apply the newly found parameters to the
      //appropriate fields.
      switch (type) {
      case LENGTH :
        setLength(NumericMethodParameter.parseHecDouble(param.value));
        param.processed = true;
        break;
      case ENERGY_SLOPE :
        setEnergySlope(NumericMethodParameter.parseHecDouble(param.value));
        param.processed = true;
        break;
      case MANNINGS_N :
        setManningsN(NumericMethodParameter.parseHecDouble(param.value));
        param.processed = true;
        break;
      case SIDE_SLOPE:
        this.setSideSlope(NumericMethodParameter.parseHecDouble(param.value));
        param.processed = true;
        break;
      case LEFT_MANNINGS_N :
      case RIGHT_MANNINGS_N :
      default:
        //Not for Muskingum.
        break;
      }
      //A parameter labeled "Width" is accepted
      //but has no effect here
      if (!param.processed) {
        // A record named "Width", in any letter case, is consumed without effect because the width
        // is fixed.
        if (param.name.equalsIgnoreCase("Width")) {
          param.processed = true;
        }
      }
    }
  }
  return;
}

/**
 * Forwards one changed parameter to exactly one owner update. Non-channel types, left/right
 * Manning's and other channel types are dropped silently.
 */
protected void applyParameter(NumericMethodParameter parameter) {
  if (parameter.getParameterType() instanceof ChannelParameterType) {
    ChannelParameterType paramType =
      (ChannelParameterType) parameter.getParameterType();
    //Only one of the owner's update methods is called
    //for each parameter.
    switch (paramType) {
    case ENERGY_SLOPE :
      getContext().applyEnergySlope(parameter);
      break;
    case LENGTH :
      getContext().applyLength(parameter);
      break;
    case MANNINGS_N:
      getContext().applyManningsN(parameter);
      break;
    case SIDE_SLOPE :
      getContext().updateSideSlope(parameter);
      break;
    default:
      //Not Muskingum --ignore parameter
    }
  }
}

/* (non-Javadoc)
 * @see hms.model.basin.routing.ChannelRouteMethod#setParameterValue(hms.model.NumericMethodParameter, hec.heclib.util.HecDouble)
 */
public int setParameterValue(NumericMethodParameter parameter, HecDouble value) {
  // The count starts from the superclass result and adds one per Muskingum parameter applied.
  // Left/right Manning's add nothing, any other channel type throws, and non-channel types return
  // the superclass count unchanged.
  int numParameters = 0;
  
  if (parameter.getParameterType() instanceof ChannelParameterType) {
    ChannelParameterType paramType =
      (ChannelParameterType) parameter.getParameterType();
    //Apply the newly found parameters to the
    //appropriate fields.
    switch (paramType) {
    case LENGTH :
      setLength(value);
      ++numParameters;
      break;
    case ENERGY_SLOPE :
      setEnergySlope(value);
      ++numParameters;
      break;
    case MANNINGS_N :
      setManningsN(value);
      ++numParameters;
      break;
    case SIDE_SLOPE:
      setSideSlope(value);
      ++numParameters;
      break;
    case LEFT_MANNINGS_N:
    case RIGHT_MANNINGS_N:
      //Not for Muskingum --no action
      break;
    default: throw new IllegalArgumentException("parameter type = " +
                                                paramType);
    }
  }
  return numParameters;
}

/**
 * Returns the value of the parameter specified; parameters that are
 * not Muskingum parameters keep the superclass value.
 * 
 * @param parameter NumericMethodParameter
 * @return FormattedValue -- may be null
 *
 */
public FormattedValue getParameterValue(NumericMethodParameter parameter) {
  // Length, slope and Manning's come back as new FormattedValue objects. Left/right Manning's keep
  // the superclass answer, and any other channel type throws rather than returning null.
  FormattedValue value = super.getParameterValue(parameter);
  if (parameter.getParameterType() instanceof ChannelParameterType) {
    ChannelParameterType paramType =
      (ChannelParameterType) parameter.getParameterType();
    switch (paramType) {
    case LENGTH :
      value = getLength();
      break;
    case ENERGY_SLOPE :
      value = getEnergySlope();
      break;
    case MANNINGS_N :
      value = getManningsN();
      break;
    case SIDE_SLOPE:
      value = getSideSlope();
      break;
    case LEFT_MANNINGS_N:
    case RIGHT_MANNINGS_N:
      //Not for Muskingum -- keep the superclass value
      break;
    default: throw new IllegalArgumentException("parameter type = " +
                                                paramType);
    }
  }
  return value;
}  

/* (non-Javadoc)
 * @see hms.model.basin.routing.TrapezoidalChannelMethod#getOutputParameters()
 */
public List getOutputParameters() {
  return super.getOutputParameters();
}

/**
 * Get list of slope and Mannings parameters.
 * 
 * @return List of MethodParameter.
 *
 */
public List getSlopeManningsParameters() {
  List list = super.getSlopeManningsParameters();
  list.add(getSideSlopeParameter());
  return list;
}

/**
 * Get list of Mannings parameters.
 * 
 * @return List of MethodParameter (subclass).
 *
 */
public List getManningsParameters() {
  return super.getManningsParameters();
}

} // end MuskingumMethod
