package hms.model.basin.routing;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.util.ParameterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel reach routing method defined by length, energy slope,
 * width and Manning's n, with a side slope of zero.
 * 
 */
public class ChannelReach extends TrapezoidalChannelMethod {
	
	
	//Default parameters for this class
	private static final NumericMethodParameter lengthDefault = 
		new NumericMethodParameter(ChannelParameterType.LENGTH, 
		new FormattedValue (10.0, 200000.0, 4, DimensionType.LENGTH_MEDIUM, "M", "FT") );
	private static final NumericMethodParameter energySlopeDefault = 
		new NumericMethodParameter(ChannelParameterType.ENERGY_SLOPE, 
		new FormattedValue (0.00001, 0.8, 4, DimensionType.NON_DIMENSIONAL, "M/M", "FT/FT") );	
	private static final NumericMethodParameter widthDefault = 
		new NumericMethodParameter(ChannelParameterType.WIDTH, 
		new FormattedValue (0.0, 10000.0, 4, DimensionType.LENGTH_MEDIUM, "M", "FT") );
	private static final NumericMethodParameter manningsNDefault = 
		new NumericMethodParameter(ChannelParameterType.MANNINGS_N, 
		new FormattedValue (0.0001, 1.0, 4, DimensionType.NON_DIMENSIONAL, "", "") );
	/**
	 * These shared templates fix the valid ranges; each instance gets copies at its own precision
	 * in initParameters.
	 */
	private static List parameterList = new ArrayList();
	static {
		parameterList.add(lengthDefault);
		parameterList.add(energySlopeDefault);
		parameterList.add (widthDefault);
		parameterList.add(manningsNDefault);
	}
	
	
	/**
	 * Creates a new ChannelReach object and copies
	 * the values from a source object.
	 * @param context The routing context for this object.
	 * @param source The ChannelReach object to copy from.
	 */
	public ChannelReach(RoutingContext context, ChannelReach source) {
		super(context, source);
		// The side slope is forced to zero after copying, so a source with a nonzero slope still
		// gives a rectangular channel.
		getSideSlopeParameter().setFromDouble(new HecDouble (0.0, 1));
	}

	
	/**
	 * Creates a new ChannelReach object.
	 * @param context The routing context associated with this object.
	 * @param routeMethod The routing method associated with this object.
	 */
	public ChannelReach(RoutingContext context, ChannelRouteMethod routeMethod) {
		super (context, routeMethod);
		initParameters (context.getPrecision());
		if (routeMethod != null) {
			// Bottom width is not taken from routeMethod and keeps its template value.
			lengthParameter.setValue(routeMethod.getLength());
			energySlopeParameter.setValue(routeMethod.getEnergySlope());
			manningsNParameter.setValue(routeMethod.getManningsN());
		}
	}
	

	private void initParameters (final int precision) {
		lengthParameter = new NumericMethodParameter (lengthDefault, precision);
		energySlopeParameter = new NumericMethodParameter (energySlopeDefault, precision);
		bottomWidthParameter = new NumericMethodParameter (widthDefault, precision);
		manningsNParameter = new NumericMethodParameter (manningsNDefault, precision);
		getSideSlopeParameter().setFromDouble(new HecDouble (0.0, 1));
	}
	
	
	/**
	 * Returns the type of this route method.
	 * @return the type of this route method.
	 */
	public RouteType getType () {
		return RouteType.CHANNEL;
	}
	
	
	/**
	 * Ignored on purpose so the side slope stays zero; zero is returned.
	 */
	public synchronized int setSideSlopeFromString(String s) {
		return 0;
	}
	
	
	public synchronized int setSideSlope(HecDouble hd) {
		return 0;
	}
	
		
	/**
	 * Sets the optional parameters associated with this channel reach method.
	 * @param values A list of name/formattedValue paired values.
	 */
	public void loadParameters (List values) {
		int length = values.size();
		for (int i = 0; i < length; ++i) {
			ParameterRecord record = (ParameterRecord) values.get(i);
			if (!record.processed) {
				ChannelParameterType nextParam = ChannelParameterType.fromNoBlanksString(record.name);
				switch (nextParam) {
					case ENERGY_SLOPE: {
						setEnergySlope (NumericMethodParameter.parseHecDouble(record.value));
						record.processed = true;
						break;
					}
					case LENGTH: {
						setLength (NumericMethodParameter.parseHecDouble(record.value));
						record.processed = true;
						break;
					}
					case MANNINGS_N: {
						setManningsN (NumericMethodParameter.parseHecDouble(record.value));
						record.processed = true;
						break;
					}
					case WIDTH: {
						setBottomWidth (NumericMethodParameter.parseHecDouble(record.value));
						record.processed = true;
						break;
					}
					default:
						break;
				}
				if (!record.processed) {
					// A side slope record is marked processed but its value is ignored, so the
					// slope stays zero.
					if (record.name.equalsIgnoreCase("SideSlope")) {
						record.processed = true;
					}
				}
			}	
		}
	}
	
	/**
	 * Applies a single parameter to this object. This method will update (replace)
	 * any previous value of this same parameter type.
	 * @param parm The parameter to apply.
	 */
	protected void applyParameter (NumericMethodParameter parm) {
		if (parm.getParameterType() instanceof ChannelParameterType) {
			ChannelParameterType type = (ChannelParameterType) parm.getParameterType();
			switch (type) {
				case ENERGY_SLOPE: {
					getContext().applyEnergySlope (parm);
					break;
				}
				case LENGTH: {
					getContext().applyLength (parm);
					break;
				}
				case MANNINGS_N: {
					getContext().applyManningsN (parm);
					break;
				}
				case WIDTH: {
					getContext().updateBottomWidth (parm);
					break;
				}
				default:
					break;
			}
		}
	}
	
	
	/**
	 * The result counts the parameters changed here on top of the superclass result. Left and
	 * right Manning's n are accepted but ignored. Any other channel parameter type throws.
	 */
	public int setParameterValue (NumericMethodParameter parm,  HecDouble v) {
		int result = 0;
		if (parm.getParameterType() instanceof ChannelParameterType) {
			ChannelParameterType parmType = (ChannelParameterType) parm.getParameterType();
			switch (parmType) {
				case ENERGY_SLOPE: {
					setEnergySlope(v);
					result += 1;
					break;
				}
				case LENGTH: {
					setLength(v);
					result += 1;
					break;
				}
				case LEFT_MANNINGS_N:
				case RIGHT_MANNINGS_N:
					break;
				case MANNINGS_N: {
					setManningsN(v);
					result += 1;
					break;
				}
				case WIDTH: {
					setBottomWidth(v);
					result += 1;
					break;
				}
				
				default:
					// Side slope, bottom width, diameter and the other channel types not handled
					// above end here and throw.
					throw new IllegalArgumentException ("parameter type = "+parmType);
			}
		}
		return result;
	}
	
	
	public FormattedValue getParameterValue(NumericMethodParameter p) {
		FormattedValue result = super.getParameterValue(p);
		if (p.getParameterType() instanceof ChannelParameterType) {
			ChannelParameterType parmType = (ChannelParameterType) p.getParameterType();
			switch (parmType) {
				case ENERGY_SLOPE: {
					result = getEnergySlope();
					break;
				}
				case LENGTH: {
					result = getLength();
					break;
				}
				case LEFT_MANNINGS_N:
				case RIGHT_MANNINGS_N:
					break;
				case MANNINGS_N: {
					result = getManningsN();
					break;
				}
				case WIDTH: {
					result = getBottomWidth();
					break;
				}
				default:
					throw new IllegalArgumentException ("parameter type = "+parmType);
			}
		}
		return result;
	}
	  
	
	
	public List getOutputParameters () {
		return super.getOutputParameters();
	}		
	
		
	/**
	 * Returns all of the parameters associated with
	 * this object for DSS record storage.
	 * @return A clone of all of the parameters in a List.
	 */
	public List getSlopeManningsParameters() {
		// The bottom width is appended after the superclass parameters so it is stored with them.
		List result = super.getSlopeManningsParameters();
		result.add (getBottomWidthParameter());
		return result;
	}
	
	public List getManningsParameters() {
		return super.getManningsParameters();
	}
}
